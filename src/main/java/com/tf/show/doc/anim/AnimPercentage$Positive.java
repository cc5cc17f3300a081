package com.tf.show.doc.anim;

public class AnimPercentage$Positive extends AnimPercentage {

	public AnimPercentage$Positive(int value) {
		super(value);
	}

	@Override
	protected int validateRange(int value) {
		// Negative inputs become 0, and there is no upper bound.
		return Math.max(0, value);
	}
}
