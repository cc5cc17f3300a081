/*
 * Keeps the drawer's shared state field in step with its animation. Start sets ANIMATING. End sets
 * READY, which SlidingDrawerGestureListener.onDown requires before it accepts a new touch. At the
 * end, a drawer that was open when the gesture began has its content hidden, and the handle
 * background is refreshed.
 */
package com.tf.thinkdroid.show.common.view;

import android.view.View;

import com.tf.thinkdroid.show.common.view.ShowSlidingDrawer.State;
import android.view.animation.Animation;

final class SlidingDrawerAnimationListener implements Animation.AnimationListener {

	private final ShowSlidingDrawer drawer;
	
	SlidingDrawerAnimationListener(ShowSlidingDrawer drawer) {
		this.drawer = drawer;
	}
	
	//---------------------------------------------------------------------
	//
	// Animation.AnimationListener
	//
	//---------------------------------------------------------------------
	
    /**
     * {@inheritDoc}
     */
    public final void onAnimationEnd(Animation animation) {
        drawer.state = State.READY;

        // opened was captured in onDown from the content's visibility at touch-down, not at the
        // moment the animation ends.
        if (drawer.opened) {
            drawer.content.setVisibility(View.GONE);
        }
        // This restores the handle background that onDown cleared for a closed drawer.
        drawer.updateHandleBackground();
    }

    /**
     * {@inheritDoc}
     */
    public final void onAnimationStart(Animation animation) {
        drawer.state = State.ANIMATING;
    }

    /**
     * {@inheritDoc}
     */
    public final void onAnimationRepeat(Animation animation) {
    }

}
