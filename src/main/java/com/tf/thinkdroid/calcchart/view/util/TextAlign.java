/*
 * Each constant carries a fixed int value, and getOffset turns a cell width and a line width into
 * the line's horizontal shift.
 */
package com.tf.thinkdroid.calcchart.view.util;

/**
 * The horizontal placement of a cell's text lines that PaintUtils works out from the cell format (centred,
 * right-aligned or left-aligned); the line painters get it as its int value and compare it with these
 * constants.
 */
enum TextAlign {
    LEFT(0), CENTER(1), RIGHT(2);

    /**
     * 0, 1 and 2 follow declaration order; painters compare these ints, so changing them breaks
     * those comparisons.
     */
    final int value;

    TextAlign(int value) {
        this.value = value;
    }

    /**
     * Where a line starts, from the x the painter was given. For left and right alignment PaintUtils has
     * already moved that x in by startOffset (margin plus indent), so a left line starts there and a right
     * line ends startOffset before the cell's right edge; a centred line (startOffset 0) sits in the middle.
     *
     * @param cellWidth the cell's width
     * @param lineWidth the line's width
     * @param startOffset the margin and indent PaintUtils moved x by
     */
    float getOffset(float cellWidth, float lineWidth, float startOffset) {
        switch (this) {
        case CENTER:
            return (cellWidth - lineWidth) / 2.0f;
        case RIGHT:
            // With cellWidth 100, lineWidth 40 and startOffset 3, this gives 54. x was already
            // moved in by 3, so the line runs from 57 to 97, which is 3 short of the right edge.
            // CENTER would give 30.
            return cellWidth - lineWidth - 2.0f * startOffset;
        default:
            return 0.0f;
        }
    }
}
