/*
 * Turns event 0 from the transition into one step forward on the panel and ignores every other
 * event.
 */
package com.tf.thinkdroid.show.animation;

/**
 * Lets the transition animator drive the panel that draws the slide: at the transition's
 * midpoint the panel draws the new slide and the slide show view goes on running.
 */
final class PanelListener implements AnimationListener {
	final SlideTransitionAnimator animator;
	final SlideShowPanel panel;

	PanelListener(SlideTransitionAnimator animator, SlideShowPanel panel) {
		this.animator = animator;
		this.panel = panel;
	}

	@Override
	public void onTransitionEvent(int event) {
		if (event == 0) {
			// Always advances by one, whatever the transition's direction.
			panel.advance(1);
		}
	}
}
