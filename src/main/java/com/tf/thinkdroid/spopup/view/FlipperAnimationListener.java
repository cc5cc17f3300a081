/*
 * Attached to a flip animation, it asks its AnimatedFlipper for a new layout when the animation
 * ends; start and repeat events are ignored.
 */
package com.tf.thinkdroid.spopup.view;

import android.view.animation.Animation;

/**
 * Follows a page flip's animation; once it ends the flipper lays its pages out again for the page
 * now shown.
 */
final class FlipperAnimationListener implements Animation.AnimationListener {
    final AnimatedFlipper flipper;

    FlipperAnimationListener(AnimatedFlipper flipper) {
        this.flipper = flipper;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The layout is requested only after the animation finishes, so the pages are laid out for
        // the page that is now shown.
        flipper.requestLayout();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
