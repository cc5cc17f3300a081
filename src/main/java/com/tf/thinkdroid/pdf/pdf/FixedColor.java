package com.tf.thinkdroid.pdf.pdf;

/**
 * Holds up to 32 color components as 16.16 fixed-point ints, so 65536 means 1.0.
 */
final class FixedColor implements Cloneable {
    // color components as 16.16 fixed-point values
    int[] values;

    static int toFixed(double value) {
        // Truncates toward zero; e.g. 0.5 gives 32768 and 1.0 gives 65536.
        return (int)(value * 65536.0D);
    }

    // scales a fixed-point component to 0..255 with rounding, narrowed to a byte
    static int toByte(int value) {
        // Adding half of 65536 before the shift rounds to the nearest value; e.g. 65536 gives
        // (16711680 + 32768) >> 16 = 255.
        return (byte)(value * 255 + '耀' >> 16);
    }

    final void copyFrom(FixedColor other) {
        // Always copies all 32 slots, whatever the component count of the space.
        System.arraycopy(other.values, 0, this.values, 0, 32);
    }

    @Override
    public final Object clone() {
        FixedColor copy;
        (copy = new FixedColor()).values = this.values.clone();
        return copy;
    }

    FixedColor() {
        this.values = new int[32];
    }
}
