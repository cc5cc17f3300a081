package com.tf.common.util;

import com.tf.common.awt.AbstractToolkit;

public final class FloatUtil
{

	/**
	 * convertUnits
	 * convert float data unit
	 * 
	 * @param fromUnit the unit used by the value now
	 * 
	 * @param value the value we are interested in
	 * 
	 * @param toUnit the unit we want to convert to.
	 * 
	 *  @return new value converted to the new unit.
	 */
	public static float convertUnits(int fromUnit, float value, int toUnit)
	{
		if(fromUnit == toUnit){
			return value;
		}

		float newValue = 0;
		// unit indices 0-5 follow unitSuffixes; 9 converts with 635 per twip.
		// convert from source unit to twips.
		switch (fromUnit)
		{
		case 0:
			newValue = value;
			break;
		case 1:
			newValue = value * 20f;
			break;
		case 2:
			newValue = value * 56.7f;
			break;
		case 3:
			newValue = value * 567f;
			break;
		case 4:
			newValue = value * 1440f;
			break;
		case 5:
			// Pixels depend on screen dpi: at 96 dpi, 10 px is 10 * 1440 / 96 = 150 twips.
			newValue = value * 1440f / defaultDpi;
			break;
		case 6:
			newValue = value * 240f;
			break;
		case 7:
			// This unit is inversely proportional to twips, so a value of 0 yields infinity.
			newValue = 2400f / value;
			break;
		case 8:
			newValue = value * 0.0451074f;
			break;
		case 9:
			newValue = value / 635f;
			break;
		// An unknown unit gives 0 rather than an error.
		default:
			newValue = 0;
		}

		// conver from tiwps to target unit.
		switch (toUnit)
		{
		case 0:
			newValue = newValue;
			break;
		case 1:
			newValue =  newValue / 20f;
			break;
		case 2:
			newValue = newValue / 56.7f;
			break;
		case 3:
			newValue = newValue / 567f;
			break;
		case 4:
			newValue = newValue / 1440f;
			break;
		case 5:
			newValue = newValue / 1440f * defaultDpi;
			break;
		case 6:
			newValue = newValue / 240f;
			break;
		case 7:
			// Inverse as on the way in: 2400 twips gives 1, 4800 gives 0.5.
			newValue = 2400f / newValue;
			break;
		case 8:
			// 22.169312 is about 1 / 0.0451074, so unit 8 converts back to roughly its starting
			// value.
			newValue = newValue * 22.169312f;
			break;
		case 9:
			newValue = newValue * 635f;
			break;
		default:
			newValue = 0;
		}

		return newValue;
	}

	/** Name of the unit. */
	public static final String[] unitSuffixes = { "twip", "pt", "mm", "cm", "in", "px" };
	public static final String[] unitNames = { "twip", "point", "mm", "cm", "Inches", "pixel" };

	public static final int dpi;

	public static final int defaultDpi;

	static {
		dpi = AbstractToolkit.getDpi();
		// Both are fixed once, when the class loads.
		defaultDpi = dpi;
	}

	// the other names of the conversions below (model units are twips)
	public static float pixelToTwip(float pixels) { return pixelsToTwips(pixels); }
	public static float pixelToModel(float pixels) { return pixelsToTwips(pixels); }
	public static float twipToPixel(float twips) { return twipsToPixels(twips); }
	public static float modelToPixel(float twips) { return twipsToPixels(twips); }
	public static float modelToPixel(int twips) { return twipsToPixels(twips); }
	public static float toScreenPixels(int twips) { return twipsToPixels(twips); }
	public static float convertUnit(int fromUnit, float value, int toUnit) { return convertUnits(fromUnit, value, toUnit); }

	public static float toPixel(int twips) { return twipsToPixels(twips); }
	public static float toFloat(float pixels) { return pixelsToTwips(pixels); }
	public static float toFloat(int pixels) { return pixelsToTwips(pixels); }

	/** The value rounded to the nearest whole number (a pixel position). */
	public static float round(float value)
	{
		return (float) Math.round(value);
	}

	/** The twips value as screen pixels, rounded to a whole pixel. */
	public static float snapToGrid(float twips)
	{
		return (float) Math.round(twipsToPixels(twips));
	}

	/**
	 * Converts pixels to twips.
	 * 
	 * @param pixels
	 * @return twips
	 */
	public static float pixelsToTwips(float pixels)
	{
		return pixels / dpi * 1440f;
	}

	/**
	 * Converts twips to pixels.
	 * 
	 * @param twips
	 * @return pixels
	 */
	public static float twipsToPixels(float twips)
	{
		return twips / 1440f * dpi;
	}

	/**
	 * Converts pixels to twips.
	 * 
	 * @param pixels
	 * @return twips
	 */
	public static float pixelsToTwips(int pixels)
	{
		// The casts force float division; int division would truncate pixels / dpi to a whole
		// number.
		return (float) pixels / (float) dpi * 1440f;
	}
}
