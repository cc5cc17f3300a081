/*
 * Converts in place, reading first, second and third as hue, saturation and luminance and writing
 * RGB back through ColorUtils.hslToRgb. Alpha is left untouched. The factory runs it after
 * RGBtoHSL and the HSL edit, to return the slots to RGB.
 */
package com.tf.drawing.color.operations;

import com.tf.base.TFLog;
import com.tf.common.awt.ColorUtils;

/**
 * 
 * @exclude
 */
public class HSLtoRGB implements IColorOperation {
	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public final void apply(RgbColor rgbVal) {
		float[] rgb = ColorUtils.hslToRgb(rgbVal.first, rgbVal.second, rgbVal.third);
		rgbVal.first = rgb[0];
		rgbVal.second = rgb[1];
		rgbVal.third = rgb[2];
	}

	@Override
	public final IColorOperation copy() {
		HSLtoRGB clone = null;
		try {
			clone = (HSLtoRGB) super.clone();
		} catch (CloneNotSupportedException e) {
			TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
		}
		return clone;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof HSLtoRGB) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return this.getClass().hashCode();
	}
}
