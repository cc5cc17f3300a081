/*
 * Detects touches on a fast-scroll thumb drawn along the left or right edge of the host view, and
 * while the thumb is dragged, turns the finger's height into the render state's vertical scroll
 * position. A touch-down inside the thumb starts a drag: it marks the drawables as pressed, hides
 * the host's own scrollbar and cancels whatever the host had begun. Each move rescales the
 * finger's y across the track and updates the page toast and listener. Lifting the finger jumps to
 * the nearest page, restores the host and posts the shared fader 300 ms later. Events with more
 * than one pointer only toggle the multiTouch flag.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tf.base.DebugLog;
import com.tf.thinkdroid.pdf.render.PagePoint;

/**
 * Fast scroll thumb for the PDF scroll view.
 */
final class FastScroller {
    // scrollbar fading
    Handler handler;
    /**
     * Posted on handler after a drag ends; it reads thumbY, thumbW, thumbH and hostView to repaint
     * the thumb area while fading.
     */
    com.tf.thinkdroid.pdf.app.ScrollbarFader fader;

    /** If true, the thumb is on the left side of the host view. */
    boolean leftSide;
    int thumbW, thumbH;
    /**
     * Top edge of the thumb, compared with the touch y (plus touchOffset when the host is a view
     * group) in the down hit test.
     */
    public int thumbY;
    Drawable thumbDrawable;
    boolean visible;

    int listLength;
    
    int scrollRange;
    
    int scrollHeight;

    /** The horizontal scroll offset of the host view; in a view group the thumb is drawn from it. */
    int trackOffset;

    private final int[] thumbAttrs;
    private int[] pressedState;
    private final int[] emptyState;

    Drawable trackDrawable;
    private boolean initialized;
    boolean enabled;
    /**
     * dragging stays true from a down inside the thumb until the next up; move and up events do
     * nothing here unless it is set.
     */
    boolean hostIsGroup, dragging;
    View hostView;
    private Context context;
    /**
     * Added to the event y for group hosts, so the touch is compared with thumbY in the same
     * coordinates.
     */
    public int touchOffset;
    final PdfScrollView scrollView;
    
    /**
     * Set when a second pointer goes down and cleared on pointer-up or on a plain up, so the
     * scroller knows a pinch is in progress.
     */
    boolean multiTouch;

    public FastScroller(PdfScrollView scrollView, Context c, View host, boolean left) {
        this(scrollView, c, host);
        leftSide = left;
    }

    private FastScroller(PdfScrollView scrollView, Context c, View host) {
        this.scrollView = scrollView;
        thumbAttrs = new int[] { android.R.attr.fastScrollThumbDrawable,
                android.R.attr.fastScrollTrackDrawable };
        pressedState = new int[] { android.R.attr.state_pressed };
        emptyState = new int[0];
        handler = new Handler();

        context = c;
        hostView = host;
        hostIsGroup = host instanceof ViewGroup;

        // Indices follow thumbAttrs: 0 is the thumb drawable and 1 is the track drawable.
        TypedArray ta = context.getTheme().obtainStyledAttributes(thumbAttrs);

        // Thumb is mandatory
        thumbDrawable = ta.getDrawable(0);
        thumbW = thumbDrawable.getIntrinsicWidth();
        thumbH = thumbDrawable.getIntrinsicHeight();
        initialized = true;

        // Track is not mandatory
        trackDrawable = ta.getDrawable(1);

        visible = true;

        fader = new ScrollbarFader(this);
        // dragging is still false here, so both drawables start in the empty (unpressed) state.
        updateDrawableState();
    }
    /**
     * Change drawable state
     */
    private void updateDrawableState() {
        // Pressed while a drag is active, so stateful drawables can show feedback; the empty array
        // clears it.
        int[] state = dragging ? pressedState : emptyState;
        if (thumbDrawable != null && thumbDrawable.isStateful()) {
            thumbDrawable.setState(state);
        }
        if (trackDrawable != null && trackDrawable.isStateful()) {
            trackDrawable.setState(state);
        }
    }

