/*
 * Turns touch, key, mouse-wheel and S Pen hover input on the scrolling slide flow into calls on
 * the activity's FlowViewScroller, FlowSlideView and slide controller. A few fields carry state
 * between callbacks. wasAnimating, set in onDown, decides whether the confirmed single tap that
 * follows toggles full screen. gestureEnabled is held true from onScaleBegin to onScaleEnd, so
 * onScroll and onFling ignore input during a pinch. startX and startY keep the pinch focus, and
 * onScaleEnd stamps lastEventTime. Most handlers return early when the activity has no flow
 * scroller, or return false when its fast scroller is disabled.
 */
package com.tf.thinkdroid.show;

import android.graphics.Rect;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Scroller;

import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils.SPenHoverFlingListener;
import com.tf.thinkdroid.common.widget.FastScroller;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.common.view.FlowViewScroller;
import com.tf.thinkdroid.show.common.view.ZoomableSurfaceView;
import com.tf.thinkdroid.show.common.view.flow.FlowFlingAnimator;
import com.tf.thinkdroid.show.common.view.flow.FlowScrollAnimator;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;

final class ShowGestureHandler extends GestureHandlerView {
    /**
     * Created on the first mostly vertical fling and reused for later ones.
     */
    private FlowScrollAnimator flowAnimator;
	private boolean wasAnimating = false;

	ShowGestureHandler(ShowActivity activity, boolean interactive) {
		super(activity, interactive);
	}
    
    @Override
	public boolean onDown(MotionEvent e) {
		wasAnimating = false;
		
		final FlowViewScroller scroller = activity.getFlowScroller();
        if (scroller != null) {
            Scroller s = scroller.getScroller();
            // A touch during a running scroll animation stops it at once, and wasAnimating makes
            // the following confirmed tap only stop the scroll rather than toggle full screen.
            if (!s.isFinished()) {
                s.abortAnimation();
                ((FlowSlideView) scroller.hasChild()).scrolling = false;
                wasAnimating = true;
            }
        }
        
        return false;
	}

    @Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
    	if (!wasAnimating) {
    		activity.fullScreener.toggle();
    	}
    	
