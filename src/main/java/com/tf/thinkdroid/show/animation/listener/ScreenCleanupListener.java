/*
 * Only the end of the animation matters; start and repeat are ignored. At the end, a posted task
 * clears the screen's disappearing children and invalidates the screen, so the leaving slide is no
 * longer drawn.
 */
package com.tf.thinkdroid.show.animation.listener;

import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Listener of a leaving slide's animation: the slide is removed from the screen at once and is
 * drawn only as a disappearing child while it animates; when the animation ends the screen lets
 * go of it and redraws.
 */
public final class ScreenCleanupListener implements Animation.AnimationListener {
    private final ViewGroup screen;

    public ScreenCleanupListener(ViewGroup screen) {
        this.screen = screen;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Posted: the end is reported while the screen is still drawing the child.
        screen.post(new Runnable() {
            @Override
            public void run() {
                // clearDisappearingChildren drops the views kept only for their exit animation,
                // and invalidate makes the screen redraw without them.
                screen.clearDisappearingChildren();
                screen.invalidate();
            }
        });
    }
}
