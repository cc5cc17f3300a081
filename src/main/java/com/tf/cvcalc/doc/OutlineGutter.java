/*
 * Four mutable shorts that stay 0 until set: the row gutter's width, the column gutter's height,
 * and the deepest row and column levels.
 */
package com.tf.cvcalc.doc;

/**
 * The space the outline symbols take beside a sheet's headers (BIFF Guts): the width of the row
 * gutter, the height of the column gutter and the deepest outline level of rows and columns.
 */
public final class OutlineGutter {
    public short rowGutterWidth;
    public short colGutterHeight;
    public short maxRowLevel;
    public short maxColLevel;
}
