package com.tf.drawing.util;

/**
 * Unit Convert utility.
 */
public final class UnitConverter {

    private static int pointsPerInch, percentBase;

    static {
        pointsPerInch = 72; // pt/inch (1 pt = 1/72 inch)
        percentBase = 100;  // 100%
    }

    /**
     * Converts point to pixel.
     * 
     * @param points
     *        the value in points (1/72 in)
     * @return the pixel counting s of the number of points
     */
    public final static int pointsToPixels(float points) {
        // 96 pixels per inch against 72 points: 12 pt gives 16 px, rounded to nearest.
        return Math.round(points * 4 / 3);
    }

    /**
     * Converts twentieth value to pixel.
     * 
     * @param twis
     *        the value in twips (1/1440 in)
     * @return the pixel counting s of the number of points
     */
    public final static int twentiethsToPixels(int twis) {
        // 20 twips per point: 240 twips = 12 pt = 16 px.
        return pointsToPixels(twis / 20f);
    }

    /**
     * Converts the given length to EMU by multiplying with 360000.<br/>
     * 1 EMU = 1/360000th of a centimeter.
     * 
     * @param cm
     * @return the value in EMU
     */
    public final static long cmToEmu(double cm) {
        // 360000 EMU per centimeter: 1 gives
        // 360000 EMU.
        return Math.round(cm * 360000);
    }
    
    /**
     * Converts emu to points.
     * @param emu
     * @return value as points
     */
    public final static float emuToPoints(long emu) {
        // 12700 EMU per point: 914400 EMU gives 72 pt.
        return emu / 12700.0f;
    }
    
    /**
     * Converts emu to twips.
     * @param emu
     * @return value as twips
     */
    public final static int emuToTwips(int emu) {
        // The result is truncated, not rounded, and float precision can lose exactness for large
        // values.
        return (int)(emu / 12700.0f * 20);
    }
    
    /**
     * Converts points to pixels.
     * 
     * @param pts
     *      a number of points to convert
     * @return the pixels of the number
     */
    public static float pointsToPixelsExact(float pts) {
        return (96 * pts / 72);
    }

    /**
     * Converts twips to emu.<br/> Formula: 1 point = 20 twips = 12700 EMU.
     *
     * @param twips
     *      the value in twips
     * @return the value in EMU
     */
    public final static int twipsToEmu(int twips) {
        // 635 EMU per twip; the float step can be off for very large inputs.
        return (int) (long) (twips / 20f * 12700);
    }

}
