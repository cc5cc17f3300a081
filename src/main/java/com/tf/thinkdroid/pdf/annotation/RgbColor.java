package com.tf.thinkdroid.pdf.annotation;

/**
 * Each component can be in the range from 0 to 255; a color built from the value 0
 * is marked as 'not set'.
 */
public final class RgbColor {

	int red, green, blue;
	private int alpha = 255;
	
	RgbColor(double red, double green, double blue) {
		// Components between 0 and 1 are scaled and rounded; for example 0.5 gives 128.
		this.red =   (int)((255 * red) + 0.5);
        this.green = (int)((255 * green) + 0.5);
        this.blue =  (int)((255 * blue) + 0.5);
    }
	
    RgbColor(int rgb) {
    	// Zero means not set, and Integer.MAX_VALUE in alpha is the marker, since a real alpha is
    	// never above 255.
    	if (rgb == 0) {  // special case
    		alpha = Integer.MAX_VALUE;
    	} else {
        	// Bits 24 to 31 become alpha, so an ARGB color with alpha 0 is still counted as set.
        	alpha = (rgb >> 24) & 0xff;
    		red = (rgb >> 16) & 0xff;
    		green = (rgb >> 8) & 0xff;
    		blue = (rgb) & 0xff;
    	}
    }

    /** 
     * @return the color as ARGB value, or 0 if not set
     */
	public final int toArgb() {
		if (alpha == Integer.MAX_VALUE) {  // special case
			return 0;
		}
		// A stored alpha above 127 makes the result negative; this is expected ARGB packing.
		return (alpha << 24) | (red << 16) | (green << 8) | blue;
	}
	
    /** 
     * @return whether the color is set
     */
	final boolean isSet() {
		return alpha != Integer.MAX_VALUE;  
	}
	
	
	/** 
	 * @return whether the color is set and all components are equal
	 */
	final boolean isGray() {
		if (alpha == Integer.MAX_VALUE) {  // not set
			return false; 
		}
		boolean gray = true;
		gray &= red == green;
		gray &= green == blue;
		return gray; 
	}
	

	final String toPdfRed() {
		return PdfTextUtil.formatRatio(red, 10, 255); 
	}
	
	
	final String toPdfArray() {
		return new StringBuffer()
		.append('[')
		.append(PdfTextUtil.ratioToString(red, 10, 255)).append(' ')
		.append(PdfTextUtil.ratioToString(green, 10, 255)).append(' ')
		.append(PdfTextUtil.ratioToString(blue, 10, 255))
		.append(']')
		.toString();
	}
	

	/** 
     * Just to provide some readable presentation of this object.
     * 
     * @return the components as space-separated ratios
     */
	@Override
	public final String toString() {
		return new StringBuffer()
		.append(PdfTextUtil.formatRatio(red, 10, 255)).append(' ')
		.append(PdfTextUtil.formatRatio(green, 10, 255)).append(' ')
		.append(PdfTextUtil.formatRatio(blue, 10, 255))
		.toString();
	}
}