    /**
     * Handles touches on the scroll thumb; returns true if the event was consumed.
     */
    public final boolean onTouchEvent(MotionEvent me) {
        int y = (int) me.getY();
        int x = (int) me.getX();

		// With two or more pointers the event is never consumed, so the host can handle the
		// gesture itself.
		if (me.getPointerCount() > 1){
			int action = me.getActionMasked();
			if(action == MotionEvent.ACTION_POINTER_DOWN ){
				if (DebugLog.isDebugEnabled()) {
					Log.d("FastScroller", "[onTouchEvent] " + me);
				}
				multiTouch = true;
			}else if(action == MotionEvent.ACTION_POINTER_UP){
				if (DebugLog.isDebugEnabled()) {
					Log.d("FastScroller", "[onTouchEvent] " + me);
				}
				multiTouch = false;
			}
			return false;
		}
		
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            float eventX = me.getX();
            float eventY = me.getY();
            // Horizontal hit test: within thumbW of the chosen edge; for example, host width 720
            // and thumbW 40 accept x > 680 on the right side.
            boolean maybeAction = leftSide ? (eventX < thumbW)
                : (eventX > hostView.getWidth() - thumbW);

            if (hostIsGroup) {
                maybeAction = maybeAction && touchOffset + eventY >= thumbY
                        && eventY + touchOffset <= thumbY + thumbH;
            } else {
                maybeAction = maybeAction && eventY >= thumbY
                        && eventY <= thumbY + thumbH;
            }
            if (maybeAction) {
            	if (DebugLog.isDebugEnabled()) {
            		Log.d("FastScroller", "[onTouchEvent] " + me);
            	}
                // A repeated down during a drag is consumed without resetting any state.
                if (dragging) {
                    return true;
                }

                dragging = true;
                hostView.setVerticalScrollBarEnabled(false);
                updateDrawableState();

                // Whatever was being pressed, cancel it.
                MotionEvent cancel = MotionEvent.obtain(0, 0,
                        MotionEvent.ACTION_CANCEL, 0, 0, 0);
                hostView.onTouchEvent(cancel);
                cancel.recycle();

                return true;
            }
        } else if (me.getAction() == MotionEvent.ACTION_UP) {
            if (dragging) {
            	if (DebugLog.isDebugEnabled()) {
            		Log.d("FastScroller", "[onTouchEvent] " + me);
            	}
				if (scrollView.renderView != null) {
					RenderState rs = scrollView.renderView.getRenderState();
					if (rs != null && rs.layout != null) {
						// Uses the lift point's coordinates and only navigates when the nearest
						// page differs from the current one.
						int page = rs.layout.getPageNearest(new PagePoint(x, y));
						if (page != rs.pageNumber) {
							scrollView.renderView.gotoPage(page, null, true, true);
						}
					}
				}
				dragging = false;
                hostView.setVerticalScrollBarEnabled(true);
                updateDrawableState();

                Handler handler = this.handler;
                // Removing first keeps a single pending fade; it starts 300 ms after release.
                handler.removeCallbacks(fader);
                handler.postDelayed(fader, 300);
                return true;
            }else if(multiTouch){
            	if (DebugLog.isDebugEnabled()) {
            		Log.d("FastScroller", "[onTouchEvent] " + me);
            	}
            	multiTouch = false;
            }
        } else if (me.getAction() == MotionEvent.ACTION_MOVE) {
            if (dragging) {
            	if (DebugLog.isDebugEnabled()) {
            		Log.d("FastScroller", "[onTouchEvent] " + me);
            	}
				if (scrollView.renderView != null) {
					RenderState rs = scrollView.renderView.getRenderState();
					if (rs != null && rs.layout != null) {
						/* Calculate the position in the list */
						int height = (thumbDrawable.getBounds().bottom - thumbDrawable.getBounds().top) / 2;
						int dif = scrollView.renderView.computeVerticalScrollRange() - scrollView.renderView.getVisibleHeight(); //compute maximum scrollable distance
						
						int range = hostView.getHeight() - height;
						// Shifts the touch up by two thirds of height (30 * 2 / 3 = 20 in the
						// example) so the finger sits inside the thumb.
						int yVal = y - (height * 2 / 3);
						
						if(yVal > height + range){
							// Past the end of the track: clamp to the maximum scrollable distance.
							rs.scrollPosition.y = dif;
						}else{
							// Otherwise figure out the proportionate percentage location
							float scale = (float) dif / range;
							rs.scrollPosition.y = (int) (yVal * scale);
						}
						// Small or negative results (a touch near the top makes yVal negative)
						// snap to 0, and overshoot is capped at dif.
						if (rs.scrollPosition.y < 2) {
							rs.scrollPosition.y = 0;
						}else if(rs.scrollPosition.y > dif){
							rs.scrollPosition.y = dif;
						}
						//set page no
						int page = rs.layout.getPageNearest(new PagePoint(x, yVal));
						if(page != rs.pageNumber){
							scrollView.renderView.updatePageToast(page);
						}
						scrollView.renderView.updatePageListener(page);
						scrollView.renderView.invalidate();
					}
				}
                // Consumed for every move during a drag, even when no render state or layout
                // exists.
                return true;
            }
        }

        return false;
    }
    
    
}
