package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.LimitSource;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.cvcalc.doc.filter.FormatCodeParser;
import com.tf.cvcalc.doc.filter.HeaderFooterCodeParser;
import com.tf.cvchart.doc.ChartModel;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.CellFormatRun;
import com.tf.spreadsheet.doc.CellFormatRunMap;
import com.tf.spreadsheet.doc.AuxHelper;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.CellSelection;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.cvcalc.doc.FormatRecord;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.format.PropertySource;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.spreadsheet.doc.util.NumberParser;
import com.tf.spreadsheet.doc.util.UnitConverter;

import com.tf.awt.Dimension;
import java.util.List;

/**
 * A single worksheet of a {@link CVWorkbook}.
 */
public class CVSheet extends SpreadsheetSheet implements PropertySource {

    public static Dimension defaultPageSize;
    static {
        CalcContext.peekInstance();
        defaultPageSize = CalcContext.getDefaultSize();
    }

    protected SheetViewHelper viewHelper;

    protected CommentManager sheetHelper;

    public PageLayout printHelper;

    public ChartControlModel chart;

    public PageSetup2 layoutInfo;

    protected SheetCache cache = new SheetCache();

    public boolean showHeaders = false;
    public boolean autoSized = false;
    public byte outlineColLevel = 56;
    public short outlineRowLevel = 3;
    public int colLeft;
    public int rowTop;
    private transient int[] reusableIndex = new int[2];
    public SelectionState cellProtection;
    public float pageBreakZoom = 0.6f;
    public AutoFilterModel selection2;
    public int frozenCol;
    public int frozenRow;
    /** the pane that has the cell cursor (PANE record; 3 = top left) */
    public short activePane = 3;
    /** the gridline colour index (WINDOW2); 64 = automatic */
    public byte gridColor = 64;
    /** the zoom was set by the user; else page break preview uses its own zoom */
    public boolean userZoomSet, usePreviewZoom;
    /** the sheet's tab id (TABID record) */
    public int tabId;
    public CVHostControlShape hostControl;


    protected OutlineBuilder pageBreaks;

    protected OutlineBuilder pageBreaksSecondary;

    protected SheetPrintTitles printTitles;

    private SheetCache cellRange = new SheetCache();

    public CellRange activeRange = null;

    protected NumberParser cellDrawHelper = new NumberParser();

    /**
     * Puts a typed value (as {@link CVWorkbook#parseValue(String)} makes) into a cell: a Double
     * as a number, a Boolean as a logical value, anything else as text.
     */
    public final void setCellValue(int row, int col, Object value, short style) {
        if (value instanceof Double) {
            setNumber(row, col, ((Double) value).doubleValue(), style);
        } else if (value instanceof Boolean) {
            setBoolean(row, col, ((Boolean) value).booleanValue(), style);
        } else {
            setStringIndex(row, col, getWorkbook().addStringIndex(String.valueOf(value)), style);
        }
    }

    /**
     * @return Returns the row break entries.
     */
    public final EntryList getLayoutMainInfo() {
        return layoutInfo.rowBreaks;
    }

    /**
     * @return the last row that holds row data or a shape anchor, or -1 if there is none.
     */
    public final int getLastUsedRow() {
        int max = -1;
        int tempMax = 0;

        if (blocks != null) {
            for (int i = blocks.length - 1; i >= 0; i--) {
                if (blocks[i] == null) {
                    continue;
                }
                // Rows are stored in blocks of 128, so block i covers rows starting at (i +
                // firstBlockIndex) * 128; with firstBlockIndex 2, block 1 starts at row 384.
                int blockStartRow = (i + firstBlockIndex) * 128;
                tempMax = ((RowInfoList) blocks[i]).expandTo(blockStartRow);
                max = Math.max(tempMax, max);
                // Blocks are scanned from the last one down, so the first block that reports a row
                // holds the highest used row and the scan can stop there.
                if (max >= 0) {
                    break;
                }
            }
        }

        // Include shapes anchored below the last row.
        int shapeCount = shapes.size();
        for (int i = 0; i < shapeCount; i++) {
            ShapeBounds lineShapeRect = (ShapeBounds) shapes.getShape(i).getBounds();
            if (lineShapeRect != null) {
                if (max < lineShapeRect.anchor.lastRow) {
                    max = lineShapeRect.anchor.lastRow;
                }
            }
        }
        return max;
    }

    /**
     * Searches for the last row that contains data.
     * 
     * @return the index of the last non-empty row or -1 if there is none.
     */
    public final int getLastRowWithContent() {
        int rowValueIndex = -1;
        int tempMax = 0;

        if (blocks != null) {
            for (int i = blocks.length - 1; i >= 0; i--) {
                if (blocks[i] == null) {
                    continue;
                }
                int blockStartRow = (i + firstBlockIndex) * 128;
                // Rows whose format is the workbook default format do not count as content here,
                // unlike getLastUsedRow, which counts any row.
                tempMax = ((RowInfoList) blocks[i]).findLastIndexByFormat(
                        ((CVWorkbook) super.getWorkbook()).formatStore, blockStartRow);
                rowValueIndex = Math.max(tempMax, rowValueIndex);
                if (rowValueIndex >= 0) {
                    break;
                }
            }
        }

        // Include visible shapes anchored below the last row.
        int shapeCount = shapes.size();
        for (int i = 0; i < shapeCount; i++) {
            ShapeBounds lineShapeRect = (ShapeBounds) shapes.getShape(i).getBounds();
            if (isVisibleShape(shapes.getShape(i)) && lineShapeRect != null) {
                if (rowValueIndex < lineShapeRect.anchor.lastRow) {
                    rowValueIndex = lineShapeRect.anchor.lastRow;
                }
            }
        }
        return rowValueIndex;
    }

