/*
 * Turns touch, pinch, key, mouse-wheel and pen-hover input into slide-show actions: scrolling or
 * flinging the scroll view, zooming through the zoom controller, turning slides through
 * presentationController, toggling full screen, and opening or closing the drawer with edge
 * swipes. Some state passes between callbacks. onDown records in wasAnimating whether it stopped a
 * running scroll, and onSingleTapConfirmed reads it. onScaleBegin saves initialScale and the pinch
 * focus, which later scale and double-tap calls use. onScaleEnd stamps lastEventTime so that
 * onFling ignores flings that come soon after a pinch. Pen hover scrolling goes through
 * hoverFlingListener.
 */
package com.tf.thinkdroid.show;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils.SPenHoverFlingListener;
import com.tf.thinkdroid.common.widget.track.GestureTracker;
import com.tf.thinkdroid.common.widget.track.SelectionDrawable;
import com.tf.thinkdroid.common.widget.track.TransformHandleDrawable;
import com.tf.thinkdroid.scribblepad.AttachableScribblePad;
import com.tf.thinkdroid.show.comment.CommentSelectionTracker;
import com.tf.thinkdroid.show.comment.ShowCommentUiManager;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.widget.ShowScrollView;
import com.tf.thinkdroid.show.widget.SlideView;

class ShowGestureListener extends GestureHandlerView {

	/**
	 * Both this and viewHost come from the activity's slide view controller in the constructor.
	 */
	final ShowScrollView scrollView;
	ShowZoomController viewHost;
	
	final View drawerView;

	private float initialScale = 1.0F;

	/**
	 * Whether the scroller was animating at the time of the touch-down event.
	 */
	protected boolean wasAnimating = false;
	/**
	 * A 150 dp band from the leading edge in landscape, or above the bottom in portrait, where a
	 * fling opens or closes the drawer instead of turning a page.
	 */
	protected final int edgeWidth;
	/**
	 * 200 dp; the largest drift across the swipe axis an edge swipe may have, and also part of the
	 * rightEdgeStart offset.
	 */
	protected final int panelWidth;
	protected int longerSide;
	/**
	 * Start of the right-edge band for RTL; for example, with 2 px per dp and longerSide 2560 it
	 * is 2560 - 400 - 160 = 2000.
	 */
	protected final int rightEdgeStart;

	/**
	 * Reused for each hover event; onGenericMotion fills it and moves it to the origin.
	 */
	private Rect visibleBounds = new Rect();
	
	private SPenHoverFlingListener hoverFlingListener = new SPenHoverFlingListener() {
		@Override
		public final boolean onFling(float velocityX, float velocityY) {
			
			SamsungUtils.removeAutoHideFullScreenForHover(activity);
			
			scrollView.hasChild();
			
			// While comments are shown, a hover fling moves only a fixed 5 px step against the
			// sign of each velocity instead of flinging; for example, velocityX 300 gives x - 5.
			if (activity.getCommentManager().commentShown) {
			    int x = scrollView.getScrollX();
			    int y = scrollView.getScrollY();
			    
			    int weight = 5;
			    
			    if (velocityX != 0) {
    			    if (velocityX > 0) {
    			        x -= weight;
    			    } else {
    			        x += weight;
    			    }
			    }
			    
			    if (velocityY != 0) {
    			    if (velocityY > 0) {
    			        y -= weight;
    			    } else {
    			        y += weight;
    			    }
			    }
			    
			    scrollView.scrollTo(x, y);
			    
			} else {
			    // Velocities are negated so the content moves with the pen direction.
			    scrollView.flingBy((int)-velocityX, (int)-velocityY);
			}
			return true;
		}
		
		@Override
		public final boolean isMoreScroll(float posX, float posY) {
			final int MARGIN = 5;
			final View screenView = activity.findViewById(R.id.show_ui_screen);
			
			if (posY > 0 && scrollView.getScrollY() < MARGIN) {
				return false;
			} else if (posY < 0 && scrollView.getScrollY() + scrollView.getHeight() > (screenView.getHeight() - MARGIN)) {
				return false;
			}
			if (posX > 0 && scrollView.getScrollX() < MARGIN) {
				return false;
			} else if (posX < 0 && scrollView.getScrollX() + scrollView.getWidth() > (screenView.getWidth() - MARGIN)) {
				return false;
			}
			
			return true;
		}
	};

