package com.tf.spreadsheet.doc.util;

import com.tf.common.awt.AbstractToolkit;

/**
 * This class is used to convert different types of units 
 */
public final class UnitConverter {
	
    /**
     * dpi is read once at class load; pixelsPerPoint is derived from it and is not updated if dpi
     * changes.
     */
    public static int dpi = AbstractToolkit.getDpi();
	public static double pixelsPerPoint = dpi / 72.0;

	/**
	 * Converts points to pixels.  The "horizontal" parameter is not used.
	 */
	public static int pointsToPixels(final double points, final boolean horizontal) {
		return (int)Math.round(points*pixelsPerPoint);
	}
	
	/**
	 * Converts twips to pixels.
	 * 
	 * @param twips
	 * 
	 * @return pixels
	 */
	public final static int twipsToPixels(int twips) {
		// Integer arithmetic truncates, e.g. 300 twips at 96 dpi -> 28800/1440 = 20. Large inputs
		// can overflow int before the division.
		return (twips * dpi / 1440);
	}
	
	/**
	 * Converts twips to pixels keeping the fractional part.
	 * 
	 * @param twips
	 * 
	 * @return pixels
	 */
	public final static double twipsToPixelsExact(final double twips){
		return (twips*dpi/1440.0);
	}
	
	/**
	 * Converts pixels to twips.
	 * 
	 * @param pixels
	 * 
	 * @return twips
	 */
	public final static int pixelsToTwips(int pixels) {
		// Truncates too, e.g. 15 px at 96 dpi -> 21600/96 = 225 twips.
		return (pixels * 1440 / dpi);
	}
	
	/**
	 * Converts pixels to twips keeping the fractional part.
	 * 
	 * @param pixels
	 * 
	 * @return twips
	 */
	public final static double pixelsToTwipsExact(final double pixels){
		return (pixels*1440.0/dpi);
	}
	
	/**
	 * Converts pixels to points.  The "horizontal" parameter is not used.
	 */
	public static int pixelsToPoints(double pixels, boolean horizontal)
	{
		// Truncates rather than rounds, unlike pointsToPixels.
		return (int)(pixels / pixelsPerPoint);
	}

    public static double millimetersToPoints(final double millimeters){
        // One millimetre is about 2.835 points (72/25.4).
        return (millimeters * 2.835);
    }

    public static double inchesToPoints(final double inches){
        return (inches * 72);
    }

	public static double pointsToInches(final double points) {
		return (points / 72);
	}
	
	public static final int pointsToTwips(final double points) {
		// 20 twips per point; truncates toward zero.
		return (int)(points * 20.0);
	}

}
