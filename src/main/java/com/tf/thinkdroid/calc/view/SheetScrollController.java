/*
 * Maps a sheet's rows and columns to pixel positions at a zoom factor, and tracks two panes per
 * axis. Slot 0 is the leading or frozen pane and slot 1 is the scrolling pane; each has a start
 * row or column with a pixel offset and a pool of the rows or columns it shows. setSheet reads the
 * sheet's limits and freeze state, sets the default sizes through rescale and computeLayout, then
 * takes the pane starts from the sheet. Scrolling arrives as "movedBy" property changes or direct
 * calls; it moves the slot-1 start, refills its pool and writes the new first row or column back
 * to the sheet. Hit tests, border searches and shape or range rectangles all read those starts and
 * pools, so the pools must be filled for the current starts before these queries run.
 */
package com.tf.thinkdroid.calc.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.ViewConfiguration;

import com.tf.cvcalc.doc.AxisScale;
import com.tf.cvcalc.doc.CVColumnSizes;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.CellCacheEntry;
import com.tf.cvcalc.doc.ChartValueCache;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CellFormatRun;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.ReferenceSpan;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.view.data.CellPool;
import com.tf.thinkdroid.calc.view.data.CellPoolItem;
import com.tf.thinkdroid.calc.view.data.RowEntry;
import com.tf.thinkdroid.calc.view.data.SmallCellPool;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.calcchart.view.data.ColBounds;
import com.tf.thinkdroid.calcchart.view.data.RowBounds;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.drawing.view.ShapePaints;

import com.tf.awt.Point;
import com.tf.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A pane argument picks the column slot with bit 1 and the row slot with bit 2: pane 3 reads slot
 * 1 on both axes, and pane 2 reads column slot 0 and row slot 1.
 */
public final class SheetScrollController implements PropertyChangeListener {
    /**
     * Pixel width of columns 0 through maxColExtent at the current zoom. rescale multiplies it by
     * the zoom ratio, and setSheet recomputes it.
     */
    int totalColsWidth;
    int totalRowsHeight;
    /**
     * True when (lastRowIndex - maxColExtent) * defaultColWidth + totalColsWidth is not positive.
     * If the two indices are equal, it holds only when totalColsWidth is 0 or less.
     */
    boolean atHorizontalEnd;
    boolean atVerticalEnd;
    private short defaultRowHeight;
    private short defaultColWidth;
    /**
     * Taken from sheet.isShowFormulas(). While it is true, measureCol doubles every width it
     * returns.
     */
    private boolean doubleSizeMode;
    /**
     * Holds the sheet's maximum column limit. The column fills, searches and clamps treat it as
     * the highest column index.
     */
    private int lastRowIndex;
    /**
     * Row extent from CalcUtils.getMaxExtentS, or the sheet's maximum row if that call throws.
     * totalRowsHeight covers rows up to it, and "cellData"/"cellContent" events only raise it.
     */
    private int lastColIndex;
    /**
     * Column extent from CalcUtils.getMaxExtentC, or the sheet's maximum column if that call
     * throws. It is only raised by "cellData"/"cellContent" events.
     */
    private int maxColExtent;
    CVSheet sheet;
    /**
     * Starts at 0.0F until the first rescale. It multiplies every stored width and height.
     */
    float zoomFactor;
    /**
     * Set in computeLayout to max(3 * zoom, baseTextHeight * zoom). At zoom 2 with baseTextHeight
     * 1, this gives 6.
     */
    float minScrollStep;
    /**
     * Equal to sheet.frozenRow and sheet.frozenCol while the sheet reports itself frozen, and 0
     * otherwise.
     */
    int frozenRowCount;
    int frozenColCount;
    /**
     * Trailing values cover the frozen columns or rows from the sheet's left column or top row up
     * to the freeze line. Leading values cover those before it. startScroll treats a target below
     * their sum as lying inside the frozen area.
     */
    int trailingFrozenColsWidth;
    int trailingFrozenRowsHeight;
    int leadingFrozenColsWidth;
    int leadingFrozenRowsHeight;
    /**
     * computeLayout sets hasFrozenCols from the frozen-row test and hasFrozenRows from the
     * frozen-column test. The row code reads hasFrozenCols and the column code reads
     * hasFrozenRows.
     */
    boolean hasFrozenCols;
    boolean hasFrozenRows;
    FlingHandler scroller;
    BookView view;
    /**
     * Highest row the scrolling pane may reach: the sheet's maximum row when defaultRowHeight is
     * positive, otherwise lastColIndex.
     */
    int scrollMaxCol;
    /**
     * One Point is reused for every "movedBy" event the scroll helpers fire, so its values change
     * on the next helper call.
     */
    Point scrollDelta = new Point();
    CVMutableEvent moveEvent = new CVMutableEvent(this);
    /**
     * Per-slot pools of visible rows and columns. Each item holds an index and a pixel size, and
     * count gives how many items are in use.
     */
    CellPool[] rowPools = {new CellPool(), new CellPool()};
    SmallCellPool[] colPools = {new SmallCellPool(), new SmallCellPool()};
    /**
     * Per-slot start: index is the first row or column shown, and offset is how many of its pixels
     * are scrolled out above or to the left.
     */
    RowBounds[] rowBounds = {new RowBounds(), new RowBounds()};
    ColBounds[] colBounds = {new ColBounds(), new ColBounds()};
    /**
     * Set by computeLayout. With a freeze, slot 0 holds the sheet's top row or left column and
     * slot 1 holds the freeze count; without one, both slots are 0.
     */
    private int[] rowAnchors = {0, 0};
    private int[] colAnchors = {0, 0};
    /**
     * Absolute pixel starts of the anchors. scrollRowsBy and scrollColsTo never let the scrolling
     * pane go above or left of slot 1.
     */
    int[] colPixels = {0, 0};
    int[] rowPixels = {0, 0};
    /**
     * Absolute sheet pixel of each pane's start, including its offset. The value is -1 until
     * syncScrollPosition runs.
     */
    public int[] colLefts = {-1, -1};
    public int[] rowTops = {-1, -1};
    /**
     * Pixel length each pool was last filled to cover; it is passed as the limit to fillColData
     * and fillRowData. The pool getters refill only when asked for a different value.
     */
    int[] colCellBase = {0, 0};
    int[] rowCellBase = {0, 0};
    /**
     * Last fling velocities accepted by onFlingFrame. X is zeroed when the fling is mostly
     * vertical.
     */
    float flingVelocityX = 0.0F;
    float flingVelocityY = 0.0F;
    /**
     * Set by the "pivotZoomStarted" event and read by the "pivotZoomAdjusting" and
     * "pivotZoomAdjusted" events. It is null until the first of those.
     */
    private handler pivotZoomInfo = null;
    /**
     * Measured once from an anti-aliased default paint at the default font size and scale 1.0.
     * computeLayout scales it by zoom.
     */
    private float baseTextHeight;
    /**
     * These three caches are cleared whenever a sheet is bound and on "cellData"/"cellContent"
     * events.
     */
    SparseArray<AxisScale> axisScaleCache;
    SparseArray<CellCacheEntry> cellCache;
    SparseArray<ChartValueCache> chartValueCache;
    /**
     * Touch tolerance for border hits, in pixels.
     */
    private int hitSlopPx;

    /**
     * Needs an Activity as the Context, because the cast below reads the display metrics; any
     * other Context throws ClassCastException. No sheet is bound here, so setSheet must run before
     * any sizing or scrolling call.
     */
    SheetScrollController(Context context) {
        Paint paint = ShapePaints.createDefaultPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(FontDescriptor.toPixels(FontTable.defaultSize, 1.0F));
        baseTextHeight = PaintUtils.getUnderlineWidth(paint, 1.0F);
        axisScaleCache = new SparseArray<>();
        cellCache = new SparseArray<>();
        chartValueCache = new SparseArray<>();
        // Density-scaled tolerance: 5 dp becomes 10 pixels at density 2.0, with the fraction
        // truncated.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        hitSlopPx = (int) (metrics.density * 5.0F);
    }

    /**
     * Uses a fixed 10-pixel tolerance instead of reading the display density, and binds the sheet
     * at once.
     */
    public SheetScrollController(CVSheet sheet, float zoom) {
        Paint paint = ShapePaints.createDefaultPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(FontDescriptor.toPixels(FontTable.defaultSize, 1.0F));
        baseTextHeight = PaintUtils.getUnderlineWidth(paint, 1.0F);
        axisScaleCache = new SparseArray<>();
        cellCache = new SparseArray<>();
        chartValueCache = new SparseArray<>();
        new DisplayMetrics();
        hitSlopPx = 10;
        setSheet(view, sheet, zoom);
    }

    /**
     * Reads the density through the view's Context, then binds the sheet.
     */
    public SheetScrollController(BookView view, CVSheet sheet, float zoom) {
        this(view.getContext());
        setSheet(view, sheet, zoom);
    }

