/*
 * Converts the color slots of an RgbColor from RGB to HSL in place, with all three results in 0..1
 * for inputs in 0..1. Alpha is untouched.
 */
package com.tf.drawing.color.operations;

import com.tf.base.TFLog;

/**
 * 
 * @exclude
 */
public class RGBtoHSL implements IColorOperation {
	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public final void apply(RgbColor rgbVal) {
		final float r = rgbVal.first;
	    final float g = rgbVal.second;
	    final float b = rgbVal.third;
	    
		float max = (((g) > (b)) ? (g) : (b));
		max = (((r) > (max)) ? (r) : (max));

		float min = (((g) < (b)) ? (g) : (b));
		min = (((r) < (min)) ? (r) : (min));

		float[] hsl = new float[3];
		
		// Luminance is the midpoint of the largest and smallest channels. Equal channels mean a
		// gray, which gets hue 0 and saturation 0.
		hsl[2] = (max+min)/2;
		if(max==min) {
			hsl[1] = 0;
			hsl[0] = 0; 
		} else {
			if(hsl[2] < 0.5) {
				hsl[1] = (max-min)/(max+min);
			} else {
				hsl[1] = (max-min)/(2-max-min);
			}
			// Example with r 1, g 0.5 and b 0: L is 0.5, S is 1 divided by 1, which is 1, and H is
			// 0.5 divided by 6, about 0.083.
			if(max==r) {
				hsl[0] = (g-b)/(max-min);
			} else if(max==g){
				hsl[0] = 2+(b-r)/(max-min);
			} else {
				hsl[0] = 4+(r-g)/(max-min);
			}
			// A negative sector, which occurs when red is largest and g is less than b, is shifted
			// by 6 before dividing, keeping hue in 0..1.
			if(hsl[0] < 0) hsl[0] += 6;
			hsl[0] = hsl[0]/6.0f;
		}
		
		rgbVal.first = hsl[0];
		rgbVal.second = hsl[1];
		rgbVal.third = hsl[2];
	}

	@Override
	public final IColorOperation copy() {
		RGBtoHSL clone = null;
		try {
			clone = (RGBtoHSL) super.clone();
		} catch (CloneNotSupportedException e) {
			TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
		}
		return clone;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof RGBtoHSL) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return this.getClass().hashCode();
	}
}
