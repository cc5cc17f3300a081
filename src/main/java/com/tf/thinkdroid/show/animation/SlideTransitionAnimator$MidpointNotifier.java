/*
 * A Runnable that keeps the animator and one flag fixed at construction. run sends event 0 to the
 * animator's listeners only when postMidpoint is false and does nothing otherwise. The choice is
 * made when the runnable is built, not when it runs.
 */
package com.tf.thinkdroid.show.animation;

/**
 * Runs on the UI thread after a slide is shown. When the slide was shown without a transition
 * there is no midpoint to wait for, so the listeners get it at once; a running transition reports
 * its midpoint from the frame listener instead.
 */
final class SlideTransitionAnimator$MidpointNotifier implements Runnable {

  private final SlideTransitionAnimator owner;
  private final boolean postMidpoint;

  SlideTransitionAnimator$MidpointNotifier(SlideTransitionAnimator owner, boolean postMidpoint) {
    this.owner = owner;
    this.postMidpoint = postMidpoint;
  }

  @Override
  public void run() {
    if (!postMidpoint) {
      owner.notifyListeners(0);
    }
  }
}
