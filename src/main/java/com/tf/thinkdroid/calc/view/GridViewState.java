/*
 * Holds the inputs and results of one grid layout. setViewport or setDocument supply the sheet and
 * zoom, and the caller sets the offsets, origin, limits and selection. layout then fills the two
 * pools with the row heights and column widths in sight. After that, the pixel lookups
 * (getRowPixelInPane, rowAt, getLayoutWidth and their column twins) only walk the pools, so they
 * describe the last layout and must be called after it. SheetRenderer reads the same fields to
 * draw cells, comments and the selection.
 */
package com.tf.thinkdroid.calc.view;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.thinkdroid.calc.view.data.CellPool;
import com.tf.thinkdroid.calc.view.data.CellPoolItem;
import com.tf.thinkdroid.calc.view.data.RowEntry;
import com.tf.thinkdroid.calc.view.data.SmallCellPool;

/**
 * What one drawing of a sheet covers: the sheet, the zoom, the rows (columnLayout) and the columns
 * (rowLayout) in sight with their pixel sizes, where the first of them starts, and the selection.
 */
public class GridViewState {

    public CVSheet sheet;
    /** the scroll controller this state was taken from (setViewport), or null */
    public SheetScrollController viewport;
    public float zoomFactor = 1.0F;
    /** the rows in sight, top to bottom (CellPoolItem) */
    public CellPool columnLayout = new CellPool();
    /** the columns in sight, left to right (RowEntry) */
    public SmallCellPool rowLayout = new SmallCellPool();
    public int firstRow;
    public int firstColumn;
    /** pixels of the first row above the top edge / of the first column left of the left edge */
    public int offsetX;
    public int offsetY;
    /** where the grid starts on the canvas (after the headers) */
    public int originX;
    public int originY;
    /** the row / column after the last one this pane may show, or -1 for no limit (frozen panes) */
    public int rowLimit = -1;
    public int colLimit = -1;
    public boolean gridVisible = true;
    /** the header depth (outline level) drawn before the grid */
    public int headerLevel;
    /** the selected range (first/last row and column) or -1 when nothing is selected */
    public int selFirstRow = -1;
    public int selFirstCol = -1;
    public int selLastRow = -1;
    public int selLastCol = -1;

    public void setDocument(CVSheet sheet) {
        this.sheet = sheet;
    }

    /** takes the sheet, the zoom and the first row / column in sight from a scroll controller */
    public void setViewport(SheetScrollController viewport) {
        this.viewport = viewport;
        // The sheet, zoom and first row and column are copied at this call, so later changes on
        // the controller are seen only after setViewport runs again.
        this.sheet = viewport.sheet;
        this.zoomFactor = viewport.zoomFactor;
        this.firstRow = viewport.getFirstVisibleRow();
        this.firstColumn = viewport.getFirstVisibleCol();
    }

    public void setHeaderLevel(int level) {
        this.headerLevel = level;
    }

    /** clears the selection, or selects the cell at index (row * 65536 + col) when index >= 0 */
    public void resetSelection(int index) {
        if (index < 0) {
            selFirstRow = selFirstCol = selLastRow = selLastCol = -1;
        } else {
            // The row is in the high 16 bits and the column in the low 16; for example, index
            // 196613 (3 * 65536 + 5) selects row 3, column 5.
            selFirstRow = selLastRow = index >>> 16;
            selFirstCol = selLastCol = index & 0xffff;
        }
    }

    public void setSelection(int firstRow, int firstCol, int lastRow, int lastCol) {
        selFirstRow = firstRow;
        selFirstCol = firstCol;
        selLastRow = lastRow;
        selLastCol = lastCol;
    }

    public int getFirstVisibleRow() {
        return firstRow;
    }

    public int getFirstVisibleCol() {
        return firstColumn;
    }

    public int getRowHeight(int row, boolean ignoreSheetHidden) {
        // Sizes come from the sheet scaled by the current zoomFactor; getColWidth does not pass
        // its second argument on.
        return sheet.getRowHeightPixels(row, zoomFactor, ignoreSheetHidden);
    }

    public int getColWidth(int col, boolean unused) {
        return sheet.getColumnsWidthPixels(col, col + 1, zoomFactor);
    }

