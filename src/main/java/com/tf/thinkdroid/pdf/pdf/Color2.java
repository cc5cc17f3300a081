/*
 * toArgb reduces each fixed-point component to a byte with FixedColor.toByte and sets alpha to
 * 0xff.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * An RGB colour, each component a 16.16 fixed-point value in 0..65536 (see FixedColor).
 */
public final class Color2 {
    public int red;
    public int green;
    public int blue;

    public Color2() {
    }

    public Color2(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * The colour as an opaque ARGB pixel.
     */
    public final int toArgb() {
        return 0xff000000 | (FixedColor.toByte(red) & 0xff) << 16 | (FixedColor.toByte(green) & 0xff) << 8
                | (FixedColor.toByte(blue) & 0xff);
    }
}
