/*
 * Wraps one slot of an RgbColor back toward the range up to 1 by subtracting its whole part when
 * it is above 1. RED and HUE name the same slot, as do GREEN and SATURATION, and BLUE and
 * LUMINANCE.
 */
package com.tf.drawing.color.operations;

import com.tf.base.TFLog;

/**
 * 
 * @exclude
 */
public class PickComponentRemainder implements IColorOperation, Cloneable {

	/**
	 * The component that is wrapped: red, green or blue, or hue, saturation or luminance while the
	 * color is in HSL, or alpha.
	 */
	public enum Target {
		RED, GREEN, BLUE, HUE, SATURATION, LUMINANCE, ALPHA
	}

	// target
	private Target target = null;

	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * Inititialize this instance.
	 * 
	 * @param t target
	 */
	public PickComponentRemainder(Target t) {
		target = t;
	}

	@Override
	public final void apply(RgbColor rgbVal) {
		// For example, 1.3 minus 1 gives 0.3 and 2.75 gives 0.75. Exactly 1.0 stays 1.0, because
		// the test is strictly greater than 1, and values at or below 1, including negative ones,
		// are left unchanged.
		if (target == Target.RED || target == Target.HUE) {
			float a = rgbVal.first;
			double d = a;
			rgbVal.first = (d > 1.0D ? a - (int) (d / 1.0D) : a);
			return;
		} else if (target == Target.GREEN || target == Target.SATURATION) {
			float a = rgbVal.second;
			double d = a;
			rgbVal.second = (d > 1.0D ? a - (int) (d / 1.0D) : a);
			return;
		} else if (target == Target.BLUE || target == Target.LUMINANCE) {
			float a = rgbVal.third;
			double d = a;
			rgbVal.third = (d > 1.0D ? a - (int) (d / 1.0D) : a);
			return;
		} else if (target == Target.ALPHA) {
			float a = rgbVal.alpha;
			double d = a;
			rgbVal.alpha = (d > 1.0D ? a - (int) (d / 1.0D) : a);
			return;
		}
	}

	@Override
	public final IColorOperation copy() {
		PickComponentRemainder clone = null;
		try {
			clone = (PickComponentRemainder) super.clone();
		} catch (CloneNotSupportedException e) {
			TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
		}
		return clone;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PickComponentRemainder) {
			PickComponentRemainder op = (PickComponentRemainder) obj;
			if (this.target != op.target)
				return false;
			else
				return true;
		} else {
			return false;
		}
	}
}