    /**
     * Lays out the rows and columns that fill width x height pixels, starting at firstRow/firstColumn
     * shifted by offsetY/offsetX.
     */
    public void layout(int width, int height) {
        // Floored at 0, so a negative value from the sheet still leaves row and column 0 in range.
        int maxRow = Math.max(0, sheet.getMaxRow());
        int maxCol = Math.max(0, (int) sheet.getMaxColumn());
        if (rowLimit >= 0) {
            // The limit is exclusive: rowLimit 10 caps maxRow at 9.
            maxRow = Math.min(maxRow, rowLimit - 1);
        }
        if (colLimit >= 0) {
            maxCol = Math.min(maxCol, colLimit - 1);
        }
        // y starts at -offsetY, so the hidden part of the first row counts against height, and the
        // last row may be cut by the edge. Example: offsetY 5, height 40 and rows 20 high lay out
        // three rows, starting at y = -5, 15 and 35.
        int y = -offsetY;
        int count = 0;
        for (int row = firstRow; row <= maxRow && y < height; row++) {
            int h = getRowHeight(row, false);
            // Rows with no height take no pool slot, so slot i is not always row firstRow + i.
            if (h <= 0) {
                continue;
            }
            // obtain hands back the item this slot held in an earlier layout, so index and size
            // are overwritten here.
            CellPoolItem item = (CellPoolItem) columnLayout.obtain(count++);
            item.index = row;
            item.size = h;
            y += h;
        }
        // Only count marks the live items; slots past it keep values from earlier layouts and must
        // not be read.
        columnLayout.count = count;
        // The first item's end is one past the last laid out row; for example, rows 4..9 give end
        // 10.
        if (count > 0) {
            ((CellPoolItem) columnLayout.first()).end = ((CellPoolItem) columnLayout.last()).index + 1;
        }
        int x = -offsetX;
        count = 0;
        for (int col = firstColumn; col <= maxCol && x < width; col++) {
            int w = getColWidth(col, false);
            if (w <= 0) {
                continue;
            }
            RowEntry entry = (RowEntry) rowLayout.obtain(count++);
            entry.index = col;
            entry.size = w;
            x += w;
        }
        rowLayout.count = count;
        if (count > 0) {
            ((RowEntry) rowLayout.first()).end = ((RowEntry) rowLayout.last()).index + 1;
        }
    }

    /** @return the y of the row's top edge on the canvas, or -1 when it is not laid out */
    public int getRowPixelInPane(int pane, int row) {
        // Sums heights from originY minus offsetY until the row is found, a linear search over the
        // rows in sight; rows skipped for zero height are never found.
        int y = originY - offsetY;
        for (int i = 0; i < columnLayout.count; i++) {
            CellPoolItem item = (CellPoolItem) columnLayout.items[i];
            if (item.index == row) {
                return y;
            }
            y += item.size;
        }
        return -1;
    }

    /** @return the x of the column's left edge on the canvas, or -1 when it is not laid out */
    public int getColPixelInPane(int pane, int col) {
        int x = originX - offsetX;
        for (int i = 0; i < rowLayout.count; i++) {
            RowEntry entry = (RowEntry) rowLayout.items[i];
            if (entry.index == col) {
                return x;
            }
            x += entry.size;
        }
        return -1;
    }

    /** @return the width of the laid out columns */
    public int getLayoutWidth() {
        // Gives the pixels from originX to the right edge of the last column, which may reach past
        // the width given to layout.
        int w = 0;
        for (int i = 0; i < rowLayout.count; i++) {
            w += ((RowEntry) rowLayout.items[i]).size;
        }
        return w - offsetX;
    }

    /** @return the height of the laid out rows */
    public int getLayoutHeight() {
        int h = 0;
        for (int i = 0; i < columnLayout.count; i++) {
            h += ((CellPoolItem) columnLayout.items[i]).size;
        }
        return h - offsetY;
    }

    /** @return the laid out row at the canvas' y, or -1 */
    public int rowAt(int y) {
        // Points above originY fall on the headers, so they return -1 even though a partly hidden
        // first row starts above it.
        if (y < originY) {
            return -1;
        }
        int top = originY - offsetY;
        for (int i = 0; i < columnLayout.count; i++) {
            CellPoolItem item = (CellPoolItem) columnLayout.items[i];
            // Bands are half open, so a y on a row's bottom edge belongs to the next row. Example:
            // with originY 20, offsetY 5 and a first row 20 high, that row spans 15..34 and y 35
            // falls in the second row.
            if (y < top + item.size) {
                return item.index;
            }
            top += item.size;
        }
        return -1;
    }

    /** @return the laid out column at the canvas' x, or -1 */
    public int colAt(int x) {
        if (x < originX) {
            return -1;
        }
        int left = originX - offsetX;
        for (int i = 0; i < rowLayout.count; i++) {
            RowEntry entry = (RowEntry) rowLayout.items[i];
            if (x < left + entry.size) {
                return entry.index;
            }
            left += entry.size;
        }
        return -1;
    }
}