        return false;
	}
    
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        final FlowViewScroller s = activity.getFlowScroller();
        if (s == null) return true;

        final float x = e.getX();
        final float y = e.getY();
    	
        // In fit mode a double tap returns to previousScale, but a previousScale of -1 or a
        // missing child leaves the zoom unchanged; outside fit mode, zoomAt handles the tap point.
        if (s.fitMode) {
	        if (s.previousScale == -1.0f) {
	            float target = s.previousScale;
	        } else {
	            ZoomableSurfaceView flowChild = s.hasChild();
	            if (flowChild == null) {
	                float target = s.previousScale;
	            } else {
	                float now = flowChild.getScale();
	                float target = s.previousScale;
	            	
	                // The active handler's gestureEnabled is true only while applyZoom runs and is
	                // lowered straight after it.
	                s.activity.getGestureHandler().getActiveHandler().gestureEnabled = true;
	                s.applyZoom(flowChild, now, target, x, y, false);
	                s.activity.getGestureHandler().getActiveHandler().gestureEnabled = false;
	            }
	        }
        } else {
        	s.zoomAt(x, y);
        }
        
        return true;
    }

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Two-finger flings, flings during a pinch and flings before isIntervalElapsed allows are
		// all consumed without moving; a disabled fast scroller returns false, so the fling is not
		// consumed.
		if (e2.getPointerCount() == 2) {
			return true;
		}

		if (gestureEnabled) {
			return true;
		}

		if (!isIntervalElapsed()) {
			return true;
		}

        final FlowViewScroller flowView = activity.getFlowScroller();
        if (flowView == null) return true;

        final FastScroller fastScroller = flowView.fastScroller;
        if ( fastScroller != null && fastScroller.disabled) {
        	return false;
        }
        
        // Only flings faster vertically than horizontally animate, using the vertical speed
        // negated: velocityX 300 and velocityY -2000 give fling(flowView, 2000); a mostly
        // horizontal fling is consumed with no movement.
        if (Math.abs(velocityX) < Math.abs(velocityY)) {
            if (flowAnimator == null) {
                flowAnimator = new FlowFlingAnimator(activity);
            }
            
            Math.round(velocityX);
            flowAnimator.fling(flowView, -Math.round(velocityY));
        }
        return true;
	}

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Same three guards as onFling in a different order, each consuming the event without
        // scrolling.
        if (gestureEnabled) {
            return true;
        }

        if (!isIntervalElapsed()) {
            return true;
        }

        if (e2.getPointerCount() == 2) {
            return true;
        }
        
        final FlowViewScroller flowView = activity.getFlowScroller();
        if (flowView == null) return true;

        final FastScroller fastScroller = flowView.fastScroller;
        if ( fastScroller != null && fastScroller.disabled) {
        	return false;
        }
        
		// A drag that fullScreener.shouldHandle accepts makes the full-screen controller visible
		// before the scroll.
		if (activity.fullScreener.shouldHandle(e2)) {
			activity.fullScreener.setVisible(true);
		}

        // Distances are rounded to whole pixels, so 3.6 and -1.2 scroll by 4 and -1.
        flowView.scrollBy(Math.round(distanceX), Math.round(distanceY));
        
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // A locked slide show refuses pinch zoom, and so does a handler that is not interactive.
        if (activity.getSlideShowState().locked) return false;
        
        if (interactive) {
            // gestureEnabled is raised before the scroller check, and the focus recorded here is
            // used for every later step of this pinch.
            gestureEnabled = true;
            startX = detector.getFocusX();
            startY = detector.getFocusY();
            FlowViewScroller s = activity.getFlowScroller();
            if (s == null) return false;
            s.setCurrentMode(4);
            return true;
        }
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (activity.getSlideShowState().locked) return false;
        
        FlowViewScroller s = activity.getFlowScroller();
        if (s == null) return true;
        // Each step zooms by the incremental factor around the starting focus, not the current
        // one; a factor of exactly 1.0 changes nothing and is skipped.
        float scale = detector.getScaleFactor();
        if (scale == 1.0f) return true;
        
        s.zoomToScale(scale, startX, startY);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (activity.getSlideShowState().locked) return;
        
        gestureEnabled = false;
        FlowViewScroller s = activity.getFlowScroller();
        if (s != null) {
            float scale = detector.getScaleFactor();
            // The final factor is applied once more before the scroller leaves mode 4 for mode 0.
            if (scale != 1.0f) s.zoomToScale(scale, startX, startY);
            s.setCurrentMode(0);

            lastEventTime = System.currentTimeMillis();
            
            // Negative scroll offsets are clamped to 0 and other offsets are set again unchanged:
            // -12 becomes 0, and 40 stays 40.
            int x = s.getScrollX();
            if (x < 0) {
                s.setScrollX(0);
            } else {
                s.setScrollX(x);
            }

            int y = s.getScrollY();
            if (y < 0) {
                s.setScrollY(0);
            } else {
                s.setScrollY(y);
            }
        }

        // Called after the null check block, so this line checks the scroller again and needs a child.
        if (s != null) s.hasChild().requestRedraw();
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        FlowViewScroller scroller = activity.getFlowScroller();
        if (scroller == null) {
            return false;
        }
            
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_O:
            case KeyEvent.KEYCODE_MINUS:
                scroller.zoomToScale(0.8f, 0.5f * scroller.getWidth(), 0.5f * scroller.getHeight());
                return true;
            case KeyEvent.KEYCODE_I:
            case KeyEvent.KEYCODE_PLUS:
                scroller.zoomToScale(1.2f, 0.5f * scroller.getWidth(), 0.5f * scroller.getHeight());
                return true;
            default:
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onIndexEvent(int keyCode) {
        FlowViewScroller scroller = activity.getFlowScroller();
        if (scroller == null) {
            return false;
        }

        // Outside fit mode the D-pad pans by a tenth of the view, so a 1920-pixel-high view moves
        // 192 pixels per press; other keys return false.
        if (!scroller.fitMode) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    final int OFFSET = scroller.getHeight() / 10;
                    scroller.setScrollByKey(true);
                    scroller.scrollBy(0, OFFSET);
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_UP: {
                    final int OFFSET = scroller.getHeight() / 10;
                    scroller.setScrollByKey(true);
                    scroller.scrollBy(0, -OFFSET);
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    final int OFFSET = scroller.getWidth() / 10;
                    scroller.setScrollByKey(true);
                    scroller.scrollBy(-OFFSET, 0);
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    final int OFFSET = scroller.getWidth() / 10;
                    scroller.setScrollByKey(true);
                    scroller.scrollBy(OFFSET, 0);
                    return true;
                }
            }
            return false;
        }
        
        // -1 means no slide was picked; it also turns up when firstVisible is 0 and up is
        // pressed, so that move is skipped.
        int newSlide = -1;
        boolean handled = false;

        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_PAGE_DOWN:
            newSlide = activity.getFlowSlideView().firstVisible + 1;
            handled = true;
            break;
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_PAGE_UP:
            newSlide = activity.getFlowSlideView().firstVisible - 1;
            handled = true;
            break;
        case KeyEvent.KEYCODE_MOVE_END:
            // Move End goes to the last visible slide, the visible count less one; while the
            // document is still being read there is no page info, and no slide is picked.
            newSlide = activity.getPresentationController().getDocumentHolder().pageInfo == null ? -1
                    : activity.getPresentationController().getDocumentHolder().pageInfo.getVisibleCount() - 1;
            handled = true;
            break;
        }
        
        // A Move End with a visible count of 0 also gives -1 and is skipped.
        if (newSlide != -1) {
            activity.getPresentationController().setCurrentSlide(newSlide);
            activity.getFlowSlideView().setPositioning();
            handled = true;
        }

        // Down, up, page and Move End keys report handled even when no slide change happened;
        // other keys in fit mode return false.
        return handled;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        final FlowSlideView child = activity.getFlowSlideView();
        if (child != null) {
            // A long press is passed on to the slide view as a touch-down.
            child.onTouchDown(e);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        final FlowViewScroller scroller = activity.getFlowScroller();
        // A disabled fast scroller leaves the tap unconsumed; otherwise a tap is consumed only in
        // action mode, where it toggles the selection under it.
        if (scroller != null && scroller.fastScroller.disabled) {
			return false;
		}

        final FlowSlideView child = activity.getFlowSlideView();
        if (child != null) {
            if ( ! child.isActionModeActive()) {
                return false;
            }
            child.toggleSelection(e);
            return true;
        }
        return false;
    }
    
    
    /**
     * Hover-scroll callbacks given to SamsungUtils for S Pen hovering: onFling stops any running
     * fling and starts a new one with the velocities negated and truncated to int.
     */
    private SPenHoverFlingListener spenHoverListener = new SPenHoverFlingListener() {
        
        @Override
        public boolean onFling(float velocityX, float velocityY) {
            SamsungUtils.removeAutoHideFullScreenForHover(activity);
            FlowViewScroller scroller = activity.getFlowScroller();
            scroller.stopFling();
            scroller.fling((int) -velocityX, (int) -velocityY);
            return true;
        }

        @Override
        public boolean isMoreScroll(float dx, float dy) {
            FlowViewScroller scroller = activity.getFlowScroller();
            // Hover scrolling stops within 5 pixels of an edge in the hover direction. With height
            // 1000 and flowHeight 3000, scrollY 1996 reaches 2996, past 2995, so dy < 0 returns
            // false; dy > 0 at scrollY 3 also returns false.
            if (dy > 0 && scroller.getScrollY() < 5 || dy < 0 && (scroller.getScrollY() + scroller.getHeight()) > (scroller.flowHeight - 5)) {
                return false;
            }
            if (dx > 0 && (scroller.getScrollX()) < 5 || dx < 0 && (scroller.getScrollX() + scroller.getWidth()) > (scroller.flowWidth - 5)) {
                return false;
            }
            return true;
        }
    };
    /**
     * Reused for every hover event and reset from the visible bounds each time.
     */
    private Rect hoverBounds = new Rect();
    
    @Override
    public boolean onGenericMotion(View view, MotionEvent motionEvent) {
        FlowViewScroller scroller = activity.getFlowScroller();
        
        if (motionEvent.getSource() == InputDevice.SOURCE_MOUSE) {
            
            if (motionEvent.getAction() == MotionEvent.ACTION_SCROLL) {
                if (scroller == null) {
                    return false;
                }
                final FastScroller fastScroller = scroller.fastScroller;
                if (fastScroller.disabled) {
                    return false;
                }
                
                // The cast applies to the axis value before the multiply: 1.0 gives 15 pixels,
                // while 0.5 truncates to 0 and gives no scroll; a positive value lowers scrollY.
                int offset = (int) motionEvent.getAxisValue(MotionEvent.AXIS_VSCROLL) * 15;
                
                scroller.scrollTo(scroller.getScrollX(), scroller.getScrollY() - offset);

                return true;
            }
        } else {
            View flowSlideView = activity.findViewById(R.id.show_ui_flow_scroller);
            
            // Non-mouse input is ignored while the slide show is busy, when there is no scroller,
            // or when the content fits inside the scroller in both directions.
            if (activity.getSlideShowState().isBusy()) {
                return false;
            }
            
            FlowViewScroller flowScroller = activity.getFlowScroller();
            if (flowScroller == null) {
                return false;
            }
            boolean hasValidChild = (flowScroller.getWidth() < flowScroller.flowWidth) || (flowScroller.getHeight() < flowScroller.flowHeight);
            if (!hasValidChild) {
                return false;
            }

			SamsungUtils.getVisibleBounds(activity.findViewById(R.id.show_ui_flowview), hoverBounds);
            // The bounds are moved to the origin, so they are relative to the flow view's own
            // corner, and are then trimmed for the action bar.
            hoverBounds.offset(-hoverBounds.left, -hoverBounds.top);
            ShowUtils.adjustRectForActionBar(activity, hoverBounds);
            
            SamsungUtils.handleSPenHoverScrollEvent(activity, flowSlideView, motionEvent, spenHoverListener, hoverBounds);
            // On hover exit, full-screen auto-hide is restored and any hover fling stops.
            if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                SamsungUtils.addAutoHideFullScreenForHover(activity);
                scroller.stopFling();
            }
            return true;
        }
        
        // Mouse events other than ACTION_SCROLL fall through unconsumed.
        return false;
    }
}
