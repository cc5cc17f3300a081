package com.tf.thinkdroid.show.animation;

/** Runs on the UI thread when the transition view is resumed: the slide show view is redrawn. */
final class SlideTransitionAnimator$5 implements Runnable {

  private final SlideTransitionAnimator owner;

  SlideTransitionAnimator$5(SlideTransitionAnimator owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.activity.getSlideShowView().scheduleRefresh();
  }
}