    /**
     * Returns the column before the first cell, from col on, whose format flags in the mask
     * 0x3f800000 differ from 0x10000000, or the last column of the workbook.
     */
    public final int findRowRunEnd(int row, int col) {
        int b = ((CVWorkbook) super.getWorkbook()).getMaxColumn();
        while (col <= b) {
            // A cell ends the run as soon as the bits under mask 0x3f800000 differ from
            // 0x10000000; when col already fails on entry the result is col - 1.
            if ((getCellFormat(row, col).flags & 0x3f800000) != 268435456) {
                return col - 1;
            }
            col += 1;
        }
        // Reaching the workbook's last column without a break means the run extends to the end of
        // the row.
        return b;
    }

    public final int indexOfCell(int row, int col) {
        return findLastRow(rowBase, row, col, true);
    }

    /**
     * Returns the next row that exists on and after row, or endRow + 1 if there is none.
     */
    private int nextNonEmptyRow(int row, int endRow) {
        int test = row;
        while (test <= endRow) {
            if (findRow(test) != null) {
                return test;
            }
            test++;
        }
        return endRow + 1;
    }

    /**
     * Moves the iterator forwards.
     * 
     * @return the next row and column.
     */
    private int[] advanceIterator(int startRow, int startColumn, boolean useRange) {
        CellRange r = null;
        int index = getSelection().rangeIndex;
        r = getSelection().getRange(index);
        int firstRow = r.firstRow;
        int firstColumn = r.firstCol;
        // The walk is limited to the smaller of the sheet's last used row or column and the
        // current range's bounds, so empty space past the data is never visited.
        int lastRow = getLastRowIndex() < r.lastRow ? getLastRowIndex() : r.lastRow;
        short lastColumn = (short) (getLastColumnIndex() < r.lastCol ? getLastColumnIndex() : r.lastCol);

        // If we are at the end we need to move to the next range, or the
        // beginning
        if (startRow == lastRow && startColumn == lastColumn) {
            int nextRange = index + 1;
            if (nextRange >= getSelection().getRangeCount()) {
                nextRange = 0;
            }
            getSelection().rangeIndex = nextRange;
            r = getSelection().getCurrentRange();
            int row = r.firstRow;
            int col = r.firstCol;
            // The iterator is at the beginning of the next range
            reusableIndex[0] = row;
            reusableIndex[1] = col;
            return reusableIndex;
        } else {
            // useRange walks row by row, left to right; otherwise the walk goes down each column
            // before moving to the next one.
            if (useRange) {
                if (startColumn < lastColumn) {
                    startColumn++;
                } else {
                    startRow++;
                    // Rows with no row object are skipped; running past lastRow wraps to the first
                    // row of the range.
                    startRow = nextNonEmptyRow(startRow, lastRow);
                    if (startRow > lastRow) {
                        startRow = firstRow;
                    }
                    startColumn = firstColumn;
                }
            } else {
                if (startRow < lastRow) {
                    startRow++;
                    startRow = nextNonEmptyRow(startRow, lastRow);
                } else {
                    startColumn++;
                    // Past the last column the walk restarts at the range's first cell; otherwise
                    // it continues from the top of the next column.
                    if (startColumn > lastColumn) {
                        startRow = firstRow;
                        startColumn = firstColumn;
                    } else {
                        startRow = firstRow;
                    }
                }
            }
        }
        reusableIndex[0] = startRow;
        reusableIndex[1] = startColumn;
        return reusableIndex;
    }

    private int[] advanceIteratorLimited(int startRow, int startColumn, boolean useRange, int lastRow, int lastColumn) {
        if (useRange) {
            if (startColumn < lastColumn) {
                startColumn++;
            } else {
                startRow++;
                startRow = nextNonEmptyRow(startRow, lastRow);
                if (startRow > lastRow) {
                    startRow = 0;
                    startColumn = 0;
                } else {
                    startColumn = 0;
                }
            }
        } else {
            if (startRow < lastRow) {
                startRow++;
                startRow = nextNonEmptyRow(startRow, lastRow);
            } else {
                startColumn++;
                if (startColumn > lastColumn) {
                    startRow = 0;
                    startColumn = 0;
                } else {
                    startRow = 0;
                }
            }
        }
        reusableIndex[0] = startRow;
        reusableIndex[1] = startColumn;
        return reusableIndex;
    }

    public final int computeOffset(int row, int x, float twips) {
        return getRowsHeightPixels(row, x, twips, false);
    }

    public final CVRegion getPrintArea() {
        // The print area is the sheet-scoped defined name "Print_Area"; null means none is set.
        DefinedName dn = ((CVWorkbook) super.getWorkbook()).getSheetOptions().findName("Print_Area", getSheetIndex());
        return dn == null ? null : dn.asName();
    }

