/*
 * Attaches a DataPointPainter to a view node, and maps a series number to an automatic marker type
 * code by cycling through a fixed table.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.view.DataPointPainter;

/**
 * The marker layer of a line, scatter or combination plot: its painter draws the marker of every
 * point view of the plot. It also knows the automatic marker of a series.
 */
public final class GridControl extends ViewNode {

    /**
     * The automatic markers in series order: diamond, square, triangle, x, star, circle, plus,
     * Dow-Jones and standard deviation (marker type codes).
     */
    private static final short[] AUTO_MARKERS = {2, 1, 3, 4, 5, 8, 9, 6, 7};

    public GridControl(ChartDocument document, ViewNode parent) {
        super(document, parent);
        renderer = new DataPointPainter(this);
    }

    /** The automatic marker type of the series at the given palette order. */
    public static short typeOf(int paletteOrder) {
        // The order wraps after the table's nine entries: order 10 gives 10 % 9 = 1, the same
        // marker as order 1, and a negative order uses its absolute value.
        return AUTO_MARKERS[Math.abs(paletteOrder) % AUTO_MARKERS.length];
    }

    /** The automatic marker type of the series at the given index. */
    public static short lookupIndex(int seriesIndex) {
        return typeOf(seriesIndex);
    }
}
