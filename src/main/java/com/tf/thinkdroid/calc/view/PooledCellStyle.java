/*
 * Holds a range's bounds together with the diagonal border, pattern and flag values of a
 * CellFormat. Instances are reused through a static list: obtain takes the last pooled instance or
 * creates one, and recycle returns it.
 */
package com.tf.thinkdroid.calc.view;

import java.util.ArrayList;

import com.tf.spreadsheet.doc.format.CellFormat;

/**
 * Pooled copy of a CellFormat's diagonal border and pattern values for a cell range.
 */
public final class PooledCellStyle {
    /** starting cell position */
    public int startRow;
    public int startCol;
    /** ending cell position */
    public int endRow;
    public int endCol;

    /** diagonal borders and patterns */
    public byte extras;
    public byte extraIndex;
    public boolean flagOne;
    public boolean flagTwo;

    public static PooledCellStyle obtain(int startRow, int startCol, int endRow, int endCol, CellFormat copiable) {
        PooledCellStyle instance;
        if (!pool.isEmpty()) {
            instance = pool.remove(pool.size() - 1);
        } else {
            instance = new PooledCellStyle();
        }

        instance.startRow = startRow;
        instance.startCol = startCol;
        instance.endRow = endRow;
        instance.endCol = endCol;
        byte extra = copiable.protection;
        // With protection 0 only extras is reset; extraIndex and both flags keep whatever an
        // earlier use left in them.
        if (extra != 0) {
            instance.extras = copiable.borderDiagonal;
            instance.extraIndex = copiable.pattern;
            instance.flagTwo = (extra & 2) == 2;
            instance.flagOne = (extra & 1) == 1;
        } else {
            instance.extras = 0;
        }
        return instance;
    }

    private static ArrayList<PooledCellStyle> pool = new ArrayList<PooledCellStyle>();

    public static void recycle(PooledCellStyle instance) {
        // Once the pool holds 100 instances, further recycled ones are not kept.
        if (pool.size() < 100) {
            pool.add(instance);
        }
    }
}
