/*
 * Both finish callbacks do the same thing: they clear the owner's transitioning flag. Neither
 * touches midpointReached, texturesReady or running, so the direction a transition ran in makes no
 * difference to the animator's state afterwards.
 */
package com.tf.thinkdroid.show.animation;

import com.lordedor.sidetransition.TransitionCallback;

/**
 * Told by the transition model when a transition has run to its end, either way: the animator is
 * no longer transitioning.
 */
final class SlideTransitionAnimator$TransitionFinishCallback extends TransitionCallback {

  private final SlideTransitionAnimator owner;

  SlideTransitionAnimator$TransitionFinishCallback(SlideTransitionAnimator owner) {
    this.owner = owner;
  }

  @Override
  public void onForwardFinished() {
    owner.transitioning = false;
  }

  @Override
  public void onBackwardFinished() {
    owner.transitioning = false;
  }
}