    /**
     * Order matters. rescale runs computeLayout, which sets the zoom and default sizes that
     * getColsWidth, getRowsHeight and the scrollMaxCol choice read, so the totals come after it.
     * syncScrollPosition needs the freeze flags from computeLayout. The pools are not filled here;
     * they fill on the first pool request with a nonzero base, or on a refresh.
     */
    public final void setSheet(BookView view, CVSheet sheet, float zoom) {
        this.view = view;
        this.sheet = sheet;
        scroller = new FlingHandler(this);
        // If the extent lookup throws, the sheet's maximum row limit is used instead.
        try {
            lastColIndex = Math.max(0, CalcUtils.getMaxExtentS(sheet));
        } catch (Exception e) {
            lastColIndex = sheet.getLimits().getMaxRow();
        }
        try {
            maxColExtent = Math.max(0, CalcUtils.getMaxExtentC(sheet));
        } catch (Exception e) {
            maxColExtent = sheet.getLimits().getMaxCol();
        }
        doubleSizeMode = sheet.isShowFormulas();
        rescale(zoom);
        // A positive default height lets the pane scroll to the sheet's last allowed row. With a
        // zero height it stops at the data extent.
        scrollMaxCol = defaultRowHeight <= 0 ? lastColIndex : sheet.getLimits().getMaxRow();
        lastRowIndex = sheet.getLimits().getMaxCol();
        totalColsWidth = getColsWidth(0, maxColExtent, false);
        atHorizontalEnd = (lastRowIndex - maxColExtent) * defaultColWidth + totalColsWidth <= 0;
        // If summing the heights throws, only the height of row 0 is kept.
        try {
            totalRowsHeight = getRowsHeight(0, lastColIndex, false);
        } catch (Exception e) {
            totalRowsHeight = getRowHeight(0, false);
        }
        // Same test as atHorizontalEnd, on the row axis, using the row limit, the row extent and
        // the default height.
        atVerticalEnd = (scrollMaxCol - lastColIndex) * defaultRowHeight + totalRowsHeight <= 0;
        resetScrollOffsets();
        computeLayout();
        syncScrollPosition(sheet);
        axisScaleCache.clear();
        cellCache.clear();
        chartValueCache.clear();
    }

    // Takes the scroll position (top row, left column) from the sheet.
    private void syncScrollPosition(CVSheet sheet) {
        // Each pane start is rebuilt from its row index with a zero offset, so any partial-row
        // scroll is dropped. With rows frozen, slot 0 starts at the sheet's top row and slot 1 at
        // sheet.rowTop. Otherwise slot 0 is pinned to row 0 and slot 1 starts at the top row.
        int topRow = sheet.getTopRow();
        if (hasFrozenCols) {
            int scrollRow = sheet.rowTop;
            rowTops[0] = getRowTop(topRow, false);
            rowTops[1] = getRowTop(scrollRow, false);
            rowBounds[0].index = topRow;
            rowBounds[1].index = scrollRow;
            rowBounds[0].offset = 0;
            rowBounds[1].offset = 0;
        } else {
            rowTops[0] = 0;
            rowTops[1] = getRowTop(topRow, false);
            rowBounds[0].index = 0;
            rowBounds[1].index = topRow;
            rowBounds[0].offset = 0;
            rowBounds[1].offset = 0;
        }
        // Columns follow the same scheme. sheet.colLeft drives the scrolling slot when columns are
        // frozen.
        int leftCol = sheet.getLeftCol();
        if (hasFrozenRows) {
            int scrollCol = sheet.colLeft;
            colLefts[0] = getColLeft(leftCol, false);
            colLefts[1] = getColLeft(scrollCol, false);
            colBounds[0].index = leftCol;
            colBounds[1].index = scrollCol;
            colBounds[0].offset = 0;
            colBounds[1].offset = 0;
            return;
        }
        colLefts[0] = 0;
        colLefts[1] = getColLeft(leftCol, false);
        colBounds[0].index = 0;
        colBounds[1].index = leftCol;
        colBounds[0].offset = 0;
        colBounds[1].offset = 0;
    }

    /**
     * Zeroing the bases makes the next pool request with any nonzero base refill. refreshRows and
     * refreshCols then pass 0 as the limit, so each fill loop stops soon after its first
     * non-hidden entry.
     */
    private void resetScrollOffsets() {
        colCellBase[0] = 0;
        colCellBase[1] = 0;
        rowCellBase[0] = 0;
        rowCellBase[1] = 0;
    }

    // Recomputes frozen panes, default sizes and pane anchors for the current zoom.
    private void computeLayout() {
        CVSheet sheet = this.sheet;
        int topRow = sheet.getTopRow();
        int leftCol = sheet.getLeftCol();
        boolean rowsFrozen;
        int frozenCols;
        int frozenRows;
        boolean colsFrozen;
        // A frozen sheet with a zero count on an axis still leaves that axis unfrozen; only
        // positive counts set the flags.
        if (sheet.isFrozen()) {
            frozenRows = sheet.frozenRow;
            frozenCols = sheet.frozenCol;
            rowsFrozen = frozenRows > 0;
            colsFrozen = frozenCols > 0;
        } else {
            colsFrozen = false;
            frozenRows = 0;
            rowsFrozen = false;
            frozenCols = 0;
        }
        hasFrozenCols = rowsFrozen;
        hasFrozenRows = colsFrozen;
        frozenRowCount = frozenRows;
        frozenColCount = frozenCols;
        float zoom = zoomFactor;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel. A 20-pixel
        // default row at zoom 1.5 gives 30.5, which truncates to 30.
        defaultRowHeight = (short) (int) (UnitConverter.twipsToPixels(sheet.getDefaultRowHeight()) * zoom + 0.5);
        defaultColWidth = (short) (this.sheet.getFormatSet().defaultWidth * zoom + 0.5);
        minScrollStep = Math.max(3.0F * zoom, baseTextHeight * zoom);
        if (rowsFrozen) {
            rowAnchors[0] = topRow;
            rowAnchors[1] = frozenRows;
            // With top row 2 and the freeze at row 5, rows 2 to 4 form the trailing height and
            // rows 0 to 1 the leading height. A top row at or past the freeze gives 0 trailing.
            trailingFrozenRowsHeight = topRow < frozenRows ? getRowsHeight(topRow, frozenRows - 1, false) : 0;
            leadingFrozenRowsHeight = topRow > 0 ? getRowsHeight(0, topRow - 1, false) : 0;
        } else {
            rowAnchors[0] = 0;
            rowAnchors[1] = 0;
            trailingFrozenRowsHeight = 0;
            leadingFrozenRowsHeight = 0;
        }
        if (colsFrozen) {
            colAnchors[0] = leftCol;
            colAnchors[1] = frozenCols;
            colPixels[0] = getColLeft(leftCol, false);
            trailingFrozenColsWidth = leftCol < frozenCols ? getColsWidth(leftCol, frozenCols - 1, false) : 0;
            leadingFrozenColsWidth = leftCol > 0 ? getColsWidth(0, leftCol - 1, false) : 0;
        } else {
            colAnchors[0] = 0;
            colAnchors[1] = 0;
            trailingFrozenColsWidth = 0;
            leadingFrozenColsWidth = 0;
        }
        // Slot 1's pixel start becomes the lower clamp for scrolling. Without a freeze it is 0.
        colPixels[0] = getColLeft(colAnchors[0], false);
        colPixels[1] = getColLeft(colAnchors[1], false);
        rowPixels[0] = getRowTop(rowAnchors[0], false);
        rowPixels[1] = getRowTop(rowAnchors[1], false);
    }

    /**
     * Refills both row pools from their stored starts and bases without moving either pane.
     */
    private void refreshRows() {
        fillRowData(rowPools[0], rowCellBase[0], rowBounds[0].index, rowBounds[0].offset);
        fillRowData(rowPools[1], rowCellBase[1], rowBounds[1].index, rowBounds[1].offset);
    }

    private void refreshCols() {
        fillColData(colPools[0], colCellBase[0], colBounds[0].index, colBounds[0].offset);
        fillColData(colPools[1], colCellBase[1], colBounds[1].index, colBounds[1].offset);
    }

