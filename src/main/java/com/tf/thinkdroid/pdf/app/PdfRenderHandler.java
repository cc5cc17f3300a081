/*
 * Runs on the main looper and turns progress codes from the rendering task into updates of the
 * view, layout and dialogs. pdfUpdate packs a code and page number into arg1 and arg2.
 * handleMessage drops page-bound codes for other pages and handles only a few codes while paused.
 * It then dispatches on the code, and code 3 (document loaded) sets autoScroll, which gates the
 * later codes. Errors thrown while handling end in an error dialog, and pdfCancelled reports the
 * render state's showToolbar flag.
 */
package com.tf.thinkdroid.pdf.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;

import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.ViewUtils;
import com.tf.thinkdroid.pdf.lib.R;
import com.tf.thinkdroid.pdf.render.PdfPageView;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.RenderProgressListener;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.util.Vector;

/** Handles events coming from the PDF Render Thread and does some processing on them */
public final class PdfRenderHandler extends Handler implements RenderProgressListener {
	/*
	 * Fields
	 */
	/** The implementing view */
	RenderView view;
	/** Persistent state for the rendering engine */
	RenderState renderState;
	MarkerInterface renderer;
	/** Updated by handleMessage to limit the number of processor-intensive page
	 * layout updates */
	private long lastUpdateTime;
	/** Has the page toast been shown for the current file? */
	private boolean toastShown = false;
	/** If true, rendering is paused */
	boolean paused = false;

	/*
	 * Code for rendering management
	 */
	/**
	 * @param c
	 *          The owner of the render handler
	 * @param state
	 *          the persistent rendering state
	 */
	public PdfRenderHandler(RenderView c, RenderState state) {
		// The handler posts to the UI thread; it is also made on the loader thread that reopens a
		// document with a password (RenderView.openDocument), which has no looper.
		super(Looper.getMainLooper());
		view = c;
		renderState = state;
	}