    /**
     * The last row to print: that of the print area's last range (as the sheet export measures it),
     * or the last row holding content when no print area is set.
     */
    public final int getPrintLastRow() {
        CVRegion area = getPrintArea();
        if (area == null) {
            return getLastRowWithContent();
        }
        CVRegion sorted = area.sortedCopy();
        int last = sorted.getCount() - 1;
        return sorted.get(last < 0 ? 0 : last).lastRow;
    }

    /** The last column to print: that of the print area's last range, or the last used column. */
    public final int getPrintLastCol() {
        CVRegion area = getPrintArea();
        if (area == null) {
            return getLastColumnIndex();
        }
        CVRegion sorted = area.sortedCopy();
        int last = sorted.getCount() - 1;
        return sorted.get(last < 0 ? 0 : last).lastCol;
    }

    /**
     * Returns the height of the given row in pixels.
     * 
     * @param row
     *            the row to measure.
     */
    public final int ensureRow(int row) {
        RowInfo rowInfo = findRow(row);
        return UnitConverter.twipsToPixels(getRowHeight(rowInfo));
    }

    public final EntryList getLayoutHeaders() {
        return layoutInfo.colBreaks;
    }

    /**
     * Gets the zoom value.
     * 
     * @return the zoom view of the sheet
     */
    public final double getZoomValue() {
        return getZoomRatio();
    }