    // Moves the scrolling row pane by the given pixel delta.
    private CellPool scrollRowsBy(int pane, int base, int delta) {
        // The new absolute top is clamped to the scrolling anchor. Example: rowTops[1] 40,
        // rowPixels[1] 30 and delta -25 give delta -10 and newTop 30.
        int newTop = rowTops[1] + delta;
        if (rowTops[1] + delta < rowPixels[1]) {
            delta = rowPixels[1] - rowTops[1];
            newTop = rowPixels[1];
        }
        // When neither the requested base nor the position changes, the stored pool is returned
        // untouched.
        if (rowCellBase[1] != base || delta != 0) {
            RowBounds bounds = rowBounds[1];
            int lastRow = this.sheet.getLastRowIndex();
            // Forward walk example with 20-pixel rows: index 5, offset 4 and delta 30 leave 16
            // pixels in row 5; 30 - 16 = 14 fits inside row 6, so the start becomes row 6, offset
            // 14.
            if (delta > 0) {
                int remaining = getRowHeight(bounds.index, false) - bounds.offset;
                if (remaining <= delta) {
                    int row = bounds.index;
                    // Past the last stored row the walk goes on only while defaultRowHeight is
                    // nonzero. This stops an endless loop over zero-height rows.
                    while (lastRow >= row || defaultRowHeight != 0) {
                        delta -= remaining;
                        row++;
                        remaining = getRowHeight(row, false);
                        if (remaining >= delta) {
                            break;
                        }
                    }
                    bounds.index = row;
                    bounds.offset = delta;
                } else {
                    bounds.offset += delta;
                }
            } else if (bounds.offset > Math.abs(delta)) {
                bounds.offset += delta;
            } else {
                int row = bounds.index;
                int height = bounds.offset;
                do {
                    delta += height;
                    row--;
                    height = getRowHeight(row, false);
                } while (height < Math.abs(delta));
                bounds.index = row;
                bounds.offset = height + delta;
            }
            int row = bounds.index;
            CVSheet sheet = this.sheet;
            int minRow;
            // The lowest allowed row is sheet.frozenRow, except when the sheet is unfrozen yet
            // still carries a nonzero freeze count; then it is 0.
            if (!(!sheet.isFrozen() && (sheet.frozenCol != 0 || sheet.frozenRow != 0))) {
                minRow = this.sheet.frozenRow;
            } else {
                minRow = 0;
            }
            if (row < minRow) {
                bounds.index = minRow;
                bounds.offset = 0;
                newTop = rowPixels[1];
                row = minRow;
            } else if (row >= scrollMaxCol) {
                row = scrollMaxCol;
                bounds.index = row;
                bounds.offset = 0;
                newTop = getRowTop(row, false);
            }
            // The pool is refilled from the clamped start to cover base pixels before the new top
            // and base are stored.
            fillRowData(rowPools[1], base, row, bounds.offset);
            rowTops[1] = newTop;
            rowCellBase[1] = base;
        }
        return rowPools[1];
    }

    // Moves the scrolling column pane to the given pixel position.
    private SmallCellPool scrollColsTo(int pane, int base, int position) {
        // locateColPos receives colBounds[1] as its output, so the stored start is overwritten
        // before the range checks below adjust it.
        if (position < colPixels[1]) {
            position = colPixels[1];
        }
        if (colCellBase[1] != base || colLefts[1] != position) {
            ColBounds bounds = colBounds[1];
            int newLeft = 0;
            ColBounds located = locateColPos(position, bounds, false);
            int col = located.index;
            if (col < 0) {
                located.index = 0;
                located.offset = 0;
                col = 0;
            } else if (col >= lastRowIndex) {
                col = lastRowIndex;
                located.index = col;
                located.offset = 0;
                newLeft = getColLeft(col, false);
            } else {
                newLeft = position;
            }
            fillColData(colPools[1], base, col, located.offset);
            colLefts[1] = newLeft;
            colCellBase[1] = base;
        }
        return colPools[1];
    }

    /**
     * Copies the slot's start into out and returns its pool, refilling only when base differs from
     * the last fill. Pane values 1 and 3 select slot 1.
     */
    public final SmallCellPool getColPool(int pane, int base, ColBounds out) {
        int index = 1;
        if ((pane & 1) == 0) {
            index = 0;
        }
        ColBounds bounds = colBounds[index];
        out.index = bounds.index;
        out.offset = bounds.offset;
        if (colCellBase[index] != base) {
            fillColData(colPools[index], base, bounds.index, bounds.offset);
            colCellBase[index] = base;
        }
        return colPools[index];
    }

    /**
     * Fills slot 1's pool from the given start but stores neither the start nor the base. A later
     * getColPool with the stored base therefore returns this content as is.
     */
    public final SmallCellPool getColPoolAt(int pane, int base, ColBounds bounds) {
        fillColData(colPools[1], base, bounds.index, bounds.offset);
        return colPools[1];
    }

    /**
     * Same as getColPool, but the slot is chosen by bit 2 of pane.
     */
    public final CellPool getRowPool(int pane, int base, RowBounds out) {
        int index;
        if ((pane & 2) != 0) {
            index = 1;
        } else {
            index = 0;
        }
        RowBounds bounds = rowBounds[index];
        out.index = bounds.index;
        out.offset = bounds.offset;
        if (rowCellBase[index] != base) {
            fillRowData(rowPools[index], base, bounds.index, bounds.offset);
            rowCellBase[index] = base;
        }
        return rowPools[index];
    }

    /**
     * Fills slot 1's row pool from the given start without storing the start or the base.
     */
    public final CellPool getRowPoolAt(int pane, int base, RowBounds bounds) {
        fillRowData(rowPools[1], base, bounds.index, bounds.offset);
        return rowPools[1];
    }

    /**
     * Lists each row from start.start through lastRow, stopping after scrollMaxCol, with its
     * height. Hidden rows stay in the list at height 0, unlike fillRowData. Example: start 4 and
     * lastRow 6 give items 4, 5 and 6 with count 3.
     */
    public final CellPool fillRowCells(int pane, int lastRow, RowBounds start) {
        CellPool pool = rowPools[1];
        int row = start.start;
        if (pool != null) {
            CVSheet sheet = this.sheet;
            short defaultHeight = defaultRowHeight;
            // With a non-positive default height, only item 0's index is set and count is 0.
            if (defaultHeight > 0) {
                int maxRow = this.scrollMaxCol;
                int i = 0;
                int count;
                while (true) {
                    RowInfo info = sheet.findRow(row);
                    int height;
                    if (info != null) {
                        height = measureRow(info, false);
                    } else {
                        height = defaultHeight;
                    }
                    count = i + 1;
                    CellPoolItem item = (CellPoolItem) pool.obtain(i);
                    item.index = row;
                    item.size = height;
                    if (++row > lastRow || row > maxRow) {
                        break;
                    }
                    i = count;
                }
                pool.count = count;
            } else {
                ((CellPoolItem) pool.obtain(0)).index = row;
                pool.count = 0;
            }
        }
        return rowPools[1];
    }

    /**
     * Lists columns from start.start through lastCol, stopping after lastRowIndex. It stops early
     * at the first column without a record when the default width is 0. Hidden columns stay in the
     * list at width 0.
     */
    public final SmallCellPool fillColCells(int pane, int lastCol, ColBounds start) {
        SmallCellPool pool = colPools[1];
        int col = start.start;
        if (pool != null) {
            CVColumnSizes columns = sheet.getFormatSet();
            if (columns != null) {
                short defaultWidth = defaultColWidth;
                int maxCol = lastRowIndex;
                int i = 0;
                while (true) {
                    OutlineRange range = columns.getColumn(col);
                    int width;
                    if (range != null) {
                        width = measureCol(range, false);
                    } else {
                        if (defaultWidth == 0) {
                            break;
                        }
                        width = defaultWidth;
                    }
                    int next = i + 1;
                    RowEntry entry = (RowEntry) pool.obtain(i);
                    // obtain may hand back null; the column is still counted, but no index or
                    // width is written.
                    if (entry != null) {
                        entry.index = col;
                        entry.size = width;
                    }
                    if (++col > lastCol || col > maxCol) {
                        i = next;
                        break;
                    }
                    i = next;
                }
                pool.count = i;
            }
        }
        return colPools[1];
    }

    /**
     * On the first call zoomFactor is 0, so the ratio is infinite. Totals and offsets are still 0
     * then, and 0 times Infinity is NaN, which the int cast turns into 0; setSheet recomputes the
     * totals afterwards.
     */
    private void rescale(float newZoom) {
        // Scale factor computed as ratio of new zoom to old zoom
        float scaleRatio = newZoom / this.zoomFactor;

        // Example: going from zoom 1.0 to 2.0 turns a total width of 1000 into 2000 and an offset
        // of 7 into 14.
        ColBounds col0 = this.colBounds[0];
        ColBounds col1 = this.colBounds[1];
        RowBounds row0 = this.rowBounds[0];
        RowBounds row1 = this.rowBounds[1];

        // Scale overall sheet dimensions (width and height)
        this.totalColsWidth = (int) (this.totalColsWidth * (newZoom / this.zoomFactor));
        this.totalRowsHeight = (int) (this.totalRowsHeight * (newZoom / this.zoomFactor));

        // Update zoom factor and recompute layout
        this.zoomFactor = newZoom;
        // Must run before the end flags and positions below, which read the new default sizes and
        // zoom.
        computeLayout();

        // Recalculate scroll-end flags based on scaled dimensions
        this.atHorizontalEnd = (this.lastRowIndex - this.maxColExtent) * this.defaultColWidth + this.totalColsWidth <= 0;
        this.atVerticalEnd = (this.scrollMaxCol - this.lastColIndex) * this.defaultRowHeight + this.totalRowsHeight <= 0;

        // Scale pixel offsets within the first visible column and row
        col0.offset = (int) (col0.offset * scaleRatio);
        col1.offset = (int) (col1.offset * scaleRatio);
        row0.offset = (int) (row0.offset * scaleRatio);
        row1.offset = (int) (row1.offset * scaleRatio);

        // Update column left and row top positions with the scaled offsets
        this.colLefts[0] = getColLeft(col0.index, false) + col0.offset;
        this.colLefts[1] = getColLeft(col1.index, false) + col1.offset;
        this.rowTops[0] = getRowTop(row0.index, false) + row0.offset;
        this.rowTops[1] = getRowTop(row1.index, false) + row1.offset;
    }

