/*
 * Converts a length from one of the drawing's unit indices to another by translating both indices
 * through a fixed table and leaving the arithmetic to FloatUtil.convertUnits.
 */
package com.tf.thinkdroid.drawing.view.crop;

import com.tf.common.util.FloatUtil;

/**
 * Converts lengths between the unit indices of the drawing's CSS2UnitValue.Unit (0 twip, 1 inch,
 * 2 point, 3 pixel at the screen's dpi, 4 pica, 5 the inverse unit of 2400 twips, 6 mm, 7 cm,
 * 8 the 0.0451074-twip unit, 9 EMU). FloatUtil does the conversion; it numbers the same units
 * in another order.
 */
final class UnitConverter {

    /** FloatUtil's index of each CSS2UnitValue.Unit index. */
    private static final int[] FLOAT_UTIL_UNITS = {0, 4, 1, 5, 6, 7, 2, 3, 8, 9};

    private UnitConverter() {
    }

    /**
     * An index outside 0 to 9 throws ArrayIndexOutOfBoundsException; for example, converting from
     * index 1 to index 3 asks FloatUtil to convert from its unit 4 to its unit 5.
     */
    static float convert(int fromUnit, float value, int toUnit) {
        return FloatUtil.convertUnits(FLOAT_UTIL_UNITS[fromUnit], value, FLOAT_UTIL_UNITS[toUnit]);
    }
}
