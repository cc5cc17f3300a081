package com.tf.show.doc.anim;

public class AnimPercentage$PositiveFixed extends AnimPercentage {

	public AnimPercentage$PositiveFixed(int value) {
		super(value);
	}

	@Override
	protected int validateRange(int value) {
		// Clamps to 0 through 100000, i.e. 0% to 100%.
		return Math.max(0, Math.min(value, 100000));
	}
}
