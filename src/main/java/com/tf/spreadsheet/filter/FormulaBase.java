/*
 * Keeps static tables that map BIFF style numbers to model codes by array index: a BIFF value v
 * reads table[v]. For example, border style 3 (dashed) gives mainCodes[3] = 33, fill 17 (gray125)
 * gives subCodes[17] = 18, and horizontal alignment 2 (center) gives columnValues[2] = 0x1000000.
 * The arrays are protected for subclasses, and a value past a table's end raises
 * ArrayIndexOutOfBoundsException.
 */
package com.tf.spreadsheet.filter;

/**
 * The lookup tables FormulaTables reads: BIFF style codes of an XF (or chart text) record by their
 * BIFF number, mapped to the codes the document model keeps. The values are the ones the xlsx reader
 * gives for the same styles (XlsxReadUtil.getBorderIndex, getPatternFillType, getAlignmentValue).
 */
public class FormulaBase {

    /**
     * Border line styles, BIFF 0..13: none, thin, medium, dashed, dotted, thick, double, hair,
     * medium dashed, dash-dot, medium dash-dot, dash-dot-dot, medium dash-dot-dot, slanted dash-dot.
     */
    protected static final int[] mainCodes = {
        0, 1, 2, 33, 25, 3, 10, 17, 42, 49, 50, 57, 58, 66
    };

    /**
     * Fill patterns, BIFF 0..18: none, solid, mediumGray, darkGray, lightGray, darkHorizontal,
     * darkVertical, darkDown, darkUp, darkGrid, darkTrellis, lightHorizontal, lightVertical,
     * lightDown, lightUp, lightGrid, lightTrellis, gray125, gray0625.
     */
    protected static final int[] subCodes = {
        0, 1, 3, 19, 26, 45, 37, 20, 28, 25, 40, 13, 5, 4, 12, 9, 34, 18, 10
    };

    /**
     * Colour indexes after the 8 fixed colours are taken off: the 56 palette entries keep their
     * position, 56 is the system foreground (BIFF 64) and 57 the system background (BIFF 65).
     */
    protected static final int[] codeSizes = new int[58];

    static {
        // Each entry is set equal to its index, so a colour index passes through unchanged; e.g.
        // index 57 stays 57.
        for (int i = 0; i < codeSizes.length; i++) {
            codeSizes[i] = i;
        }
    }

    /**
     * Horizontal alignment, BIFF 0..7 (general, left, center, right, fill, justify, center across
     * selection, distributed): the alignment bits of the cell format flags.
     */
    protected static final int[] columnValues = {
        0, 0x800000, 0x1000000, 0x2000000, 0x4000000, 0x8000000, 0x10000000, 0x20000000
    };

    /**
     * Vertical alignment, BIFF 0..4 (top, center, bottom, justify, distributed): the vertical
     * bits of the cell format flags.
     */
    protected static final int[] rowValues = {
        0, 0x80000, 0x100000, 0x200000, 0x400000
    };

    /** Reading order, BIFF 0..2 (context, left to right, right to left), kept as its code. */
    protected static final int[] indexValues = {
        0, 1, 2
    };

    /**
     * The constructor is protected, so only subclasses create instances.
     */
    protected FormulaBase() {
    }
}
