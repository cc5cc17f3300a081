package com.tf.show.doc.anim;

/**
 * Percentage clamped to [-100%, 100%].
 */
public class AnimPercentage$Fixed extends AnimPercentage {

	public AnimPercentage$Fixed(int value) {
		super(value);
	}

	@Override
	protected int validateRange(int value) {
		// Clamps to ±100000, i.e. ±100%, e.g. 150000 becomes 100000.
		return Math.max(-100000, Math.min(value, 100000));
	}
}
