/*
 * Maps chart colour indexes and line weights to the model's values. Neither table changes a value:
 * the colour table is the identity, and line weights pass through unchanged.
 */
package com.tf.spreadsheet.filter;

/**
 * Tables of the chart substream reader (ChartBiffReader): chart colour indexes and line weights to
 * the model's codes.
 */
public final class ColorTables {

    private ColorTables() {
    }

    /**
     * Chart colour index minus 8 to palette index: the same table FormulaTables.normalizeCode
     * reads for cell colours.
     */
    public static final int[] colorIndexTable = FormulaBase.codeSizes;

    /**
     * BIFF LineFormat weight (-1 hairline, 0 single, 1 double, 2 triple), indexed weight + 1, to
     * the model's weight: the chart model and its StrokeRenderer keep the BIFF weights (the
     * LineFormat reader stores them unchanged).
     */
    public static final byte[] lineWeightTable = { -1, 0, 1, 2 };
}
