/*
 * Carries render-engine events onto the handler's thread and turns them into UI work for a
 * RenderView and its shared RenderState. The engine calls postRenderEvent, which packs the event
 * code and page into a Message. handleMessage then dispatches on the code, after dropping
 * page-specific events that do not concern the current page. Event 3 creates the PageRenderer
 * sized to the display and marks the state started, and most later render commands act only after
 * that. Progress, error and out-of-memory events update the progress bar and show dialogs, while
 * search and reading aloud resume once the document is laid out.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;

import com.tf.thinkdroid.common.util.DialogHelper;
import com.tf.thinkdroid.common.util.PreferenceUtil;
import com.tf.thinkdroid.pdf.render.PageRect;
import com.tf.thinkdroid.pdf.render.PageRenderer;
import com.tf.thinkdroid.pdf.render.RenderListener;

import java.util.Vector;

public final class RenderMessageHandler extends Handler implements RenderListener {
	RenderView view;
	RenderState state;
	/**
	 * Time of the last progress-driven redraw; event 7 resets it to 0 so that the next progress
	 * event redraws at once.
	 */
	private long lastUpdateTime;
	/**
	 * Makes the page-label toast appear only once per handler, on the first event 15 or 9.
	 */
	private boolean reportedToast = false;
	
	public RenderMessageHandler(RenderView view, RenderState state) {
		this.view = view;
		this.state = state;
	}

	/**
	 * Post-render event. This method is called from the rendering engine to
	 * post events such as "rendering complete" to this handler.
	 * @param code message id
	 * @param page page relevant to the event
	 */
	@Override
	public final void postRenderEvent(int code, int page) {
		// Events are dropped while no view is set. The message goes to this handler's queue, so
		// handleMessage runs on the handler's thread rather than the engine's.
		if (view != null) {
			Message msg = new Message();
		      msg.what = 1;
		      msg.arg1 = code;
		      msg.arg2 = page;
		      sendMessage(msg);
		}
	}

	@Override
	public final boolean isRenderComplete() {
		// False when no state is attached.
		return this.state!=null?this.state.renderComplete:false;
	}

	/**
	 * Handle a message from the document engine, such as "rendering complete".
	 * Messages are generated internally in {@link PageRenderer} and then
	 * posted to the main handler.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
	public final void handleMessage(Message msg) {

		if (msg != null) {
			int event = msg.arg1;
			int arg = msg.arg2;

			// page-specific messages are ignored unless they refer to the current page
			if (event == 10 || event == 15 || event == 7 || event == 9 || 
					event == 17 || event == 18 || event == 12) {
				// Event 16 is not filtered here; it decides from arg itself whether its page is
				// visible.
				if (arg != state.currentPage)
					return;
			}

			try {
				if (event == 1) {// rendering failed

					state.failed = true;
					view.updateProgress(-1);

					Context context = view.getContext();
					Resources res = view.getContext().getResources();
					// For event 1 the second argument carries a string resource id for the error
					// text, not a page number.
					String errorString = res.getString(arg);
					
					DialogHelper.showDialog((Activity)view.getContext(),
							DialogHelper.createDialog(context.getString(R.string.tfp_app_name), errorString, null, context),
							4097);
					view.invalidate();

				} else if (event == 4) {// display zoom dialog
					view.getContext();
					PdfUiUtils.showZoomDialog(view);
				} else if (event == 20) {
					PdfUiUtils.showMessageDialog(view.getContext(), R.string.password_Incorrect, true, true);
				} else if (event == 5) {
					// Both error events force a full refresh, clear progress with -1 and show a
					// dialog.
					state.renderer.refresh(true);
					view.updateProgress(-1);
					PdfUiUtils.showMessageDialog(view.getContext(), R.string.tfp_err_loading_page, 
							false, false);
					view.invalidate();

				} else if (event == 14) {
					state.renderer.refresh(true);
					view.updateProgress(-1);
					PdfUiUtils.showMessageDialog(view.getContext(), R.string.tfp_err_out_of_memory, 
							true, false);
					view.invalidate();

				} else if (event == 2) {// started loading pages
					// Only a start event with arg 0 resets progress to 0.
					if (arg == 0) {
						view.updateProgress(0);
					}
				} else if (event == 6) {// progress update

					view.updateProgress(arg);

					// redraw at most every 500 ms while pages are loading
					if (!state.checkingPosition 
							&& !view.getFindManager().navigating
							&& state.renderer.layoutMode != 1) {
						long now =System.currentTimeMillis();
						if (now-lastUpdateTime > 500) {
							lastUpdateTime = now;
							state.renderer.refresh(false);
							// Once the document is fully loaded, invalidating is enough; before
							// that, render is called at the current position to draw what has
							// loaded.
							if (state.document.isFullyLoaded()) {
								view.invalidate();
							} else {
								state.renderer.render(null, state.position, 
										null, true, false);
							}
						}
					}

				} else if (event == 7) { // redraw
					lastUpdateTime = 0;
					// A redraw happens only when no position check is running and the document is
					// fully loaded; otherwise only the throttle is reset.
					if (!state.checkingPosition) {
						
						if (state.document.isFullyLoaded()) {

							state.renderer.refresh(false);
							view.invalidate();
						}
					}
				} else if (event == 3) {
					if (state.recordRecent && state.docName != null) {
                                                Context context = view.getContext();
                                                String docName = state.docName;
                                                RecentDocs.findRecentDoc(RecentDocs.loadRecentDocs(context), docName);
					}

					// The renderer is created only once; a later event 3 reuses it and just goes
					// to the page.
					if (state.renderer == null) {
                        Point pt = new Point();
                        
                        Display display = ((Activity)view.getContext()).getWindowManager().getDefaultDisplay(); 

                        // getRealSize reports the full display size without subtracting system
                        // decorations and exists from API 17, which the TargetApi annotation
                        // covers; older releases use getMetrics.
                        if (Build.VERSION.SDK_INT >= 17) {
                            display.getRealSize(pt);
                        } else {
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            display.getMetrics(displayMetrics);
                            
                            pt.x = displayMetrics.widthPixels;
                            pt.y = displayMetrics.heightPixels;
                            if (pt.y == 1232) {
                                pt.y = 1280;
                            }
                        }

						// create the renderer for the screen size
						state.renderer = new PageRenderer(this, 
								state.document, pt.x, pt.y, 
								view.getScreenDPI(), view.getScrollbarWH(),
								state.layoutSetting, state.displaySetting, state.pageSetting, view.getBackgroundColor(),
								view.getBackgroundDrawable(), 0);
						// The renderer receives both the display size and the view's current size.
						state.renderer.setViewSize(view.getWidth(), view
								.getHeight());// set view size
					}

					state.started = true;// mark the renderstate as started

					// fall back to the first page
					if (state.currentPage > 0) {
						arg = state.currentPage;
					} else {
						arg = 1;
					}
					if (null != state.renderer) {
						state.orientationZoom = view.getOrientationZoomLevel();
					}
					view.gotoPage(arg, null, true, true);
					((Activity)view.getContext()).invalidateOptionsMenu();

				} else if (state.started) {// rendering command

					// Events that reach this branch are ignored until event 3 has set
					// state.started.
					if (event == 10) {// finished loading current doc

						// laidOut stops the continueParsing calls made after events 15 and 9.
						state.laidOut = true;// the document has been fully laid out

						if (state.checkingPosition) {// checking for view position

							// While checking position, the view is recalculated at targetZoom and
							// redrawn. Otherwise it scrolls to any pending search location,
							// resumes reading aloud and recomputes links.
							view.calcView(true, state.targetZoom, null, 0);
							state.renderer.refresh(true);
							state.renderer.render(null, state.position, 
									view.getPageMsg(), true, false);

						} else {// display using the current zoom

							// scroll to a new position if a contextual search
							// was performed
							view.scrollToLocation();
							// if reading aloud, begin at new position
							view.continueTTS();
							
							view.calcLinks();
						}
						
						// if a search was called while
						// rendering.. start it now..
						SearchManager2 manager = view.getFindManager();
						// A search started during rendering is validated if it targets the current
						// page. A navigating search on another page continues, forward for
						// direction 1 and backward for direction 2.
						if (manager.restart
								&& (manager.searchPage == state.currentPage)) 
						{
							manager.validate();
						} else if (manager.navigating
								&& (manager.searchPage != state.currentPage)) 
						{
							String searchText = manager.searchText;
							if ((null != searchText)) {
								if (manager.direction == 1) {
									manager
										.findNext(searchText);
								} else if (manager.direction == 2) {
									manager
										.findPrevious(searchText);
								}
							}
						}
					} else if (event == 15 || event == 9) {
						// The stored preference records that at least one page has been rendered.
						PreferenceUtil.putBoolean(RenderScreen.pageRenderedKey, true);
						if (!reportedToast) {
							view.updatePageToast(state.renderer.getPageLabel(state.position));
							reportedToast = true;
						}
						
						if (event == 15) {
							state.sizeUpdated = true;
						} 
						if(event == 9) {
							state.fontsLoaded = true;
						}							
						view.updateProgress(100);
						
						Vector imageV = state.document.getPageItems(state.currentPage);
						int imgs = 0;
						if ( imageV != null ) {
							imgs = imageV.size();
						}
						
						// The page is rendered again when its look may still change: search
						// navigation, unloaded images or fonts, fonts just loaded, more page items
						// than renderer.imageCount, or visible annotations.
						boolean hasUnsmartedImg = false;
						
						if (view.getFindManager().navigating || state.document.hasUnloadedImages(state.currentPage)
								|| state.document.hasUnloadedFonts(state.currentPage) || state.fontsLoaded) {
							hasUnsmartedImg = true;
						}
						
						if (hasUnsmartedImg || imgs > state.renderer.imageCount || view.areAnnotationsVisible(state.currentPage)) {
							// The refresh is skipped when SearchManager reports the same page, so
							// only the render call runs.
							if (SearchManager.getInstance().isDifferentPage(state.currentPage)) {
								state.renderer.refresh(hasUnsmartedImg);
							}
							state.renderer.render(null, state.position, 
									view.getPageMsg(), true, false);
						}
						if (event == 15) {
							// Layout uses the display metrics, not the real size used when the
							// renderer was created.
							DisplayMetrics metrics = new DisplayMetrics();
							((Activity)view.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
							
							int view_width = metrics.widthPixels;
							int view_height = metrics.heightPixels;
							
							state.document.updateLayout(state.currentPage, state.renderer.zoomX, state.renderer.zoomY, 
									state.renderer.originX, state.renderer.originY, view_width, view_height,
									state.checkingPosition);
						}

						// continue parsing until the document has been laid out
						if (!state.laidOut) {
							// Parsing resumes step by step until event 10 sets laidOut.
							state.document.continueParsing(3, state.currentPage,
									state.checkingPosition);
						}
					} else if (event == 16) {
						// While a position check runs, event 16 only updates the sibling views.
						if (!state.checkingPosition) {
							PageRenderer renderer = state.renderer;
							boolean visible;
							// redraw only if the page intersects the visible area
							if (arg != renderer.currentPage) {
								PageRect viewRect = new PageRect(renderer.scroll.x, renderer.scroll.y,
										renderer.viewWidth, renderer.viewHeight);
								PageRect pageRect = renderer.getPageRect(arg, false);
								if (renderer.isVerticalLayout()) {
									visible = pageRect.y <= viewRect.y + viewRect.height
											&& pageRect.y + pageRect.height >= viewRect.y;
								} else {
									visible = pageRect.x <= viewRect.x + viewRect.width
											&& pageRect.x + pageRect.width >= viewRect.x;
								}
							} else {
								visible = true;
							}
							if (visible) {
								state.renderer.updatedPage = arg;
								state.renderer.refresh(true);
								view.postInvalidate();
							}
						}
						view.updateSiblingViews(true);
					} else if (event == 12) {
						view.invalidate();
					} else if (event == 17) {
						// linksReady is set before calcLinks recomputes the link areas.
						state.linksReady = true;
						view.calcLinks();
					} else if (event == 18) {
						view.invalidate();
					} else if (event == 19) {
						view.updateSiblingViews(true);
					}
				}

			} catch (OutOfMemoryError e) {
				// out of memory error

				state.failed = true;
				// Only OutOfMemoryError is caught here; it marks the state failed and shows the
				// out-of-memory dialog, and other throwables propagate out of handleMessage.
				view.updateProgress(-1);
				PdfUiUtils.showMessageDialog(view.getContext(), R.string.tfp_err_out_of_memory, 
						true, false);
				view.invalidate();
			}
		}
	}
}