    /**
     * For any page break work the zoom is stored in pageBreakZoom.
     * 
     * @return the zoom factor.
     */
    @Override
    public final float getZoomRatio() {
        if (isPageBreakPreview()) {
            return pageBreakZoom;
        } else {
            return super.getZoomRatio();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setup(Workbook w, int sheetIndex) {
        super.setup(w, sheetIndex);

        layoutInfo = new PageSetup2(this);
        viewHelper = new SheetViewHelper(this);
        printHelper = new PageLayout(this);
        cellProtection = new SelectionState(false, this);
        printTitles = new SheetPrintTitles(this);
        sheetHelper = new CommentManager(this);

    }

    public CVSheet(CVWorkbook workBook, int sheetIndex) {
        super(workBook, sheetIndex);
    }

    /**
     * Binds a Print_Titles name to the title columns or title rows of the page setup, parsing the
     * region from the name's formula data when none is given.
     */
    public final void setBuiltInName(DefinedName name, CVRegion region) {
        // A name with no formula data is ignored, so neither title rows nor title columns change.
        if (name.getBytes() == null) {
            return;
        }
        if (name.getText().equals("Print_Titles")) {
            if (region == null) {
                try {
                    // When parsing fails or yields no region the method returns quietly and the
                    // page setup stays as it was.
                    region = name.asName();
                    if (region == null) {
                        return;
                    }
                    name.cachedValue = region;
                } catch (Exception e) {
                    return;
                }
            }
            for (int i = 0; i < region.getRangeCount(); i++) {
                CellRange range = region.getRange(i);
                int firstRow = range.firstRow;
                int lastRow = range.lastRow;
                short firstCol = range.firstCol;
                short lastCol = range.lastCol;
                // A range that spans every row selects whole columns, so the name is stored as
                // title columns; one spanning every column is stored as title rows. A range
                // spanning neither is only logged.
                if (firstRow == 0 && lastRow == workbook.getMaxRow()) {
                    layoutInfo.titleColumns = name;
                } else if (firstCol == 0 && lastCol == workbook.getMaxColumn()) {
                    layoutInfo.titleRows = name;
                } else {
                    TFLog.warn(Category.CALC, "CVSheet setBuiltInName");
                }
            }
        }
    }

    /**
     * Clears the formula data and region of a Print_Titles name.
     */
    public static void clearBuiltInName(DefinedName name, CVRegion region) {
        // A null region leaves the name unchanged even when it is Print_Titles.
        if (region == null) {
            return;
        }
        if (name.getText().equals("Print_Titles")) {
            name.setBytes((byte[]) null);
            name.cachedValue = null;
        }
    }

    /**
     * Sets the default formats used by the sheet. This must be overridden since the column type is
     * unique to a spreadsheet worksheet.
     */
    @Override
    protected final void bindFormats(Workbook workBook) {
        defaultFormat = new CVColumnSizes((CVWorkbook) super.getWorkbook(), this,
                (com.tf.spreadsheet.doc.format.FontDescriptor) ((CVWorkbook) super.getWorkbook()).fontTable.get(0));
    }

    /**
     * Creates an instance of RowInfoList.
     * 
     * @return a compact row.
     */
    @Override
    public final CellFormatRunMap createSparseBlock() {
        return new RowInfoList(true);
    }

    /**
     * Creates a row info list to the sheet.
     * 
     * @return a row info list.
     */
    @Override
    public final CellFormatRunMap createBlock() {
        return new RowInfoList();
    }

    /**
     * Creates a row holder for the sheet.
     */
    @Override
    public final CellFormatRun createRow(short requestedRow, short formatIndex, boolean isSparse) {
        RowInfo newRow = new RowInfo(requestedRow, (short) 0, isSparse);
        return newRow;
    }

    // Row-major index when useRange is set, column-major otherwise.
    private long toLinearIndex(int row, int column, boolean useRange) {
        if(useRange){
            return row * (((CVWorkbook) super.getWorkbook()).getMaxColumn() + 1) + column;
        }else{
            return column * (((CVWorkbook) super.getWorkbook()).getMaxRow() + 1) + row;
        }
    }

    /**
     * Grows the indexed rows in this sheet.
     */
    @Override
    public final void ensureCapacity(short firstRow, short newLastRow) {
        short currentLastRow = lastBlockIndex();
        // A last block index of -1 means no blocks exist yet, so the array is sized exactly to the
        // requested span.
        if (currentLastRow == -1) {
            blocks = new RowInfoList[newLastRow - firstRow + 1];
            firstBlockIndex = firstRow;
        } else {
            // The array is only reallocated when the requested rows fall outside the current span;
            // existing blocks are shifted so they keep their row positions relative to the new
            // firstBlockIndex.
            if (firstRow < firstBlockIndex || newLastRow > currentLastRow) {
                int blockPadding = Math.min(firstRow, firstBlockIndex);
                RowInfoList[] newRows = new RowInfoList[Math.max(currentLastRow, newLastRow) - blockPadding + 1];
                System.arraycopy(blocks, 0, newRows, firstBlockIndex - blockPadding, blocks.length);
                blocks = newRows;
                firstBlockIndex = (short) blockPadding;
            }
        }
    }

    /**
     * Finds a cell containing the text.
     */
    public final boolean findCell(boolean forward, byte iteratorScope, boolean matchCase, boolean wholeCell, String text,
            int maxRow, int maxColumn) {
        // A sheet with no rows has nothing to search.
        if (getLastRowIndex() == -1) {
            return false;
        }
        int startingRow = getSelection().activeCell.firstRow;
        short startingColumn = getSelection().activeCell.firstCol;
        int index = 0;
        CellSelection selection = getSelection();
        // The whole-sheet search is used when the selection is a single cell, or the active cell's
        // merged range is the selected range.
        boolean inSingleMergedRange = selection.getRangeCount() <= 1
                && (selection.getRangeCount() == 1 && selection.getCurrentRange().isSingleCell() || getMergedRange(
                        selection.activeCell.firstRow, selection.activeCell.firstCol).equals(selection.getRange(index)));
        boolean checkWholeSheet = getSelection().getRangeCount() <= 1 && inSingleMergedRange;
        int row;
        int column;
        if (checkWholeSheet) {
            // The search starts at the cell after the active cell, so the active cell itself is
            // checked last.
            int[] rowAndColumn = advanceIteratorLimited(startingRow, startingColumn, true, maxRow, maxColumn);
            row = rowAndColumn[0];
            column = rowAndColumn[1];
            long resetIndex = toLinearIndex(row, column, true);
            long priorIndex = resetIndex;
            int resetCount = 0;
            while (true) {
                // We can now look at a cell.
                if (cellMatchesText(row, column, wholeCell, matchCase, text)) {
                    SelectionState sSProtectionRec = cellProtection;
                    // Move to the cell directly when the sheet is not protected
                    if (sSProtectionRec == null || !sSProtectionRec.isProtected()) {
                        applyCell(row, column);
                        return true;
                    }
                    // On a protected sheet, option 16384 must be set to allow selecting any cell
                    // at all; option 1024 allows locked cells, and without it only unlocked
                    // matches are selected.
                    if (!sSProtectionRec.hasOption(16384)) {
                        return false;
                    }
                    if (sSProtectionRec.hasOption(1024) || !getCellFormat(row, column).locked) {
                        applyCell(row, column);
                        return true;
                    }
                    // Skip the locked cell and move to the next one
                    int[] rowAndColumn2 = advanceIteratorLimited(row, column, true, maxRow, maxColumn);

                    row = rowAndColumn2[0];
                    column = rowAndColumn2[1];
                    long loopCutterIndex = toLinearIndex(row, column, true);
                    // Check to see if we have moved past the reset point.
                    if (priorIndex <= resetIndex && loopCutterIndex >= resetIndex
                            || loopCutterIndex == 0) {
                        resetCount++;
                    }
                    priorIndex = loopCutterIndex;
                    if (resetCount > 2) {
                        // Loop cutter to make sure we don't get stuck infinitely
                        // looping through the table.
                        return false;
                    }
                    continue;
                }

                int[] rowAndColumn2 = advanceIteratorLimited(row, column, true, maxRow, maxColumn);
                row = rowAndColumn2[0];
                column = rowAndColumn2[1];
                // Check to see if we have moved past the reset point.
                long loopCutterIndex = toLinearIndex(row, column, true);
                if (priorIndex <= resetIndex && loopCutterIndex >= resetIndex || loopCutterIndex == 0) {
                    resetCount++;
                }
                priorIndex = loopCutterIndex;
                if (resetCount > 2) {
                    // Loop cutter to make sure we don't get stuck infinitely
                    // looping through the table.
                    return false;
                }
                // Keep checking all the cells.
            }
        }
        // When the selection has several ranges or a multi-cell range, the search only walks the
        // selected ranges.
        int[] rowAndColumn = advanceIterator(startingRow, startingColumn, true);
        row = rowAndColumn[0];
        column = rowAndColumn[1];

        long resetIndex = toLinearIndex(row, column, true);
        long priorIndex = resetIndex;
        int resetCount = 0;
        while (!cellMatchesText(row, column, wholeCell, matchCase, text)) {
            rowAndColumn = advanceIterator(row, column, true);
            row = rowAndColumn[0];
            column = rowAndColumn[1];
            // Loop cutter to make sure we don't get stuck infinitely
            // looping through the table.
            // Check to see if we have moved past the reset point.
            long loopCutterIndex = toLinearIndex(row, column, true);
            // Here only crossing the start point counts, and the search stops on the second
            // crossing, so every selected cell is visited about once.
            if (priorIndex <= resetIndex && loopCutterIndex >= resetIndex) {
                resetCount++;
            }
            priorIndex = loopCutterIndex;
            if (resetCount > 1) {
                return false;
            }
            // Keep checking all the cells.
        }
        // We've found a match, make it the active cell.
        getSelection().setActiveCell(row, column);

        return true;
    }

    /**
     * Convenience method to redeclare a type.
     */
    public final CVWorkbook getWorkbook() {
        return (CVWorkbook) super.getWorkbook();
    }

    // GETTERS AND SETTERS

    public final TextRun[] getTextsAt(int row, int column) {
        // The cell's string index is used to look up its text runs in the workbook; a missing cell
        // gives null.
        if (getCell(row, column) != null) {
            return ((CVWorkbook) super.getWorkbook()).getRichText(getCell(row, column).getInt());
        }
        return null;
    }

    public final short getColumnStyle(int column) {
        return getColumnStyleIndex(((CVColumnSizes) getDefaultFormatHolder()).getColumn(column));
    }

    /**
     * @return Returns the sheetHelper.
     */
    public final CommentManager getSheetHelper() {
        return sheetHelper;
    }

    /**
     * Sets the colLeft property and notifies listeners.
     */
    public final void onIndexChangedA(int splitColumns) {
        int oldColLeft = colLeft;
        colLeft = splitColumns;
        super.firePropertyChange("colLeft", Integer.valueOf(oldColLeft), Integer.valueOf(colLeft));
    }

    public final boolean isFrozen() {
        // Bit 0x400 of optionFlags marks frozen panes.
        return (optionFlags & 0x400) == 1024;
    }

    /**
     * @return <code>true</code> if printing has been requested for this sheet.
     */
    public final boolean isPrintRequested() {
        return (visibilityFlags & 0x40) == 64;
    }

    /**
     * Is the sheet in page break mode?
     */
    private boolean isPageBreakPreview() {
        // Bit 0x1 of optionFlags marks page break preview, which also decides which zoom field is
        // read and written.
        return (optionFlags & 1) == 1;
    }

    /**
     * Sets the outline row level.
     */
    public final void onWidthChanged(short outlineRowLevel) {
        this.outlineRowLevel = outlineRowLevel;
    }

    /**
     * Changes whether the panes are frozen.
     * 
     * @param flag
     *            freeze or not?
     */
    public final void setFrozen(boolean flag, int x, int y) {
        // Nothing changes and no event fires when the frozen state is already as requested, so x
        // and y are ignored in that case.
        if (isFrozen() != flag) {
            setPageBreakPreview(flag);
            frozenCol = x;
            // Freezing also moves the split position to the frozen cell, keeping colLeft and
            // rowTop in step with frozenCol and frozenRow.
            colLeft = x;
            frozenRow = y;
            rowTop = y;
            super.firePropertyChange("sheetFrozen", Boolean.valueOf(!flag), Boolean.valueOf(flag));
        }
    }

    /**
     * Sets the outline column level.
     */
    public final void onVisibilityChanged(byte outlineColLevel) {
        this.outlineColLevel = outlineColLevel;
    }

    /**
     * Sets the leftmost visible column on the screen.
     */
    /** The top row of the window, as setTopRow keeps it. */
    public final int getTopRow() {
        return maxRow;
    }

    /** The left column of the window, as setLeftCol keeps it. */
    public final int getLeftCol() {
        return maxColumn;
    }

    public final void setLeftCol(int maxColumn) {
        int oldMaxColumn = this.maxColumn;
        this.maxColumn = maxColumn;
        super.firePropertyChange("leftCol", Integer.valueOf(oldMaxColumn), Integer.valueOf(this.maxColumn));
    }

    /**
     * Sets the leftmost visible column without notifying listeners.
     */
    public final void setLeftColSilently(int maxColumn) {
        this.maxColumn = maxColumn;
    }

    /**
     * Sets using this sheet for printing.
     * 
     * @param flag
     *            true to print the sheet
     */
    public final void setPrintRequested(boolean flag) {
        if (flag) {
            visibilityFlags |= 0x40;
            ((CVWorkbook) super.getWorkbook()).showGridlines = true;
            return;
        }
        // Turn off printing.
        visibilityFlags &= ~0x40;
    }

    /**
     * Sets the top row of the sheet.
     */
    public final void onIndexChangedC(int splitRows) {
        int oldRowTop = rowTop;
        rowTop = splitRows;
        super.firePropertyChange("rowTop", Integer.valueOf(oldRowTop), Integer.valueOf(rowTop));
    }

    /**
     * Sets or clears the 0x2 option flag and fires the showFormulas property.
     */
    public final void setShowFormulas(boolean enabled) {
        // The event fires only on an actual change of the 0x2 flag.
        if (enabled != isShowFormulas()) {
            Boolean oldValue = isShowFormulas();
            if (enabled) {
                optionFlags |= 2;
            } else {
                optionFlags &= ~2;
            }
            super.firePropertyChange("showFormulas", oldValue, Boolean.valueOf(enabled));
        }
    }

    /**
     * Sets or clears the 0x4 option flag.
     */
    public final void onFlagChangedA(boolean flag) {
        if (flag) {
            optionFlags |= 4;
        } else {
            optionFlags &= ~4;
        }
    }

    /**
     * Sets or clears the 0x200 option flag; setting it creates the outline builders if needed.
     */
    public final void onFlagChangedB(boolean flag) {
        if (flag) {
            optionFlags |= 0x200;

            // The outline builders are created once and kept when the flag is cleared later.
            if (pageBreaks == null) {
                pageBreaks = new OutlineBuilder(this);
            }
            @SuppressWarnings("unused")
            OutlineBuilder pageBreaksRef = pageBreaks;

            if (pageBreaksSecondary == null) {
                pageBreaksSecondary = new OutlineBuilder(this, (CVColumnSizes) getDefaultFormatHolder());
            }
            @SuppressWarnings("unused")
            OutlineBuilder pageBreaksSecondaryRef = pageBreaksSecondary;
        } else {
            optionFlags &= ~0x200;
        }
    }

    /**
     * Sets the sheet to set into page break mode.
     */
    public final void onFlagChangedC(boolean enable) {
        // The event fires only on an actual change, with the previous mode as the old value.
        if (enable != isPageBreakPreview()) {
            Boolean undo = isPageBreakPreview();
            if (enable) {
                optionFlags |= 1;
            } else {
                optionFlags &= ~1;
            }
            super.firePropertyChange("pageBreak", undo, Boolean.valueOf(enable));

        }
    }

    /**
     * Sets or clears the 0x8 option flag.
     */
    public final void onFlagChangedD(boolean flag) {
        if (flag) {
            optionFlags |= 8;
        } else {
            optionFlags &= ~8;
        }
    }

    /**
     * Sets or clears the 0x10 option flag.
     */
    public final void onFlagChangedE(boolean flag) {
        if (flag) {
            optionFlags |= 0x10;
        } else {
            optionFlags &= ~0x10;
        }
    }

    /**
     * Clears the window option flags (show formulas 0x2, 0x10, selected 0x20, 0x80, right to left
     * 0x100, frozen 0x400, 0x1000, 0x8000) without notifying listeners, so that a window record
     * can set them one by one.
     */
    public final void resetWindowFlags() {
        optionFlags &= ~(0x2 | 0x10 | 0x20 | 0x80 | 0x100 | 0x400 | 0x1000 | 0x8000);
    }

    /**
     * Sets the top row of the sheet.
     * 
     * @param maxRow
     *            the top row of the sheet.
     */
    public final void setTopRow(int maxRow) {
        int oldMaxRow = this.maxRow;
        this.maxRow = maxRow;
        super.firePropertyChange("topRow", Integer.valueOf(oldMaxRow), Integer.valueOf(this.maxRow));
    }

    /**
     * Sets the top row of the sheet without notifying listeners.
     * 
     * @param rowTop
     *            the top row of the sheet.
     */
    public final void setTopRowSilently(int rowTop) {
        this.maxRow = rowTop;
    }

    /**
     * Sets or clears the multiple sheet selection flag and notifies listeners.
     */
    public final void setSelected(boolean flag) {
        if (flag) {
            optionFlags |= 0x20;

        } else {
            optionFlags &= ~0x20;
        }
        // The event fires on every call, even when the flag did not change, and carries no old or
        // new value.
        super.firePropertyChange("multiSheetSelectionChanged", null, null);
    }

    /**
     * @return true when the sheet is one of the selected (grouped) sheets: the 0x20 option flag
     */
    public final boolean isWindowLocked() {
        return (optionFlags & 0x20) != 0;
    }

    /**
     * @return true when the sheet is hidden
     */
    public final boolean isHiddenMode() {
        return !visible;
    }

    /**
     * Sets whether the multiple sheets have been selected.
     */
    public final void setMultiSelectionRaw(boolean flag) {
        if (flag) {
            optionFlags |= 0x20;
        } else {
            optionFlags &= ~0x20;
        }
    }

    /**
     * Sets the frozen column.
     */
    public final void onIndexChangedE(int frozenX) {
        int oldFrozenCol = frozenCol;
        frozenCol = frozenX;
        super.firePropertyChange("x", Integer.valueOf(oldFrozenCol), Integer.valueOf(frozenCol));
    }

    /**
     * Sets the frozen row.
     */
    public final void onIndexChangedF(int frozenY) {
        int oldFrozenRow = frozenRow;
        frozenRow = frozenY;
        super.firePropertyChange("y", Integer.valueOf(oldFrozenRow), Integer.valueOf(frozenRow));
    }

    /**
     * Sets the zoom based on the current mode.
     */
    public final void setZoom(float zoomRatio) {
        Float oldZoom;
        // Only the zoom of the current mode is changed; the other mode keeps its own value.
        if (isPageBreakPreview()) {
            oldZoom = new Float(pageBreakZoom);
            pageBreakZoom = zoomRatio;
        } else {
            oldZoom = new Float(zoomFactor);
            zoomFactor = zoomRatio;
        }
        super.firePropertyChange("zoom", oldZoom, new Float(zoomRatio));
    }

    /**
     * Sets the zoom for the current mode without notifying listeners.
     */
    public final void setZoomFactor(float zoomRatio) {
        if (isPageBreakPreview()) {
            pageBreakZoom = zoomRatio;
        } else {
            zoomFactor = zoomRatio;
        }
    }

    /**
     * Removes the sheet's Print_Area name and resets the page break entries that fail the
     * CellEntries checks, dropping their duplicates.
     */
    public final void rebuildPrintAreas(CVRegion view) {

        // The sheet is made visible before its print settings are reset.
        visible = true;

        int sheet = getSheetIndex();
        AuxHelper sheetOptions = ((CVWorkbook) super.getWorkbook()).getSheetOptions();
        DefinedName print = sheetOptions.findName("Print_Area", sheet);
        if (print != null) {
            // delete current print area.
            sheetOptions.removeName(print);
        }

        List<PageBreak> es = getLayoutMainInfo().entries;
        short max = ((CVWorkbook) super.getWorkbook()).getMaxColumn();
        // Each entry that fails the check is widened to span from 0 to the last column, and later
        // entries with the same index are removed; j is decremented after each removal so the
        // shifted element is not skipped.
        for (int i = 0; i < es.size(); i++) {
            PageBreak e = es.get(i);
            if (!CellEntries.isAtLastColumn(this, e)) {
                for (int j = i + 1; j < es.size(); j++) {
                    if (es.get(j).index == e.index) {
                        es.remove(j);
                        j--;
                    }
                }
                e.start = 0;
                e.end = max;
            }
        }
        // Column break entries get the same treatment, widened to the last row.
        es = getLayoutHeaders().entries;
        int lastrow = ((CVWorkbook) super.getWorkbook()).getMaxRow();
        for (int i = 0; i < es.size(); i++) {
            PageBreak e = es.get(i);
            if (!CellEntries.isAtLastRow(this, e)) {
                for (int j = i + 1; j < es.size(); j++) {
                    if (es.get(j).index == e.index) {
                        es.remove(j);
                        j--;
                    }
                }
                e.start = 0;
                e.end = lastrow;
            }

        }
    }

    /**
     * Returns the name of the sheet.
     */
    @Override
    public String toString() {
        return "SheetName=" + sheetName;
    }

    /**
     * Sets the hidden state of a range of rows.
     */
    public final void setRangeHidden(int firstRow, int nLast, boolean bVal) {
        int i = firstRow;
        while (i <= nLast) {
            getRow(i).setHidden(bVal);
            i++;
        }
        // Carry the collapsed state to the adjacent summary row when the edge row of the range
        // has a deeper outline level.
        int checkRow = 0;
        if (sheetOptions.rowSumsBelow) {
            // The summary row is the one below the range.
            if (nLast >= ((CVWorkbook) super.getWorkbook()).getMaxRow()) {
                return;
            }
            checkRow = nLast;
            nLast += 1;
        } else {
            // The summary row is the one above the range.
            if (firstRow <= 0) {
                return;
            }
            nLast = checkRow = firstRow;
            nLast -= 1;
        }
        RowInfo rowToHide = findRow(checkRow);
        RowInfo rowAbove = findRow(nLast);
        // The summary row is created if missing, but only when the edge row of the range exists.
        if (rowToHide != null) {
            if (rowAbove == null) {
                rowAbove = getRow(nLast);
            }
            if (rowToHide.getOutlineLevel() > rowAbove.getOutlineLevel()) {
                rowAbove.setCollapsed(bVal);
            }
        }
    }

    public final CVColumnSizes getFormatSet() {
        return (CVColumnSizes) getDefaultFormatHolder();
    }

    /**
     * Convenience method to redeclare the return type.
     */
    public final RowInfo findRow(int row) {
        return (RowInfo) super.getCell(row);
    }

    /** the kind of sheet: 0 a worksheet, 2 a chart sheet (BIFF BOF of a chart substream) */
    private byte sheetKind;

    public final void setSheetKind(byte kind) {
        sheetKind = kind;
    }

    /**
     * @return the kind of sheet: 0 a worksheet, 2 a chart sheet
     */
    public final byte getSheetType() {
        return sheetKind;
    }

    /** the outline gutters (BIFF Guts) */
    public final OutlineGutter outlineGutter = new OutlineGutter();

    /** the default row height was set by the user rather than fitted to the default font */
    public boolean customDefaultHeight;

    /** rows are hidden unless they are given a height */
    public boolean zeroDefaultHeight;

    /**
     * @return a new row holding the columns firstCol to lastCol, with the sheet's default height;
     *         it joins the sheet through setCell(row, ...)
     */
    public final RowInfo createRow(int row, int firstCol, int lastCol) {
        return new RowInfo(rowDefaultHeight, (short) 0, fillMissing, firstCol, lastCol);
    }

    /** the sheet's sort options */
    public final SortSettings sortSettings = new SortSettings();

    /** the drawings anchored to the sheet's cells, which move with their cells when a range is sorted */
    public final DrawingList drawingList = new DrawingList();

    /**
     * @return the grid limits of the sheet (the last row and column index a reference may reach)
     */
    public final LimitSource getLimits() {
        return this;
    }

    /**
     * Convenience method to redeclare the return type.
     */
    public final RowInfo getRow(int row) {
        return (RowInfo) super.obtainRow(row);
    }

    /**
     * Convenience method to redeclare the return type.
     */
    public final RowInfo obtainRowInfo(int refRow, int refCol, int SFIndex) {
        return (RowInfo) super.obtainRow(refRow, refCol, SFIndex);
    }

    /**
     * Makes the given cell, or the merged range it starts, the selection of the given selection
     * and fires the selection change.
     */
    public final void moveActiveCell(CellSelection selection, int row, int column) {
        // The old selection is copied first, so listeners get the state as it was before the
        // change.
        CellSelection oldSelection = selection.copySelection();
        // A merged cell selects its whole merged range, so the active cell is always the range's
        // anchor.
        if (getCellFormat(row, column).isMerged()) {
            selection.setActiveFrom(mergedRegions.getCell(row, column));
        } else {
            selection.selectCell(row, column);
        }
        fireSelectionChanged(oldSelection, selection);
    }

    public final void applyCell(int row, int column) {
        moveActiveCell(getSelection(), row, column);
    }

    /**
     * Returns true for a missing or empty cell and for a cell of type 0 that is not hidden.
     */
    public final boolean isRowVisible(int row, int column, boolean bDisplayOutlining) {

        CellValue id = getCell(row, column);
        if (id == null || (id.isEmpty())) {
            return true;
        } else {
            boolean b;
            if (id.getType() == 0) {
                if (isRowHidden(row)) {
                    return false;
                }
                b = true;
            } else {
                b = false;
            }
            return b;
        }
    }

    /**
     * Checks a single cell for the text contained in a find function.
     */
    private boolean cellMatchesText(int row, int column, boolean wholeCell, boolean matchCase, String text) {
        CellValue sval = getCell(row, column);

        // An empty search text matches only empty cells.
        if (text.length() == 0) {
            return (sval.isEmpty());
        }
        if (sval.isEmpty()) {
            return false;
        }

        Object cellValue;
        // Type 2 cells hold a shared string index, so their raw string is compared; other types
        // are compared using their displayed text.
        if (sval.getType() == 2) {
            cellValue = ((CVWorkbook) super.getWorkbook()).stringTable.getText(sval.getInt()); // Get the string
        } else {
            cellValue = getCellText(row, column);
        }
        String content = cellValue.toString();
        // If we are ignoring case compare upper case values.
        if (!matchCase) {
            text = text.toUpperCase();
            content = content.toUpperCase();
        }
        if (wholeCell) {
            if (!content.equals(text)) {
                return false;
            }
        } else if (content.indexOf(text) == -1) {
            return false;
        }
        // If we have a hidden row or column cell do not return true.
        RowInfo row1 = findRow(row);
        if (row1 != null && row1.isHidden()) {
            return false;
        }
        OutlineRange zNumberFormat = ((CVColumnSizes) getDefaultFormatHolder()).getColumn(column);
        if (zNumberFormat != null && zNumberFormat.isHidden()) {
            return false;
        }
        CellRange origin = getMergedRange(row, column);
        // Only the anchor cell of a merged range matches, so one merged block is not found several
        // times.
        if (row == origin.firstRow && column == origin.firstCol) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean hasCellBorder(int row, int column) {

        com.tf.spreadsheet.doc.format.CellFormat format = getCellFormat(row, column);
        return format.borderLeft != 0 || format.borderRight != 0 || format.borderTop != 0
                || format.borderBottom != 0;
    }

    public final void fireChange(String name, Object oldValue, Object newValue) {
        super.firePropertyChange(name, oldValue, newValue);
    }

    @Override
    public final void setChart(ChartModel oldChart) {
        if (oldChart instanceof ChartControlModel) {
            chart = (ChartControlModel) oldChart;
        }
    }

    @Override
    public final FilterColumnContainer getFilterColumns(CellRange range) {
        selection2 = new AutoFilterModel(this, range, false);
        return selection2;
    }

    private HeaderFooterCodeParser autoFilter;

    public final HeaderFooterCodeParser getOrCreateFilter(byte partType, boolean clearStyleNames) {

        if (this.autoFilter == null) {
            this.autoFilter = new HeaderFooterCodeParser(this, partType);
        }

        // The parser is shared and reset on every call, so a parser returned earlier changes its
        // part type, font and style names whenever this is called again.
        this.autoFilter.partType = partType;
        this.autoFilter.context = this;
        this.autoFilter.loadCurrentFont();
        HeaderFooterCodeParser autoFilter = this.autoFilter;
        if (clearStyleNames) {
            autoFilter.styleNames = null;
        } else {
            autoFilter.styleNames = HeaderFooterCodeParser.defaultStyleNames();
        }
        return this.autoFilter;
    }

    /**
     * Returns the shared filter parser; the flag is ignored and the style names are always cleared.
     */
    @Override
    public final FormatCodeParser getFormatCodeParser(byte partType, boolean flag) {
        return getOrCreateFilter(partType, true);
    }

    @Override
    public final FilterColumnContainer getAutoFilter() {
        return selection2;
    }

    public final ProtectionSettings getStyleSheet() {
        return cellProtection;
    }

    @Override
    public final CommentStore getComments() {
        return sheetHelper;
    }

    public final PageSetup2 getFormatD() {
        return layoutInfo;
    }


    @Override
    public final PageBreakContainer getColumnPageBreaks() {
        return getLayoutHeaders();
    }

    @Override
    public final CellFormatRun getCell(int row) {
        return findRow(row);
    }

    @Override
    public final CellFormatRun obtainRow(int refRow, int refCol, int SFIndex) {
        return obtainRowInfo(refRow, refCol, SFIndex);
    }

    @Override
    public final PageBreakContainer getRowPageBreaks() {
        return getLayoutMainInfo();
    }

    public final CellFormatRun getRowHolder(int row) {
        return getRow(row);
    }
}
