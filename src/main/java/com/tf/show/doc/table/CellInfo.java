/*
 * Bundles a hit-tested cell's data as public fields with no checks, so callers must keep rowIndex
 * and colIndex consistent with selectedCell.
 */
package com.tf.show.doc.table;

import com.tf.awt.geom.Rectangle2D;

/**
 * The table cell being edited or selected: the cell, its box in the table (twips), its row and
 * column, and which of its edges is selected (0 none, 1 right, 2 bottom, as hit-tested by the
 * table layout).
 */
public class CellInfo {

    public TableCell selectedCell;
    public Rectangle2D cellBounds;
    public int rowIndex;
    public int colIndex;
    public int selectedLine;
}
