/*
 * A single callback that receives an event code. PanelListener acts on event 0 and ignores the
 * rest.
 */
package com.tf.thinkdroid.show.animation;

/**
 * Told of the progress of a slide transition (SlideTransitionAnimator): event 0 is the midpoint,
 * where the next slide takes the place of the previous one under the transition.
 */
public interface AnimationListener {

	void onTransitionEvent(int event);
}
