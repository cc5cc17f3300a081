/*
 * Turns touch gestures on a ShowSlidingDrawer into changes of its state, offsets and velocity.
 * onDown starts a gesture only when the drawer is READY, records whether the content was open and
 * makes it visible for dragging. onScroll builds up finger movement along the drawer's axis, keeps
 * it within the content size and redraws only on change. onFling and onSingleTapUp both post the
 * drawer's postAction to finish the move. The drawer fields are shared with
 * SlidingDrawerAnimationListener, which sets the state back to READY.
 */
package com.tf.thinkdroid.show.common.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.show.common.view.ShowSlidingDrawer.State;

final class SlidingDrawerGestureListener implements GestureDetector.OnGestureListener {
	
	// @formatter:off
	/** THe drawer instance. */
	private final ShowSlidingDrawer drawer;
	
	/** THe vertical offset. */
	float verticalOffset;
	
	/** THe horizontal offset. */
	float horizontalOffset;
	
	// @formatter:on
	
    //---------------------------------------------------------------------
    
	/**
	 * Creates a new instance.
	 */
    SlidingDrawerGestureListener(ShowSlidingDrawer drawer) {
    	this.drawer = drawer;
    }
	
	//---------------------------------------------------------------------
	//
	// GestureDetector.OnGestureListener
	//
	//---------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    public final boolean onDown(MotionEvent e) {
        // Offsets add up over the scroll events of one gesture, so they restart at zero on every
        // touch-down.
        verticalOffset = 0;
        horizontalOffset = 0;

        // Touches that arrive while the drawer is not READY, such as during an animation, are
        // reported as not handled.
        if (drawer.state != State.READY) {
            return false;
        }

        drawer.state = State.READY_TO_ANIMATE;
        drawer.opened = (drawer.content.getVisibility() == View.VISIBLE);
        if (!drawer.opened) {
            // A closed drawer's content is made visible before dragging so it can be drawn while
            // it slides in. The handle background is cleared until the animation ends.
            drawer.content.setVisibility(View.VISIBLE);
            drawer.handle.setBackgroundDrawable(null);
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        drawer.state = State.MOVING;
        // orientation 1 is vertical
        drawer.velocity = (drawer.orientation == 1) ? vy : vx;
        // View.post runs the action later on the UI thread, after the velocity stored above is in
        // place.
        drawer.post(drawer.postAction);
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        drawer.state = State.TRACKING;
        float x = 0, y = 0;
        
        // orientation 1 is vertical; position 0 is top, position 2 is left
        if (drawer.orientation == 1) {
            // dy is the last position minus the new one, so subtracting it gives the finger's own
            // movement. For a 30px drag down with contentHeight 200, a drawer at position 0 stays
            // at y 0, while other positions give y 30.
            verticalOffset -= dy;
            y = drawer.position == 0 ? ShowSlidingDrawer.clamp(
            		verticalOffset, -drawer.contentHeight, 0) : ShowSlidingDrawer.clamp(verticalOffset, 0, drawer.contentHeight);
        } else {
            horizontalOffset -= dx;
            x = drawer.position == 2 ? ShowSlidingDrawer.clamp(
            		horizontalOffset, -drawer.contentWidth, 0) : ShowSlidingDrawer.clamp(horizontalOffset, 0, drawer.contentWidth);
        }

        // Drawing is skipped when clamping leaves the offset unchanged, for example when dragging
        // past a limit.
        if (x != drawer.offsetX || y != drawer.offsetY) {
            drawer.offsetX = x;
            drawer.offsetY = y;
            drawer.invalidate();
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    public final boolean onSingleTapUp(MotionEvent e) {
        // A tap without a drag also posts postAction, just as a fling does.
        drawer.post(drawer.postAction);
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public final void onLongPress(MotionEvent e) {
    }

    /**
     * {@inheritDoc}
     */
    public final void onShowPress(MotionEvent e) {
    }
    
}