	ShowGestureListener(ShowActivity activitiy, boolean interactive) {
		super(activitiy, interactive);

		scrollView = activitiy.getSlideViewController().getScrollView();
		viewHost = activitiy.getSlideViewController();

		DisplayMetrics dm = new DisplayMetrics();
		activitiy.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The longer side of the display is used so the edge thresholds do not depend on the
		// current orientation.
		if (dm.widthPixels > dm.heightPixels) {
			longerSide = dm.widthPixels;
		} else {
			longerSide = dm.heightPixels;
		}
		drawerView = activitiy.findViewById(R.id.show_drawer);
		
		edgeWidth = (int) DensityUtils.dpToPx(150);
		panelWidth = (int) DensityUtils.dpToPx(200);
		rightEdgeStart = longerSide - panelWidth - (int) DensityUtils.dpToPx(80);
	}

	
	/**
	 * Always returns true. It stops any running scroll animation and remembers that it did, so the
	 * tap that stopped a fling does not also toggle full screen.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		// When a fling is intercepted, the Scroller is aborted, so the
		// animation should be stopped.
		wasAnimating = false;
		if (scrollView != null) {
			Scroller scroller = scrollView.getScroller();
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
				wasAnimating = true;
			}
		}

		activity.clearSearchFocus();
		
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		if (activity.getSlideShowState().isDirectDrawing()) {
			return false;
		}

		ShowActivity.isEditingSlide();

		// for set select handle
		if (scrollView != null) {
			// Converts the tap from view coordinates to slide-layout coordinates: it adds the
			// scroll offset, then subtracts the position of the slide container's parent.
			float x = e.getX() + scrollView.getScrollX();
			float y = e.getY() + scrollView.getScrollY();

			FrameLayout scalable = viewHost.getSlideContainer();
			if (scalable != null) {

				FrameLayout layout = (FrameLayout) scalable.getParent();
				if (layout != null) {

					x -= layout.getLeft();
					y -= layout.getTop();

					SlideView slideView = activity.getCurrentSlideView();
					if (slideView != null) {
						GestureTracker tracker = slideView.getTracker(0);
						if (tracker instanceof TransformHandleDrawable) {
							((TransformHandleDrawable) tracker).selectHandleAt(x, y);
						}
					}
				}
			}
		}

		// comment end sliding focus
		ShowCommentUiManager commentManager = activity.getCommentManager();
		// A tap while comments are shown closes the comment panel and clears the comment selection
		// held by tracker 1.
		if (commentManager.commentShown) {
			commentManager.hide();

			SelectionDrawable tracker = activity.getCurrentSlideView().getTracker(1);
			if (tracker instanceof CommentSelectionTracker) {
				tracker.clearSelection();
			}
		}

		if (activity.getSlideShowState().getViewMode() == 2) {
			ShowActivity.onDocumentReady();
		}

		return false;
	}

	/**
	 * Toggles full screen unless the tap only stopped a fling (wasAnimating) or direct drawing is
	 * active.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		ShowActivity.isEditingSlide();

		if (!wasAnimating && !activity.getSlideShowState().isDirectDrawing()) {
			activity.fullScreener.toggle();
		}
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		ShowZoomController zoomer = viewHost;

		// When fitted to screen, a requested zoom other than -1 with no shapes selected shows the
		// zoom toast and scrolls to the tapped point; otherwise the toast goes back to
		// initialScale and the layout is refreshed.
		if (viewHost.isFitToScreen()) {
			float final_zoom = zoomer.zoomer.requestedZoom;
			
			if (final_zoom != -1 && activity.getCurrentShapeRange().size() == 0) {
				activity.showZoomToast(final_zoom, initialScale);
				viewHost.scrollToPivot(e.getX(), e.getY());
			}
		}
		else {
			activity.showZoomToast(initialScale, initialScale);
			viewHost.refreshLayout();
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// When the content can scroll, the scroll view handles the fling itself; this method then
		// only turns pages at the top or bottom edge.
		boolean hasChild = viewHost.canScroll();
		
		ShowActivity.isEditingSlide();
		
		// Flings within 150 ms of the end of a pinch are consumed and ignored, so lifting fingers
		// after zooming does not turn a page.
		if (System.currentTimeMillis() - lastEventTime < 150)
			return true;

		boolean justForHoverEvent = false;
		
		// justForHoverEvent is true when the horizontal speed is greater than the vertical speed.
		if (Math.abs(velocityX) > Math.abs(velocityY)) {
			justForHoverEvent = true;
		}
		SlideStateController control = activity.presentationController;

		if (!hasChild) {
			int direction = 0;
			// velocity along the fling axis, used to pick the page direction
			float velocity = 0;
			if (justForHoverEvent) {
				if (!activity.isPortrait) {
					// LTR landscape fling that starts in the left band with less than panelWidth
					// vertical drift. Moving left more than 80 px faster than 200 closes the
					// drawer in pen mode, and moving right opens it. For example, e1.x 100 and
					// e2.x 300 give diffX -200, which opens the drawer.
					if (!activity.isRtl && e1.getX() < edgeWidth) {
						// for pen mode
						boolean isPenMode = activity.isPenMode;
						try {
							float diffY = Math.abs(e1.getY() - e2.getY());
							float diffX = e1.getX() - e2.getX();
							if (diffY < panelWidth) {
								if (diffX > 80 && Math.abs(velocityX) > 200) {
									if (isPenMode) hideDrawer();
								} else if (-diffX > 80 && Math.abs(velocityX) > 200) {
									if (!isPenMode) showDrawer();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (activity.isRtl && e1.getX() > rightEdgeStart) {
						// for pen mode
						boolean isPenMode = activity.isPenMode;
						try {
							float diffY = Math.abs(e1.getY() - e2.getY());
							float diffX = e1.getX() - e2.getX();
							if (diffY < panelWidth) {
								if (-diffX > 80 && Math.abs(velocityX) > 200) {
									if (isPenMode) hideDrawer();
								} else if (diffX > 80 && Math.abs(velocityX) > 200) {
									// The mirrored RTL case: opening also requires the fling to
									// end past the middle of the panel beyond rightEdgeStart.
									if (e2.getX() > rightEdgeStart + panelWidth / 2) {
										if (!isPenMode) showDrawer();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (!activity.isVerticalScrolling) {
						// fling
						direction = 1;
						velocity = velocityX;
					}
				} else {
					if (!activity.isVerticalScrolling) {
						// fling
						direction = 1;
						velocity = velocityX;
					}
				}

			} else if (activity.isPortrait) {
				int toolbarHeight = 0;
				boolean isPenMode = activity.isPenMode;
				if (isPenMode) toolbarHeight = drawerView.getHeight();
				// The bottom band starts at longerSide minus the content top, edgeWidth and, in
				// pen mode, the drawer height; for example, 2560 - 100 - 300 - 0 = 2160.
				int posY = longerSide - activity.findViewById(android.R.id.content).getTop() - edgeWidth - toolbarHeight;
				
				if (e1.getY() > posY) {
					try {
						float diffX = Math.abs(e1.getX() - e2.getX());
						float diffY = e1.getY() - e2.getY();
						if (diffX < panelWidth) {
							if (diffY > 80 && Math.abs(velocityY) > 200) {
								if (!isPenMode) showDrawer();
							} else if (-diffY > 80 && Math.abs(velocityY) > 200) {
								if (isPenMode) hideDrawer();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (activity.isVerticalScrolling) {
					// fling
					direction = 1;
					velocity = velocityY;
				}

			} else if (activity.isVerticalScrolling) {
				// fling
				direction = 1;
				velocity = velocityY;
			}

			// A nonzero direction means a page turn. A negative velocity (toward left or up) goes
			// forward, except for horizontal flings in RTL, which go the other way.
			if (direction != 0) {
				if (velocity < 0) {
					DocPageInfo docPageInfo = control.getDocumentHolder().pageInfo;
					// For page info of type 5, when slideIndex + 1 has reached the page limit, the
					// indicator shows the last index; for example, slideIndex 9 and limit 10 give
					// 10, which drops to 9.
					if (docPageInfo != null && docPageInfo.type == 5) {
						int currentIdx = control.slideIndex + 1;
						int totalIdx = docPageInfo.getPageLimit();
						if (totalIdx > 0 && totalIdx <= currentIdx) {
							currentIdx--;
							activity.showPageIndicator(currentIdx);
						}
					}
					
					if (activity.isRtl && !activity.isVerticalScrolling)
						control.previousSlide(true, justForHoverEvent);
					else
						control.nextSlide(true, justForHoverEvent);
				} else {
					if (activity.isRtl && !activity.isVerticalScrolling)
						control.nextSlide(true, justForHoverEvent);
					else
						control.previousSlide(true, justForHoverEvent);
				}

				if (!activity.getSlideShowState().isDirectDrawing())
					activity.fullScreener.refresh(true);
			}
		} else {
			// Scrollable content in vertical scrolling mode: a vertical fling past the bottom goes
			// to the next slide, and one at the top goes to the previous slide. Setting hasChild
			// to false makes the method report the event as consumed.
			int viewTop = scrollView.getScrollY();
			int scrollViewHeight = scrollView.getHeight();
			int lastViewHeight = activity.getCurrentSlideView().getHeight();
			
			if (!justForHoverEvent && activity.isVerticalScrolling) {
				if (velocityY < 0 && viewTop + scrollViewHeight >= lastViewHeight) {
					hasChild = false;
					control.nextSlide(false, false);
				} else if (velocityY > 0 && viewTop <= 0) {
					hasChild = false;
					control.previousSlide(false, false);
				}
			}
		}

		return !hasChild; // the event consumed
	}

	/**
	 * Both drawer helpers only flip isPenMode and then call setSlideShowMode(false) so the UI
	 * follows the new mode.
	 */
	private void showDrawer() {
		activity.isPenMode = true;
		activity.setSlideShowMode(false);
	}