    public final boolean hasFrozenPanes() {
        return hasFrozenCols || hasFrozenRows;
    }

    /**
     * Looks up the row record and measures it with measureRow. A row without a record gets the
     * default height.
     */
    public final int getRowHeight(int row, boolean includeHidden) {
        return measureRow(sheet.findRow(row), includeHidden);
    }

    /**
     * A null record uses the default height. A hidden row measures 0 unless includeHidden is set.
     * Otherwise the stored height, in twips, is converted to pixels, zoomed and rounded.
     */
    private int measureRow(CellFormatRun row, boolean includeHidden) {
        int height;
        if (row == null) {
            height = defaultRowHeight;
        } else if (row.isHidden() && !includeHidden) {
            height = 0;
        } else {
            short type = row.getType();
            // Negative means use default height
            height = type < 0 ? (int) defaultRowHeight
                    : (int) (UnitConverter.twipsToPixels(type) * zoomFactor + 0.5);
        }
        return height;
    }

    /**
     * Sums row heights over the inclusive range first to last; an empty range gives 0.
     */
    public final int getRowsHeight(int first, int last, boolean includeHidden) {
        int total = 0;
        if (first > last) {
            return 0;
        }
        if (first == last) {
            return getRowHeight(first, includeHidden);
        }
        short defaultHeight = defaultRowHeight;
        // Rows at or below index 0 are all counted at the default height, and so are the negative
        // rows of a range that crosses 0.
        if (last <= 0) {
            return defaultHeight * (last - first + 1);
        }
        if (first < 0) {
            total = -first * defaultHeight;
            first = 0;
        }
        // For large ranges only the stored rows are visited; gaps use the default height
        if (first > 1000 || last > 1000) {
            ReferenceSpan rows = new ReferenceSpan(this.sheet, first, last);
            // Stepping back one makes the first gap include the range's own first row.
            first--;
            while (rows.hasNext()) {
                int index = rows.nextRow();
                CellFormatRun row = rows.current;
                if (index > last) {
                    break;
                }
                int gap = index - first - 1;
                if (gap > 0) {
                    total += gap * defaultHeight;
                }
                total += measureRow(row, includeHidden);
                if (index > first) {
                    first = index;
                }
            }
            if (first < last) {
                total += (last - first) * defaultHeight;
            }
            return total;
        }
        // Small ranges look up every row; rows without a record add the default height.
        for (; first <= last; first++) {
            RowInfo row = this.sheet.findRow(first);
            if (row != null) {
                total += measureRow(row, includeHidden);
            } else {
                total += defaultHeight;
            }
        }
        return total;
    }

    /**
     * Looks up the column's range and measures it with measureCol, so show-formulas doubling
     * applies here too.
     */
    public final int getColWidth(int col, boolean includeHidden) {
        return measureCol(sheet.getFormatSet().getColumn(col), includeHidden);
    }

    private int measureCol(OutlineRange col, boolean includeHidden) {
        int colWidth;
        if (col == null) {
            colWidth = defaultColWidth;
        } else if (col.isHidden() && !includeHidden) {
            colWidth = 0;
        } else {
            colWidth = (int) (col.getValue() * zoomFactor + 0.5F);
        }
        // In double-size mode the width is doubled
        return doubleSizeMode ? colWidth << 1 : colWidth;
    }

    /**
     * Walks the column ranges in index order. It relies on them being ascending and
     * non-overlapping. Gaps between ranges are charged at defaultColWidth.
     */
    public final int getColsWidth(int first, int last, boolean includeHidden) {
        int index = 0;
        if (first > last) {
            return 0;
        }
        if (first == last) {
            return getColWidth(first, includeHidden);
        }
        short defaultWidth = defaultColWidth;
        CVColumnSizes columns = sheet.getFormatSet();
        int rangeCount = columns.getRangeCount();
        // Example: default 64, one range covering columns 2 to 3 at width 100, and columns 0 to 5.
        // Columns 0 to 1 add 128, the range adds 200, and columns 4 to 5 add 128, for 456.
        if (last > 0 && rangeCount != 0) {
            int total;
            if (first < 0) {
                total = -first * defaultWidth;
                first = 0;
            } else {
                total = 0;
            }
            // Skips every range that ends before the first column asked for.
            for (; index < rangeCount && columns.getRange(index).getLast() < first; index++) {}
            int rangeLast;
            for (; index < rangeCount && first <= last; index++, first = rangeLast + 1) {
                OutlineRange range = columns.getRange(index);
                int rangeFirst = range.getFirst();
                if (rangeFirst > last) {
                    break;
                }
                if (rangeFirst > first) {
                    total += (rangeFirst - first) * defaultWidth;
                    first = rangeFirst;
                }
                rangeLast = range.getLast();
                if (rangeLast > last) {
                    rangeLast = last;
                }
                total += (rangeLast - first + 1) * measureCol(range, includeHidden);
            }
            // Columns after the last useful range are charged at the default width.
            return first <= last ? total + (last - first + 1) * defaultWidth : total;
        }
        return defaultWidth * (last - first + 1);
    }

    // Converts a vertical pixel position into a row and an offset within it.
    public final RowBounds locateRowPos(int y, RowBounds out, boolean includeHidden) {
        if (out == null) {
            out = new RowBounds();
        }
        short defaultHeight = defaultRowHeight;
        if (defaultHeight <= 0) {
            return out;
        }
        int bottom = 0;
        if (y == 0) {
            out.index = 0;
            out.offset = 0;
            return out;
        }
        // Negative positions assume default-height rows above row 0. With height 20, y = -30 gives
        // row -2 at offset 10, since row -2's top is -40.
        if (y < 0) {
            out.index = y / defaultHeight - 1;
            out.offset = defaultHeight - -y % defaultHeight;
            return out;
        }
        CVSheet sheet = this.sheet;
        int row = 0;
        int height = 0;
        // Example with 20-pixel rows: y = 45 stops once the bottom reaches 60. That gives row 2
        // with offset 45 - 40 = 5.
        while (bottom <= y) {
            RowInfo info = sheet.findRow(row);
            row++;
            if (info != null) {
                height = measureRow(info, includeHidden);
            } else {
                height = defaultHeight;
            }
            bottom += height;
        }
        row--;
        out.index = row;
        out.offset = y - (bottom - height);
        return out;
    }

    // Converts a horizontal pixel position into a column and an offset within it.
    public final ColBounds locateColPos(int x, ColBounds out, boolean includeHidden) {
        if (out == null) {
            out = new ColBounds();
        }
        if (x == 0) {
            out.index = 0;
            out.offset = 0;
            return out;
        }
        short defaultWidth = defaultColWidth;
        // Negative x uses default-width columns, as in locateRowPos. A non-positive default leaves
        // out unchanged.
        if (x < 0) {
            if (defaultWidth > 0) {
                out.index = x / defaultWidth - 1;
                out.offset = defaultWidth - -x % defaultWidth;
            }
            return out;
        }
        CVColumnSizes columns = sheet.getFormatSet();
        int rangeCount = columns.getRangeCount();
        // Without ranges every column is default width. With width 64, x = 200 gives column 3 at
        // offset 8.
        if (rangeCount <= 0) {
            if (defaultWidth > 0) {
                out.index = x / defaultWidth;
                out.offset = x % defaultWidth;
            }
            return out;
        }
        int maxCol;
        // With no default width, columns beyond the last stored column have no size, so the walk
        // stops there.
        if (defaultWidth > 0) {
            maxCol = lastRowIndex;
        } else {
            maxCol = columns.getLastColumn();
        }
        int col = 0;
        int right = 0;
        int rangeLast;
        // Example: default 64, range at columns 2 to 3 with width 100, x = 200. The gap brings the
        // right edge to 128; the range spans 128 to 328, so the result is column 2 at offset 72.
        for (int i = 0; i < rangeCount && col <= maxCol; i++, col = rangeLast + 1) {
            OutlineRange range = columns.getRange(i);
            int rangeFirst = range.getFirst();
            if (rangeFirst > col) {
                int gap = (rangeFirst - col) * defaultWidth;
                right += gap;
                if (right > x) {
                    right -= gap;
                    break;
                }
                col = rangeFirst;
            }
            rangeLast = range.getLast();
            if (rangeLast > maxCol) {
                rangeLast = maxCol;
            }
            int span = rangeLast - col + 1;
            int width = measureCol(range, includeHidden);
            int spanWidth = span * width;
            right += spanWidth;
            if (right > x) {
                int inside = x - (right - spanWidth);
                out.index = col + inside / width;
                out.offset = inside % width;
                return out;
            }
        }
        // Past the last range, the remainder is spread over default-width columns. With no default
        // width, the result is the column after maxCol at offset 0.
        int rest = x - right;
        if (defaultWidth > 0) {
            out.index = col + rest / defaultWidth;
            out.offset = rest % defaultWidth;
        } else {
            maxCol++;
            out.index = maxCol;
            out.offset = 0;
        }
        return out;
    }