	/**
	 * Acts on messages from the render handler. The model for our service is that
	 * some object produces a message that our handler will be ready to read at
	 * some later point in time
	 * 
	 * @param msg
	 *          a message from the render handler parked in our message queue
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public final void handleMessage(Message msg) {
		// A null message is ignored.
		if (msg == null)
			return;

		// These codes carry a page number in arg2 and are dropped unless it matches the current
		// page.
		if ((msg.arg1 == 10
				|| msg.arg1 == 15
				|| msg.arg1 == 7
				|| msg.arg1 == 9
				|| msg.arg1 == 17
				|| msg.arg1 == 18
				|| msg.arg1 == 18
				|| msg.arg1 == 12)
				&& msg.arg2 != renderState.pageNumber)
			return; // Old page - probably already turned

		// While paused, codes 1, 5 and 14 reset progress (5 and 14 also reset the layout) and
		// redraw without any dialog, and codes 4 and 20 are dropped; every other code falls
		// through to normal handling.
		if (paused) {
			if (msg.arg1 == 1) {
				renderState.autoRotate = true;
				view.updateProgress(-1);
				view.invalidate();
			} else if (msg.arg1 == 4
					|| msg.arg1 == 20) {
				// Ignored while paused
			} else if (msg.arg1 == 5) {
				renderState.layout.resetLayout(true);
				view.updateProgress(-1);
				view.invalidate();
			} else if (msg.arg1 == 14) {
				renderState.layout.resetLayout(true);
				view.updateProgress(-1);
				view.invalidate();
			}

			// Together with the switch below, this returns for all five codes handled above.
			if (msg.arg1 == 1
					|| msg.arg1 == 14
					|| msg.arg1 == 20)
				return;
			switch (msg.arg1) {
			case 5:
			case 4:
				return;
			default:
				break;
			}
		}

		// Both OutOfMemoryError and any Exception from the branches below are turned into an error
		// dialog after progress is reset.
		try {
			// The engine has finished the specified rendering task and will report
			// its status back to the visible render handler
			if (msg.arg1 == 1) {
				renderState.autoRotate = true;
				view.updateProgress(-1);
				Context context = view.getContext();
				// For code 1, arg2 holds a string resource id rather than a page number.
				String errStr = view.getContext().getResources().getString(msg.arg2);
				IntentUtils.startActivityForResultIfResolvable(
						(Activity) view.getContext(), IntentUtils.createErrorIntent(
						context.getString(R.string.tfp_app_name), errStr, null, context), 1 + (1 << 12));
				view.invalidate();
			} else if (msg.arg1 == 4) {
				view.getContext();
				PdfUiUtils.showZoomDialog(view);
			} else if (msg.arg1 == 20) {
				PdfUiUtils.showMessageDialog(view.getContext(),
						R.string.password_Incorrect, true, true);
			} else if (msg.arg1 == 5) {
				renderState.layout.resetLayout(true);
				view.updateProgress(-1);
				PdfUiUtils.showMessageDialog(view.getContext(), R.string.tfp_err_loading_page,
						false, false);
				view.invalidate();
			} else if (msg.arg1 == 14) {
				renderState.layout.resetLayout(true);
				view.updateProgress(-1);
				PdfUiUtils.showMessageDialog(view.getContext(), R.string.tfp_err_out_of_memory,
						true, false);
				view.invalidate();
			} else if (msg.arg1 == 2) {
				// Code 2 only resets progress when arg2 is 0.
				if (msg.arg2 == 0)
					view.updateProgress(0);
			} else if (msg.arg1 == 6) {
				view.updateProgress(msg.arg2);
				// No relayout while the state is dirty, a search is running or the layout's
				// renderState is 1.
				if (renderState.dirty || view.getFindManager().searching
						|| (renderState.layout.renderState == 1))
					return;
				long updateTime = System.currentTimeMillis();
				// Limits relayouts to one per 500 ms; with lastUpdateTime at 1000, a message at
				// 1400 (400 ms) is dropped and one at 1501 passes.
				if (updateTime - lastUpdateTime <= 500L) {
					return;
				}
				lastUpdateTime = updateTime;
				renderState.layout.resetLayout(false);
				// An unrendered page is re-scrolled to the same position to rebuild the layout; a
				// rendered one only needs a redraw.
				if (!renderState.document.isPageRendered(renderState.pageNumber)) {
					renderState.layout.scrollTo(null, renderState.scrollPosition,
							null, true, false);
				} else {
					view.invalidate();
				}
			} else if (msg.arg1 == 7) {
				// Clearing the timestamp lets the next code 6 message through the throttle at
				// once.
				lastUpdateTime = 0L;
				if (renderState.dirty || !renderState.document.isPageRendered(renderState.pageNumber))
					return;
				renderState.layout.resetLayout(false);
				view.invalidate();
			} else if (msg.arg1 == 3) { // Document has loaded
				if (renderState.nightMode && renderState.path != null) {
					Context context = view.getContext();
					RecentDocs.findRecentDoc(RecentDocs.loadRecentDocs(context), renderState.path);
				}
				// The layout is built once, sized to the whole display (real size on API 17 and
				// up, display metrics otherwise), and then told the view's own size.
				if (renderState.layout == null) {
					Point size = new Point();
					Display display = ((Activity) view.getContext())
							.getWindowManager().getDefaultDisplay();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						display.getRealSize(size);
					} else {
						DisplayMetrics metrics = new DisplayMetrics();
						display.getMetrics(metrics);
						size.x = metrics.widthPixels;
						size.y = metrics.heightPixels;
						if (size.y == 1232) { // treat a height of 1232 as 1280
							size.y = 1280;
						}
					}
					renderState.layout = new PdfPageView(this, renderState.document,
							size.x, size.y, 
							view.getScreenDPI(), view.getScrollbarWH(),
							renderState.rotationIndex, renderState.initialPage,
							renderState.pagesPerRow,
							view.getBackgroundColor(), view.getBackgroundDrawable(), 0);
					renderState.layout.setViewSize(view.getWidth(), view.getHeight());
				}
				// Once set, autoScroll enables the branches for codes 10 through 19 below.
				renderState.autoScroll = true;
				// A page number of 0 or less starts at page 1.
				int pageno = renderState.pageNumber > 0 ? renderState.pageNumber : 1;
				if (renderState.layout != null)
					renderState.mode = view.getOrientationZoomLevel();
				view.gotoPage(pageno, null, true, true);
				((Activity) view.getContext()).invalidateOptionsMenu();
			} else if (renderState.autoScroll) {
				// Code 10: a dirty state recomputes the view and relayouts; otherwise the view
				// scrolls to its location and resumes speech and link calculation.
				if (msg.arg1 == 10) {
					renderState.printing = true;
					if (renderState.dirty) {
						view.calcView(true, renderState.defaultZoomIndex, null, 0);
						renderState.layout.resetLayout(true);
						renderState.layout.scrollTo(null, renderState.scrollPosition,
								view.getPageMsg(), true, false);
					} else {
						view.scrollToLocation();
						view.continueTTS();
						view.calcLinks();
					}
					SearchController findmgr = view.getFindManager();
					// A pending search reset runs on its own page; an active search on another
					// page continues in its stored direction (1 next, 2 previous), and a null
					// search text ends handling.
					if (findmgr.needsReset && findmgr.currentPage == renderState.pageNumber) {
						findmgr.refreshSearch();
					} else if (findmgr.searching && findmgr.currentPage != renderState.pageNumber) {
						String text = findmgr.searchText;
						if (text == null) {
							return;
						}
						if (findmgr.direction == 1) {
							findmgr.findNext(text);
						} else if (findmgr.direction == 2) {
							findmgr.findPrevious(text);
						}
					}
				} else if (msg.arg1 == 15 || msg.arg1 == 9) {
					// Codes 15 and 9 re-enable search; the page toast is shown only once in the
					// lifetime of this handler.
					view.updatePageListener();
					ViewUtils.setMenuItemEnabled(RenderScreen.searchMenuItem, true);
					if (!toastShown) {
						view.updatePageToast(renderState.layout
								.getPageAt(renderState.scrollPosition));
						toastShown = true;
					}
					if (msg.arg1 == 15)
						renderState.selecting = true;
					if (msg.arg1 == 9)
						renderState.editing = true;
					view.updateProgress(100);
					Vector<RenderNode> annots = renderState.document
							.annotationManager.collectRenderables(renderState.pageNumber);
					// A null annotation list counts as zero.
					int annotCount = (annots == null) ? 0 : annots.size();
					boolean hasText = view.getFindManager().searching
							|| view.selection != null
							|| renderState.document.hasHighlights(renderState.pageNumber)
							|| renderState.editing;
					// The page is re-scrolled when text overlays, new annotations or visible
					// annotations need drawing; the layout is reset only when the search manager
					// reports a different page.
					if (hasText || annotCount > renderState.layout.drawnCount
							|| view.areAnnotationsVisible(renderState.pageNumber)) {
						if (SearchManager.getInstance().isDifferentPage(renderState.pageNumber)){
							renderState.layout.resetLayout(hasText);
						}
						renderState.layout.scrollTo(null, renderState.scrollPosition,
								view.getPageMsg(), true, false);
					}
					// Code 15 also renders the current page using the layout's units, zoom and the
					// screen size.
					if (msg.arg1 == 15) {
						DisplayMetrics metrics = new DisplayMetrics();
						((Activity) view.getContext()).getWindowManager()
								.getDefaultDisplay().getMetrics(metrics);
						renderState.document.renderPage(renderState.pageNumber,
								renderState.layout.unitY, renderState.layout.unitX,
								renderState.layout.zoomPercent,
								renderState.layout.zoomHeight, metrics.widthPixels,
								metrics.heightPixels, renderState.dirty);
					}
					// After code 10 has set printing, no image is queued.
					if (!renderState.printing) {
						renderState.document.queueImage(3,
								renderState.pageNumber, renderState.dirty);
					}
				} else if (msg.arg1 == 16) {
					if (!renderState.dirty) {
						// Code 16 highlights page arg2 if it is the current page or its rectangle
						// overlaps the visible clip along the scroll axis; for example, in a
						// vertical layout with clip y 1000 and height 800, a page at y 1900 lies
						// past 1800 and is not highlighted.
						boolean scrolling = msg.arg2 == renderState.layout.currentPage;
						if (!scrolling) {
							PdfPageView currentLayout = renderState.layout;
							XYRect clipRect = new XYRect(
									currentLayout.scrollPos.x, currentLayout.scrollPos.y,
									currentLayout.viewWidth, currentLayout.viewHeight);
							XYRect targetRect = currentLayout.getPageRect(msg.arg2,
									false);
							if (currentLayout.isVertical()) {
								if (targetRect.y > clipRect.y + clipRect.height
										|| targetRect.y + targetRect.height < clipRect.y)
									scrolling = false;
								else
									scrolling = true;
							} else {
								if (targetRect.x > clipRect.x + clipRect.width
										|| targetRect.x + targetRect.width < clipRect.x)
									scrolling = false;
								else
									scrolling = true;
							}
						}
						if (scrolling) {
							renderState.layout.highlightPage = msg.arg2;
							renderState.layout.resetLayout(true);
							view.postInvalidate();
						}
					}
					// Sibling views update whether or not the state is dirty.
					view.updateSiblingViews(true);
				} else if (msg.arg1 == 12) {
					view.invalidate();
				} else if (msg.arg1 == 17) {
					renderState.drawing = true;
					view.calcLinks();
				} else if (msg.arg1 == 18) {
					view.invalidate();
				} else if (msg.arg1 == 19) {
					view.updateSiblingViews(true);
				}
			}
		} catch (OutOfMemoryError e) {
			renderState.autoRotate = true;
			view.updateProgress(-1);
			PdfUiUtils.showMessageDialog(view.getContext(), R.string.tfp_err_out_of_memory,
					false, false);
			view.invalidate();
		} catch (Exception e) {
			renderState.autoRotate = true;
			view.updateProgress(-1);
			PdfUiUtils.showMessageDialog(view.getContext(), R.string.tfp_err_loading_page, false, false);
			view.invalidate();
		}
	}

	/** Returns true if rendering of the current page should stop */
	@Override
	public final boolean pdfCancelled() {
		// With no render state, rendering is never reported as cancelled.
		if (renderState != null) {
			return renderState.showToolbar;
		}
		return false;
	}

	/** Called by the current rendering task to report its progress; posts it to this handler 
	 * @param msgID msg id
	 * @param pageNo page no */
	@Override
	public final void pdfUpdate(int msgID, int pageNo) {
		if (view != null) {
			// what is always 1; sending through this main-looper handler means handleMessage runs
			// on the UI thread. Nothing is sent when view is null.
			Message m = new Message();
			m.what = 1;
			m.arg1 = msgID;
			m.arg2 = pageNo;
			sendMessage(m);
		}
	}
}