	private void hideDrawer() {
		activity.isPenMode = false;
		activity.setSlideShowMode(false);
	}
	
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		if (activity.getSlideShowState().isZoomDisabled()) {
			return false;
		}

		if (!interactive) {
			return false;
		}
		gestureEnabled = true;

		startX = detector.getFocusX();
		startY = detector.getFocusY();

		initialScale = activity.getSlideViewController().getZoom();

		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {

		if (activity.getSlideShowState().isZoomDisabled()) {
			return false;
		}

		ShowActivity.isEditingSlide();

		final float scaleFactor = detector.getScaleFactor();
		final float zoom = viewHost.zoomer.zoom;

		// If clamping leaves the zoom unchanged (already at a limit), no toast is shown and no
		// zoom happens, but the event is still consumed.
		final float nextZoom = viewHost.clampZoom(zoom * scaleFactor);

		if (zoom == nextZoom) {
			return true;
		}

		activity.showZoomToast(nextZoom, initialScale);

		// Zooming is anchored at the focus from the start of the pinch, not the current focus.
		viewHost.zoomer.zoomAt(startX, startY, scaleFactor);

		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {

		if (activity.getSlideShowState().isZoomDisabled()) {
			return;
		}

		lastEventTime = System.currentTimeMillis();
		gestureEnabled = false;
		
		if (scrollView.getChildCount() > 0) {
			boolean isFitToWidth;
			// The content fits when it is no larger than the scroll view along the width in
			// portrait or the height in landscape.
			if (activity.isPortrait)
				isFitToWidth = scrollView.getChildAt(0).getWidth() <= scrollView.getWidth();
			else
				isFitToWidth = scrollView.getChildAt(0).getHeight() <= scrollView.getHeight();
			
			// The compare is done in whole percent; for example, zoom 0.754 and minZoom 0.75 both
			// give 75, which counts as fit to original.
			int scaleValue = (int)(viewHost.zoomer.zoom * 100);
			int ratioValue = (int)(viewHost.zoomer.minZoom * 100);
			
			boolean isFitToOriginal = !isFitToWidth && (scaleValue == ratioValue);

			if (isFitToWidth || isFitToOriginal) {
				viewHost.refreshLayout();
				
				if (activity.getSlideShowState().isDirectDrawing()) {
					// The direct-drawing pad is laid out again so it follows the refreshed slide
					// layout.
					AttachableScribblePad pad = (AttachableScribblePad) activity.findViewById(R.id.show_ui_directdraw_panel);
					pad.requestLayout();
				}
			}
		}
	}

	@Override
	public boolean onIndexEvent(int keyCode) {

		SlideStateController control = activity.presentationController;

		if (activity.getSlideShowState().isInputLocked() || activity.getSlideShowState().isDirectDrawing()) {
			return false;
		}

		View v = activity.getCurrentFocus();

		// Keys turn slides when focus is on a RootView or when the content cannot scroll;
		// otherwise they fall through and this returns false.
		boolean ignoreKeyEvent = (v instanceof RootView);

		if (ignoreKeyEvent || viewHost != null && !viewHost.canScroll()) {
			switch (keyCode) {
			// Android key codes: DPAD_UP and PAGE_UP go back and DPAD_DOWN and PAGE_DOWN go
			// forward, both with second flag false; left, right, space and enter pass true.
			case 19:
			case 92:
				control.previousSlide(true, false);
				return true;

			case 20:
			case 93:
				control.nextSlide(true, false);
				return true;

			case 21:
				control.previousSlide(true, true);
				return true;

			case 22:
				control.nextSlide(true, true);
				return true;

			case 62:
			case 66:
				control.nextSlide(true, true);
				return true;

			// MOVE_HOME jumps to the first slide and MOVE_END to pageCount - 1.
			case 122:
				control.setCurrentSlideWithEvents(0, false, false, true, true);
				return true;

			case 123:
				// Jumps to the last page; while the document is still being read there is no page info
				// and so no page to jump to.
				if (control.getDocumentHolder().pageInfo != null) {
					control.setCurrentSlideWithEvents(control.getDocumentHolder().pageInfo.getPageCount() - 1, false, false, true, true);
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		return false;
	}

	@Override
	public boolean onGenericMotion(View view, MotionEvent event) {
		ShowActivity.isEditingSlide();
		
		// Mouse wheel: scrollable content moves 15 px per wheel unit. The axis value is cast to
		// int before the multiply, so 1.0 scrolls 15 px and 0.5 scrolls 0. Otherwise, in vertical
		// scrolling mode, each wheel event turns one slide.
		if (event.getSource() == InputDevice.SOURCE_MOUSE) {
			if (event.getAction() == MotionEvent.ACTION_SCROLL) {

				final float vScroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);

				if (viewHost.canScroll()) {
					int y = scrollView.getScrollY();
					y -= (int) vScroll * 15;
					scrollView.scrollTo(scrollView.getScrollX(), y);
				} else {
					if (activity.isVerticalScrolling) {
						if (vScroll < 0) {
							
							DocPageInfo docPageInfo = activity.presentationController.getDocumentHolder().pageInfo;
							if (docPageInfo.type == 5) {
								int currentIdx = activity.presentationController.slideIndex + 1;
								int totalIdx = activity.presentationController.getDocumentHolder().pageInfo.getPageLimit();
								if (totalIdx > 0 && totalIdx <= currentIdx) {
									currentIdx--;
									activity.showPageIndicator(currentIdx);
								}
							}
							
							activity.presentationController.nextSlide(true, false);
						} else {
							activity.presentationController.previousSlide(true, false);
						}

						if (!activity.getSlideShowState().isDirectDrawing())
							activity.fullScreener.refresh(true);
					}
				}
				
				return true;
			}
			
			return false;
		} else {
            AttachableScribblePad directDrawPanel =  (AttachableScribblePad) activity.findViewById(R.id.show_ui_directdraw_panel);
            boolean consumedByScribblePad = activity.getSlideShowState().isDirectDrawing()
                    && directDrawPanel != null && directDrawPanel.isActive();
            // Returning false while the scribble pad is active in direct drawing leaves hover
            // events to the pad.
            if (consumedByScribblePad) {
                return false;
            }

			View top = activity.findViewById(R.id.show_ui_screen);

			if (activity.getSlideShowState().isInputLocked() || !viewHost.canScroll()) {
				return false;
			}
			
			// The slide area's visible bounds are moved to the origin and adjusted for the action
			// bar, then passed as the hover-scroll region.
			SamsungUtils.getVisibleBounds(activity.findViewById(R.id.show_ui_slide), visibleBounds);
			visibleBounds.offset(-visibleBounds.left, -visibleBounds.top);
			
			ShowUtils.adjustRectForActionBar(activity, visibleBounds);
			
			ShowCommentUiManager commentManager = activity.getCommentManager();
			if (commentManager.commentShown) {
				SamsungUtils.handleSPenHoverScrollEvent(activity, top, event, hoverFlingListener, visibleBounds, false, 1.5f);
			} else {
				SamsungUtils.handleSPenHoverScrollEvent(activity, top, event, hoverFlingListener, visibleBounds);
			}
		
            // The auto-hide that onFling removes is turned back on when the pen leaves.
            if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            	SamsungUtils.addAutoHideFullScreenForHover(activity);
            	scrollView.hasChild();
            }
            
            return true;
        }
	}
}