    /**
     * Turns a y relative to the pane start into a row and offset. It uses the pool's sizes, then
     * row heights past the pool, and walks upward for negative y. It returns null on an empty pool
     * and clamps the row to 0 through scrollMaxCol.
     */
    public final RowBounds findRowAt(int pane, int y) {
        RowBounds result = new RowBounds();
        int index;
        if ((pane & 2) != 0) {
            index = 1;
        } else {
            index = 0;
        }
        RowBounds start = rowBounds[index];
        int row = start.index;
        int bottom = -start.offset;
        if (y >= 0) {
            CellPool pool = rowPools[index];
            int count = pool.count;
            if (count <= 0) {
                return null;
            }
            int i = 0;
            // Example: start offset 5 and two 20-pixel pool rows give bottoms 15 and 35. y = 30
            // lands in the second row at offset 30 - 15 = 15.
            while (true) {
                int next = i + 1;
                CellPoolItem item = (CellPoolItem) pool.items[i];
                row = item.index;
                bottom += item.size;
                if (next >= count) {
                    for (; y > bottom; bottom += getRowHeight(row, false)) {
                        row++;
                    }
                    break;
                }
                if (y <= bottom) {
                    break;
                }
                i = next;
            }
        } else {
            for (; y <= bottom; bottom -= getRowHeight(row, false)) {
                row--;
            }
        }
        if (row < 0) {
            row = 0;
        } else if (row > scrollMaxCol) {
            row = scrollMaxCol;
        }
        result.index = row;
        result.offset = y - (bottom - getRowHeight(row, false));
        return result;
    }

    /**
     * Column version of findRowAt. It returns null on an empty pool. The result is clamped to 0
     * and to lastRowIndex, or to the last stored column when the default width is 0.
     */
    public final ColBounds findColAt(int pane, int x) {
        ColBounds result = new ColBounds();
        int lastCol;
        if (defaultColWidth > 0) {
            lastCol = lastRowIndex;
        } else {
            lastCol = sheet.getFormatSet().getLastColumn();
        }
        int index = 1;
        if ((pane & 1) == 0) {
            index = 0;
        }
        ColBounds start = colBounds[index];
        int col = start.index;
        int right = -start.offset;
        if (x >= 0) {
            SmallCellPool pool = colPools[index];
            int count = pool.count;
            if (count <= 0) {
                return null;
            }
            int i = 0;
            while (true) {
                int next = i + 1;
                RowEntry entry = (RowEntry) pool.items[i];
                col = entry.index;
                right += entry.size;
                if (next >= count) {
                    // The extension past the pool stops at the column clamp, so zero-width columns
                    // cannot loop without end.
                    for (; x > right && col <= lastCol; col++, right += getColWidth(col, false)) {}
                    break;
                }
                if (x <= right) {
                    break;
                }
                i = next;
            }
        } else {
            col--;
            right -= getColWidth(col, false);
            for (; x <= right; right -= getColWidth(col, false)) {
                col--;
            }
        }
        if (col < 0) {
            lastCol = 0;
        } else if (col <= lastCol) {
            lastCol = col;
        }
        result.index = lastCol;
        result.offset = x - (right - getColWidth(lastCol, false));
        return result;
    }

    /**
     * Absolute left pixel of a column. Columns at or below 0 use the default width, so column -2
     * starts at -2 * defaultColWidth.
     */
    public final int getColLeft(int col, boolean includeHidden) {
        if (col <= 0) {
            return defaultColWidth * col;
        }
        return getColsWidth(0, col - 1, includeHidden);
    }

    /**
     * Absolute top pixel of a row. Rows at or below 0 use the default height.
     */
    public final int getRowTop(int row, boolean includeHidden) {
        if (row <= 0) {
            return defaultRowHeight * row;
        }
        return getRowsHeight(0, row - 1, includeHidden);
    }

    /**
     * Index-only version of findRowAt. An empty pool gives 0 instead of null.
     */
    public final int rowIndexAt(int pane, int y) {
        int index;
        if ((pane & 2) != 0) {
            index = 1;
        } else {
            index = 0;
        }
        RowBounds start = rowBounds[index];
        int row = start.index;
        int bottom = -start.offset;
        if (y >= 0) {
            CellPool pool = rowPools[index];
            int count = pool.count;
            if (count <= 0) {
                return 0;
            }
            int i = 0;
            while (true) {
                int next = i + 1;
                CellPoolItem item = (CellPoolItem) pool.items[i];
                row = item.index;
                bottom += item.size;
                if (next >= count) {
                    // Stops extending when both the row's height and the default height are 0,
                    // because the bottom would never grow past y.
                    for (; y > bottom && (getRowHeight(row, false) != 0 || defaultRowHeight != 0);
                            row++, bottom += getRowHeight(row, false)) {}
                    break;
                }
                if (y <= bottom) {
                    break;
                }
                i = next;
            }
        } else {
            for (; y <= bottom; bottom -= getRowHeight(row, false)) {
                row--;
            }
        }
        return row >= 0 ? row > scrollMaxCol ? scrollMaxCol : row : 0;
    }

    /**
     * Index-only version of findColAt. An empty pool gives 0.
     */
    public final int colIndexAt(int pane, int x) {
        int lastCol;
        if (defaultColWidth > 0) {
            lastCol = lastRowIndex;
        } else {
            lastCol = sheet.getFormatSet().getLastColumn();
        }
        int index = 1;
        if ((pane & 1) == 0) {
            index = 0;
        }
        ColBounds start = colBounds[index];
        int col = start.index;
        int right = -start.offset;
        if (x >= 0) {
            SmallCellPool pool = colPools[index];
            int count = pool.count;
            if (count <= 0) {
                return 0;
            }
            int i = 0;
            while (true) {
                int next = i + 1;
                RowEntry entry = (RowEntry) pool.items[i];
                col = entry.index;
                right += entry.size;
                if (next >= count) {
                    for (; x > right && col <= lastCol; col++, right += getColWidth(col, false)) {}
                    break;
                }
                if (x <= right) {
                    break;
                }
                i = next;
            }
        } else {
            col--;
            for (int left = right - getColWidth(col, false); x <= left; left -= getColWidth(col, false)) {
                col--;
            }
        }
        if (col < 0) {
            lastCol = 0;
        } else if (col <= lastCol) {
            lastCol = col;
        }
        return lastCol;
    }

    // Returns the column whose right border lies near x, or -1 if none.
    public final int findColBorderAt(int pane, int x) {
        int index;
        if ((pane & 1) != 0) {
            index = 1;
        } else {
            index = 0;
        }
        int left = -colBounds[index].offset;
        if (x >= 0) {
            SmallCellPool pool = colPools[index];
            if (pool.count <= 0) {
                return 0;
            }
            RowEntry first = (RowEntry) pool.items[0];
            int col = first.index;
            // Only a first column above 0 has a border to its left inside this pane.
            if (col > 0 && hitSlopPx * 2 + x > left && x - hitSlopPx * 2 < left) {
                return col - 1;
            }
            int right = left + first.size;
            int current = col;
            for (; col < sheet.getLimits().getMaxCol(); col++) {
                double position = x;
                double slopRight = hitSlopPx * 1.5 + position;
                double border = right;
                // Near a right border, the loop moves on while x + slop passes the current edge,
                // then returns the column before the first one whose right edge lies beyond x +
                // slop. With 64-pixel columns starting at column 3, x = 60 returns 3.
                if (slopRight > border && position - hitSlopPx * 1.5 < border) {
                    while (hitSlopPx + x > right) {
                        current++;
                        right += getColWidth(current, false);
                        col++;
                    }
                    return col - 1;
                }
                // x is well left of the next border, so no border is near it.
                if (hitSlopPx + x < right) {
                    return -1;
                }
                current++;
                right += getColWidth(current, false);
            }
        }
        return -1;
    }

