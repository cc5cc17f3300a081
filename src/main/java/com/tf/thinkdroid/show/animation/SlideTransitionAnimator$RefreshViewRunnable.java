/*
 * Keeps only the owner animator. run reaches the slide show view through the owner's activity and
 * calls scheduleRefresh on it.
 */
package com.tf.thinkdroid.show.animation;

/** Runs on the UI thread when the transition view is resumed: the slide show view is redrawn. */
final class SlideTransitionAnimator$RefreshViewRunnable implements Runnable {

  private final SlideTransitionAnimator owner;

  SlideTransitionAnimator$RefreshViewRunnable(SlideTransitionAnimator owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.activity.getSlideShowView().scheduleRefresh();
  }
}