    // Returns the row whose bottom border lies near y, or -1 if none.
    public final int findRowBorderAt(int pane, int y) {
        int index;
        if ((pane & 2) != 0) {
            index = 1;
        } else {
            index = 0;
        }
        int top = -rowBounds[index].offset;
        if (y >= 0) {
            CellPool pool = rowPools[index];
            if (pool.count <= 0) {
                return 0;
            }
            CellPoolItem first = (CellPoolItem) pool.items[0];
            int row = first.index;
            if (row > 0 && hitSlopPx * 2 + y > top && y - hitSlopPx * 2 < top) {
                return row - 1;
            }
            int bottom = top + first.size;
            int current = row;
            for (; row < sheet.getLimits().getMaxRow(); row++) {
                if (hitSlopPx + y > bottom && y - hitSlopPx < bottom) {
                    while (hitSlopPx + y > bottom) {
                        current++;
                        bottom += getRowHeight(current, false);
                        row++;
                    }
                    return row - 1;
                }
                if (hitSlopPx + y < bottom) {
                    return -1;
                }
                current++;
                bottom += getRowHeight(current, false);
            }
        }
        return -1;
    }

    /**
     * Gives a column's left pixel relative to the left of the combined frozen and scrolling panes.
     */
    public final int getColPosition(int col) {
        if (hasFrozenRows) {
            if (col < frozenColCount) {
                return getColLeftInView(col);
            }
            ColBounds frozen = colBounds[0];
            // Example: the frozen pane starts at column 0 with offset 0 and the freeze is at 2,
            // with 64-pixel columns, so it ends at 128. If the scrolling pane starts at column 10,
            // column 12 sits at 128 + 128 = 256.
            int left = -frozen.offset + getColsWidth(frozen.index, frozenColCount - 1, false);
            ColBounds scrolled = colBounds[1];
            return left + colScrollDelta(col, scrolled.index, scrolled.offset);
        }
        return getColLeftInView(col);
    }

    /**
     * Row version of getColPosition: rows past the frozen ones are placed after the visible part
     * of the frozen pane.
     */
    public final int getRowPosition(int row) {
        if (hasFrozenCols) {
            if (row < frozenRowCount) {
                return getRowTopInView(row);
            }
            RowBounds frozen = rowBounds[0];
            int top = -frozen.offset + getRowsHeight(frozen.index, frozenRowCount - 1, false);
            RowBounds scrolled = rowBounds[1];
            return top + rowScrollDelta(row, scrolled.index, scrolled.offset);
        }
        return getRowTopInView(row);
    }

    /**
     * Measures from the frozen slot only for columns before the freeze, and from the scrolling
     * slot for all others.
     */
    public final int getColLeftInView(int col) {
        int index = hasFrozenRows && col < frozenColCount ? 0 : 1;
        ColBounds bounds = colBounds[index];
        return colScrollDelta(col, bounds.index, bounds.offset);
    }

    public final int getRowTopInView(int row) {
        int index = hasFrozenCols && row < frozenRowCount ? 0 : 1;
        RowBounds bounds = rowBounds[index];
        return rowScrollDelta(row, bounds.index, bounds.offset);
    }

    /**
     * Unlike getColLeftInView, the slot comes from bit 1 of pane, whatever the column.
     */
    public final int getColLeftInPane(int pane, int col) {
        int index = (pane & 1) == 0 ? 0 : 1;
        ColBounds bounds = colBounds[index];
        return colScrollDelta(col, bounds.index, bounds.offset);
    }

    public final int getRowTopInPane(int pane, int row) {
        int index = (pane & 2) != 0 ? 1 : 0;
        RowBounds bounds = rowBounds[index];
        return rowScrollDelta(row, bounds.index, bounds.offset);
    }

    // Pixel distance from the start column (minus its offset) to the given column.
    public final int colScrollDelta(int col, int startCol, int startOffset) {
        int delta = -startOffset;
        if (col > startCol) {
            delta += getColsWidth(startCol, col - 1, false);
        } else if (col < startCol) {
            delta -= getColsWidth(col, startCol - 1, false);
        }
        return delta;
    }

    // Pixel distance from the start row (minus its offset) to the given row.
    public final int rowScrollDelta(int row, int startRow, int startOffset) {
        int delta = -startOffset;
        if (row > startRow) {
            delta += getRowsHeight(startRow, row - 1, false);
        } else if (row < startRow) {
            delta -= getRowsHeight(row, startRow - 1, false);
        }
        return delta;
    }

    /**
     * Frozen columns get their positive distance from the frozen pane start; for other columns,
     * colCellBase[0] is added to a distance from the scrolling pane start. At or before its start
     * that distance is 0, past its pool colCellBase[1] is used, and in between the measured
     * distance, with negative values dropped.
     */
    private int computeColOffset(int col) {
        int frozenColCount = this.frozenColCount;
        int offset = 0;
        if (col < frozenColCount) {
            ColBounds bounds = colBounds[0];
            if (col > bounds.index) {
                int delta = colScrollDelta(col, bounds.index, bounds.offset);
                if (delta > 0) {
                    offset = delta;
                }
            }
        } else {
            ColBounds bounds = colBounds[1];
            if (col <= bounds.index) {
                offset = colCellBase[0];
            } else if (colPools[1].count > 0 && col > ((RowEntry) colPools[1].last()).index) {
                offset = colCellBase[0] + colCellBase[1];
            } else {
                int delta = colScrollDelta(col, bounds.index, bounds.offset);
                offset = (delta <= 0 ? 0 : delta) + colCellBase[0];
            }
        }
        return offset;
    }

    /**
     * Row version of computeColOffset, built from rowCellBase and the row pools.
     */
    private int computeRowOffset(int row) {
        int frozenRowCount = this.frozenRowCount;
        int offset = 0;
        if (row < frozenRowCount) {
            RowBounds bounds = rowBounds[0];
            if (row > bounds.index) {
                int delta = rowScrollDelta(row, bounds.index, bounds.offset);
                if (delta > 0) {
                    offset = delta;
                }
            }
        } else {
            RowBounds bounds = rowBounds[1];
            if (row <= bounds.index) {
                offset = rowCellBase[0];
            } else if (rowPools[1].count > 0 && row > ((CellPoolItem) rowPools[1].last()).index) {
                offset = rowCellBase[0] + rowCellBase[1];
            } else {
                int delta = rowScrollDelta(row, bounds.index, bounds.offset);
                offset = (delta <= 0 ? 0 : delta) + rowCellBase[0];
            }
        }
        return offset;
    }

    /**
     * Cell-anchored bounds are measured directly. Child bounds are resolved against the
     * container's bounds found by recursion; any other kind throws IllegalArgumentException.
     */
    public final Rectangle getShapeBounds(IShape shape, boolean includeHidden) {
        com.tf.drawing.ShapeBounds bounds = shape.getBounds();
        if (bounds instanceof ShapeBounds) {
            return getAnchorBounds((ShapeBounds) bounds, includeHidden);
        }
        if (!(bounds instanceof ChildBounds)) {
            throw new IllegalArgumentException("WTH... " + shape);
        }
        return ((ChildBounds) bounds).resolve(getShapeBounds((IShape) shape.getContainer(), includeHidden));
    }

    /**
     * Returns absolute sheet pixels, not pane-relative ones, built from the start and end cells
     * plus their fractional offsets.
     */
    public final Rectangle getAnchorBounds(ShapeBounds shapeBounds, boolean includeHidden) {
        CellAnchor anchor = shapeBounds.anchor;
        int fromRow = anchor.firstRow;
        int fromCol = anchor.firstCol;
        int toRow = anchor.lastRow;
        int toCol = anchor.lastCol;
        Rectangle rectangle = new Rectangle();
        int left = getColLeft(fromCol, includeHidden);
        int top = getRowTop(fromRow, includeHidden);
        int fromWidth = getColWidth(fromCol, includeHidden);
        int fromHeight = getRowHeight(fromRow, includeHidden);
        // Column offsets are in 1/1024 of the column width, row offsets in 1/256 of the row height
        rectangle.x = left + (int) ((fromWidth * anchor.firstColOffset >> 10) + 0.5);
        rectangle.y = top + (int) ((fromHeight * anchor.firstRowOffset >> 8) + 0.5);
        int right = getColLeft(toCol, includeHidden);
        int bottom = getRowTop(toRow, includeHidden);
        int toWidth = getColWidth(toCol, includeHidden);
        int toHeight = getRowHeight(toRow, includeHidden);
        rectangle.width = right + (int) ((toWidth * anchor.lastColOffset >> 10) + 0.5) - rectangle.x;
        rectangle.height = bottom + (int) ((toHeight * anchor.lastRowOffset >> 8) + 0.5) - rectangle.y;
        return rectangle;
    }

    /**
     * Asks for the column after lastCol and the row after lastRow, so right and bottom are
     * exclusive edges.
     */
    public final void getRangeRect(CellRange range, Rect rect) {
        rect.left = computeColOffset(range.firstCol);
        rect.right = computeColOffset(range.lastCol + 1);
        rect.top = computeRowOffset(range.firstRow);
        rect.bottom = computeRowOffset(range.lastRow + 1);
    }

    /**
     * Reorders the caller's range in place when its ends are reversed, then clips it to the pane's
     * pool. It reads the last pool entry, so the pools should be filled first.
     */
    public final void getVisibleRangeRect(int pane, CellRange range, Rect rect) {
        int rowIndex = 0;
        int colIndex;
        if ((pane & 1) != 0) {
            colIndex = 1;
        } else {
            colIndex = 0;
        }
        if ((pane & 2) != 0) {
            rowIndex = 1;
        }
        RowBounds rowStart = rowBounds[rowIndex];
        ColBounds colStart = colBounds[colIndex];
        if (range.firstRow > range.lastRow) {
            range.setBounds(range.lastRow, range.firstCol, range.firstRow, range.lastCol);
        }
        if (range.firstCol > range.lastCol) {
            range.setBounds(range.firstRow, range.lastCol, range.lastRow, range.firstCol);
        }
        // The start is clipped to the pane's first row and column. The end is clipped to the last
        // pooled one plus one, which makes it exclusive.
        int firstRow = Math.max(rowStart.index, range.firstRow);
        int firstCol = Math.max(colStart.index, range.firstCol);
        int endRow = Math.min(((CellPoolItem) rowPools[rowIndex].last()).index, range.lastRow) + 1;
        int endCol = Math.min(((RowEntry) colPools[colIndex].last()).index, range.lastCol) + 1;
        rect.left = colScrollDelta(firstCol, colStart.index, colStart.offset);
        rect.top = rowScrollDelta(firstRow, rowStart.index, rowStart.offset);
        rect.right = colScrollDelta(endCol, colStart.index, colStart.offset);
        rect.bottom = rowScrollDelta(endRow, rowStart.index, rowStart.offset);
    }

    // Fills the pool with visible, non-hidden rows until the given pixel limit is covered.
    private int fillRowData(CellPool pool, int limit, int startRow, int startOffset) {
        if (pool == null) {
            return 0;
        }
        CVSheet sheet = this.sheet;
        short defaultHeight = defaultRowHeight;
        int maxRow = this.scrollMaxCol;
        int filled = -startOffset;
        int count = 0;
        do {
            RowInfo info = sheet.findRow(startRow);
            int height;
            if (info != null) {
                // continue in a do-while jumps to the loop test. A run of hidden rows can
                // therefore end the fill at the row limit with fewer entries.
                if (info.isHidden()) {
                    startRow++;
                    continue;
                }
                height = measureRow(info, false);
            } else {
                height = defaultHeight;
            }
            int next = count + 1;
            CellPoolItem item = (CellPoolItem) pool.obtain(count);
            item.index = startRow;
            item.size = height;
            filled += height;
            startRow++;
            count = next;
        } while (filled < limit && startRow <= maxRow);
        pool.count = count;
        return count;
    }

    // Fills the pool with visible columns until the given pixel limit is covered.
    private int fillColData(SmallCellPool pool, int limit, int startCol, int startOffset) {
        if (pool == null) {
            return 0;
        }
        CVColumnSizes columns = sheet.getFormatSet();
        if (columns == null) {
            return 0;
        }
        short defaultWidth = defaultColWidth;
        int maxCol = lastRowIndex;
        int filled = -startOffset;
        int count = 0;
        do {
            OutlineRange range = columns.getColumn(startCol);
            int width;
            if (range != null) {
                if (range.isHidden()) {
                    width = 0;
                } else {
                    width = measureCol(range, false);
                }
            } else {
                // A zero default width gives columns without a record no width, so the pool ends
                // there.
                if (defaultWidth == 0) {
                    break;
                }
                width = defaultWidth;
            }
            if (width > 0) {
                int next = count + 1;
                RowEntry entry = (RowEntry) pool.obtain(count);
                if (entry != null) {
                    entry.index = startCol;
                    entry.size = width;
                }
                filled += width;
                count = next;
            }
            startCol++;
        } while (filled < limit && startCol <= maxCol);
        pool.count = count;
        return count;
    }

    /**
     * Columns move first, then rows. Afterwards the new starts are written back to the sheet: into
     * its freeze-side fields when that axis is frozen, and through the setter methods otherwise.
     */
    private void applyScrollDelta(int dx, int dy) {
        if (dx != 0) {
            // In right-to-left sheets a positive dx moves the column position the other way.
            if (sheet.isRightToLeft()) {
                scrollColsTo(1, colCellBase[1], colLefts[1] - dx);
            } else {
                scrollColsTo(1, colCellBase[1], colLefts[1] + dx);
            }
        }
        if (dy != 0) {
            scrollRowsBy(2, rowCellBase[1], dy);
        }
        if (sheet.getLeftCol() != colBounds[1].index) {
            if (hasFrozenRows) {
                sheet.colLeft = colBounds[1].index;
            } else {
                sheet.setLeftColSilently(colBounds[1].index);
            }
        }
        if (sheet.getTopRow() != rowBounds[1].index) {
            if (hasFrozenCols) {
                sheet.rowTop = rowBounds[1].index;
                return;
            }
            sheet.setTopRowSilently(rowBounds[1].index);
        }
    }

    /**
     * Rescales the sizes and positions, then refills all four pools from their stored bases.
     */
    private void rescaleAll(float zoom) {
        rescale(zoom);
        refreshRows();
        refreshCols();
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
        // Names are compared with ==, so an event matches only when it carries the same String
        // instance as these literals; Java interns string literals.
        String propertyName = event.getPropertyName();
        if (propertyName == "movedBy") {
            // The new value must be a Point holding the pixel deltas.
            Point delta = (Point) event.getNewValue();
            applyScrollDelta(delta.x, delta.y);
            return;
        }
        if (propertyName == "cellData" || propertyName == "cellContent") {
            // Extents only grow here, so deleting data leaves the old extents in place until the
            // next setSheet.
            int maxRow = sheet.getLastRowIndex();
            int maxCol = sheet.getLastColumnIndex();
            if (maxRow > lastColIndex) {
                lastColIndex = maxRow;
            }
            if (maxCol > maxColExtent) {
                maxColExtent = maxCol;
            }
            resetScrollOffsets();
            refreshRows();
            refreshCols();
            cellCache.clear();
            axisScaleCache.clear();
            chartValueCache.clear();
            return;
        }
        if (propertyName == "zoom") {
            rescaleAll(((Float) event.getNewValue()).floatValue());
            return;
        }
        // Sizes may have changed, so the layout is rebuilt and both pools are refilled. The pane
        // starts are kept.
        if (propertyName == "sizeChanged" || propertyName == "hiddenAttributeChanged"
                || propertyName == "cellDataShifted" || propertyName == "autofit") {
            resetScrollOffsets();
            computeLayout();
            refreshRows();
            refreshCols();
            return;
        }
        // Horizontal position changes reread the sheet's start, but refill only the column pools.
        if (propertyName == "x" || propertyName == "colLeft") {
            resetScrollOffsets();
            computeLayout();
            syncScrollPosition(sheet);
            refreshCols();
            return;
        }
        if (propertyName == "y" || propertyName == "rowTop") {
            resetScrollOffsets();
            computeLayout();
            syncScrollPosition(sheet);
            refreshRows();
            return;
        }
        // Row sizes may depend on format, so only the row pools are refilled.
        if (propertyName == "cellFormat") {
            refreshRows();
            return;
        }
        // The freeze layout and starts are rebuilt here, but the pools are left for later requests
        // to refill.
        if (propertyName == "sheetFrozen") {
            resetScrollOffsets();
            computeLayout();
            syncScrollPosition(sheet);
            return;
        }
        // Needs an earlier "pivotZoomStarted" event to set pivotZoomInfo. The new value must be a
        // Float.
        if (propertyName == "pivotZoomAdjusting" || propertyName == "pivotZoomAdjusted") {
            float oldZoom = zoomFactor;
            float newZoom = (Float) event.getNewValue();
            rescaleAll(newZoom);
            if (!sheet.isFrozen()) {
                // Keep the pivot point of the zoom gesture at the same screen position
                float ratio = newZoom / oldZoom;
                float focusX = pivotZoomInfo.focusX;
                float focusY = pivotZoomInfo.focusY;
                int colLeft = getColLeftInPane(pivotZoomInfo.pane, pivotZoomInfo.col);
                int rowTop = getRowTopInPane(pivotZoomInfo.pane, pivotZoomInfo.row);
                int colWidth = getColWidth(pivotZoomInfo.col, false);
                int rowHeight = getRowHeight(pivotZoomInfo.row, false);
                // The pivot cell's point is rebuilt from its pane-relative left, the column offset
                // in 1/1024 of the width, and the row header width scaled by the ratio; the focus
                // point is then subtracted. Right-to-left sheets instead clamp the point to 0
                // through the view width minus the row header width. Rows use 1/256 of the height
                // and the header height.
                applyScrollDelta((sheet.isRightToLeft()
                        ? (int) Math.min(Math.max(colLeft + colWidth * pivotZoomInfo.colOffset / 1024.0F + 0.5F, 0),
                        view.getWidth() - view.getRowHeaderWidth())
                        : (int) (colLeft + colWidth * pivotZoomInfo.colOffset / 1024.0F
                        + view.getRowHeaderWidth() * ratio + 0.5F))
                        - (int) focusX,
                        (int) (rowTop + rowHeight * pivotZoomInfo.rowOffset / 256.0F
                                + view.getHeaderHeight() * ratio + 0.5F) - (int) focusY);
            }
            return;
        }
        if (propertyName == "pivotZoomStarted") {
            pivotZoomInfo = (handler) event.getNewValue();
        }
    }

    /**
     * With columns frozen the frozen slot is reported, otherwise the scrolling slot.
     */
    public final int getFirstVisibleCol() {
        return colBounds[!hasFrozenRows ? 1 : 0].index;
    }

    public final int getFirstVisibleRow() {
        return rowBounds[!hasFrozenCols ? 1 : 0].index;
    }

    /**
     * Returns the index of the last entry in the chosen column pool. Any exception gives 0.
     */
    public final int getFirstVisibleColIndex() {
        try {
            return ((RowEntry) colPools[!hasFrozenRows ? 1 : 0].last()).index;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * With no partial offset, the move is the width of the nearest earlier column that has a
     * nonzero width; if none exists the delta stays 0. With an offset, the move only realigns to
     * the current column's left edge.
     */
    protected final void scrollColumnLeft() {
        int col = colBounds[1].index;
        int offset = colBounds[1].offset;
        if (offset <= 0) {
            scrollDelta.x = 0;
            for (int i = col - 1; i >= 0; i--) {
                scrollDelta.x = -getColWidth(i, false);
                if (scrollDelta.x != 0) {
                    break;
                }
            }
        } else {
            scrollDelta.x = -offset;
        }
        scrollDelta.y = 0;
        // Sends the delta as a "movedBy" event, the name that propertyChange passes to
        // applyScrollDelta.
        view.fireEvent(moveEvent.update("movedBy", null, scrollDelta));
    }

    /**
     * Example: a 64-pixel column scrolled 10 pixels moves 54 pixels, which puts the next column at
     * the pane start.
     */
    protected final void scrollColumnRight() {
        int col = colBounds[1].index;
        int offset = colBounds[1].offset;
        int width = getColWidth(col, false);
        int dx = offset > 0 ? width - offset : width;
        scrollDelta.x = dx;
        scrollDelta.y = 0;
        view.fireEvent(moveEvent.update("movedBy", null, scrollDelta));
    }

    /**
     * The step is rowCellBase[1] minus 30, negated here and positive in scrollRowUp.
     */
    protected final void scrollRowDown() {
        scrollDelta.x = 0;
        scrollDelta.y = -(rowCellBase[1] - 30);
        view.fireEvent(moveEvent.updateFrom(this, "movedBy", null, scrollDelta));
    }

    protected final void scrollRowUp() {
        scrollDelta.x = 0;
        scrollDelta.y = rowCellBase[1] - 30;
        view.fireEvent(moveEvent.updateFrom(this, "movedBy", null, scrollDelta));
    }

    /**
     * x and y are absolute sheet pixels. The event carries their difference from the current
     * scrolling pane position.
     */
    protected final void scrollTo(int x, int y) {
        scrollDelta.x = x - colLefts[1];
        scrollDelta.y = y - rowTops[1];
        view.fireEvent(moveEvent.update("movedBy", null, scrollDelta));
    }

    /**
     * Columns are moved to an absolute pixel and rows by a difference; both go through the usual
     * clamps. Unlike applyScrollDelta, the new start is not written back to the sheet.
     */
    public final void scrollToCell(int row, int col) {
        int left = getColLeft(col, false);
        int top = getRowTop(row, false);
        if (left != colLefts[1]) {
            if (sheet.isRightToLeft()) {
                scrollColsTo(1, colCellBase[1], left);
            } else {
                scrollColsTo(1, colCellBase[1], left);
            }
        }
        if (top != rowTops[1]) {
            scrollRowsBy(2, rowCellBase[1], top - rowTops[1]);
        }
    }

    /**
     * Cancels any running fling, then rejects speeds below the platform's minimum fling velocity
     * by returning false.
     */
    public final boolean onFlingFrame(Object target, float velocityX, float velocityY) {
        int minFlingVelocity = ViewConfiguration.get(view.getContext()).getScaledMinimumFlingVelocity();
        this.scroller.stopFling();
        if (minFlingVelocity > (int) Math.hypot(velocityX, velocityY)) {
            return false;
        }
        flingVelocityX = velocityX;
        flingVelocityY = velocityY;
        // Mostly vertical flings scroll vertically only
        if (flingVelocityX != 0.0F && Math.abs(flingVelocityY / flingVelocityX) > 2.0F) {
            flingVelocityX = 0.0F;
        }
        FlingHandler fling = this.scroller;
        int dx = (int) (flingVelocityX + 0.5F);
        int dy = (int) (flingVelocityY + 0.5F);
        // The fling starts from the current scrolling pane position with effectively unbounded
        // limits. The activity is told a scroll began before the first update.
        fling.target = target;
        fling.lastX = fling.view.colLefts[1];
        fling.lastY = fling.view.rowTops[1];
        fling.scroller.fling(fling.lastX, fling.lastY, dx, dy, -2147483647, Integer.MAX_VALUE, -2147483647,
                Integer.MAX_VALUE);
        fling.view.view.getContext();
        CalcViewerActivity.onScrollStarted();
        fling.updateFling();
        return true;
    }

    /**
     * Targets below 0 are raised to 0. Targets that fall inside the frozen area keep the current
     * position on that axis. If nothing would move, no scroll starts.
     */
    public final void startScroll(Object target, int x, int y) {
        this.scroller.stopFling();
        if (x < 0) {
            x = 0;
        } else if (x < trailingFrozenColsWidth + leadingFrozenColsWidth) {
            x = colLefts[1];
        }
        if (y < 0) {
            y = 0;
        } else if (y < trailingFrozenRowsHeight + leadingFrozenRowsHeight) {
            y = rowTops[1];
        }
        if (colLefts[1] == x && rowTops[1] == y) {
            return;
        }
        FlingHandler fling = this.scroller;
        fling.target = target;
        fling.lastX = fling.view.colLefts[1];
        fling.lastY = fling.view.rowTops[1];
        int startX = fling.lastX;
        int startY = fling.lastY;
        int dx = x - startX;
        // Right-to-left direction is read from the book's active sheet, not from this.sheet.
        int scrollX = fling.view.view.book.getActiveSheet().isRightToLeft() ? -dx : dx;
        fling.scroller.startScroll(startX, startY, scrollX, y - startY, 600);
        fling.view.view.getContext();
        CalcViewerActivity.onScrollStarted();
        fling.updateFling();
    }

    public final boolean isScrolling() {
        return scroller != null && scroller.isFlinging();
    }

    /**
     * Stops the fling and also clears the flinging flag directly.
     */
    public final void stopScroll() {
        scroller.stopFling();
        scroller.flinging = false;
    }

    // Scrolls up by three visible rows.
    protected final void scrollPageUp() {
        // Example with 20-pixel rows and offset 15: more than half of row 0 is hidden, so it
        // counts as one row at -15. Two more rows bring the total to -55.
        int rowIndex = rowBounds[1].index;
        int pageUpPixels = -rowBounds[1].offset;
        int pageUpRows = rowBounds[1].offset > getRowHeight(rowIndex, false) / 2 ? 1 : 0;
        for (int i = rowIndex - 1; i >= 0; i--) {
            int rowHeight = getRowHeight(i, false);
            if (rowHeight > 0) {
                pageUpPixels -= rowHeight;
                if (++pageUpRows >= 3) {
                    break;
                }
            }
        }
        scrollDelta.x = 0;
        scrollDelta.y = pageUpPixels;
        view.fireEvent(moveEvent.update("movedBy", null, scrollDelta));
    }

    // Scrolls down by three visible rows.
    protected final void scrollPageDown() {
        // Example with 20-pixel rows and offset 5: less than half is hidden, so the current row
        // counts with 15 pixels left. Two more rows bring the total to 55.
        int rowIndex = rowBounds[1].index;
        int rowHeight = getRowHeight(rowIndex, false);
        int pageDownPixels = getRowHeight(rowIndex, false) - rowBounds[1].offset;
        int pageDownRows = rowBounds[1].offset < rowHeight / 2 ? 1 : 0;
        for (int i = rowIndex + 1; i <= scrollMaxCol; i++) {
            int height = getRowHeight(i, false);
            if (height > 0) {
                pageDownPixels += height;
                if (++pageDownRows >= 3) {
                    break;
                }
            }
        }
        scrollDelta.x = 0;
        scrollDelta.y = pageDownPixels;
        view.fireEvent(moveEvent.update("movedBy", null, scrollDelta));
    }
}
