/*
 * Computes and hit-tests the grid geometry of a slide table in pixels. layoutTable must run first:
 * it fills columnWidths and rowHeights, sums them into bounds, and keeps a measured RootView per
 * text cell in cellViews. getCellBounds then adds those sizes to an origin, covering merged spans.
 * findCellAt runs hitTestCellEdge on each cell to report which cell, and which of its edges, a
 * zoomed point touches.
 */
package com.tf.thinkdroid.show.graphics;

import com.tf.common.util.algo.SparseArray;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.TextBody;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.text.RootView;

import com.tf.awt.Insets;
import com.tf.awt.geom.Rectangle2D;

public final class TableLayout {
    /**
     * Column의 각각의 width를 저장
     */
    public float[] columnWidths;
    /**
     * Row의 각각의 height를 저장
     */
    public float[] rowHeights;
    /**
     * Table의 bounds
     */
    public RectangularBounds bounds;
    
    // cell views laid out by layoutTable, keyed by row and cell index
    public SparseArray<RootView> cellViews = new SparseArray<RootView>();
    /**
     * Table의 Table Cell Default Padding
     */
    private Insets cellPadding = new Insets(72, 144, 72, 144);

    /**
     * Starts from origin 0, 0, so the rectangle is relative to the table. The indexes are
     * forwarded in the same order, so columnIndex offsets by rowHeights here.
     */
    public final com.tf.awt.geom.Rectangle2D getCellBounds(TableElementList<TableCell> cellList, int columnIndex, int rowIndex, boolean bCheckSpan) {
        float x = 0;
        float y = 0;

        return computeCellBounds(cellList, x, y, columnIndex, rowIndex, bCheckSpan);
    }

    /**
     * The parameter named rowIndex selects the column: it sums columnWidths for x and picks the
     * cell from cellList. The parameter named columnIndex sums rowHeights for y. With bCheckSpan,
     * a merged cell covers its spans; for example, widths {100, 80, 60}, rowIndex 1 and gridSpan 2
     * give an x offset of 100 and w of 140.
     */
    private com.tf.awt.geom.Rectangle2D computeCellBounds(TableElementList<TableCell> cellList, float x, float y, int columnIndex, int rowIndex, boolean bCheckSpan) {
        float w = 0;
        float h = 0;

        // An index past the arrays ends the offset sums early and keeps whatever was summed so
        // far.
        try {
            for (int i = 0; i < rowIndex; i++) {
                x += this.columnWidths[i];
            }
            for (int i = 0; i < columnIndex; i++) {
                y += this.rowHeights[i];
            }
        } catch (Exception e) {
        }

        // Check the every cell rectangle
        // merge support
        try {
            TableCell cell = cellList.get(rowIndex);
            if (!bCheckSpan || cell.getGridSpan().intValue() <= 1) {
                w = this.columnWidths[rowIndex];
            } else {
                w = 0;
                for (int mergeIndex = rowIndex; mergeIndex < (rowIndex + cell.getGridSpan().intValue()); mergeIndex++) {
                    w += this.columnWidths[mergeIndex];
                }
            }
            h = 0;
            if (!bCheckSpan || cell.getRowSpan().intValue() <= 1) {
                h = this.rowHeights[columnIndex];
            } else {
                h = 0;
                for (int mergeIndex = columnIndex; mergeIndex < (columnIndex + cell.getRowSpan().intValue()); mergeIndex++) {
                    h += this.rowHeights[mergeIndex];
                }
            }

        } catch (Exception e) {

        }
        // A failure above, such as a missing cell or a span past the grid, leaves w and h at
        // whatever they had reached, which is 0 if summing never started.
        return new com.tf.awt.geom.Rectangle2D.Float(x, y, w, h);
    }

    /**
     * Gives slide-level bounds: the table's position is converted to pixels and used as the start
     * offset. The arguments are swapped into computeCellBounds, so rowIndex sums heights and
     * columnIndex sums widths.
     */
    public final com.tf.awt.geom.Rectangle2D getCellBounds(ShowTableShape tableShape, int rowIndex, int columnIndex) {
        RectangularBounds rbTable = (RectangularBounds) tableShape.getBounds();

        float x = ShowUtils.toPixels(rbTable.getX());
        float y = ShowUtils.toPixels(rbTable.getY());

        TableElementList<TableRow> rowList = tableShape.getTableRowList();
        TableRow row = rowList.get(rowIndex);

        TableElementList<TableCell> cellList = row.getTableCellList();

        return computeCellBounds(cellList, x, y, rowIndex, columnIndex, true);
    }

    /**
     * Packs a hit into a CellInfo; selectedLine carries the hitTestCellEdge code.
     */
    public static CellInfo createCellInfo(TableElementList<TableRow> rowList, int rowIndex, int colIndex, int selectedLine, Rectangle2D cellRect) {
        TableElementList<TableCell> cellList = rowList.get(rowIndex).getTableCellList();
        TableCell cell = cellList.get(colIndex);

        CellInfo cellInfo = new CellInfo();
        cellInfo.selectedCell = cell;
        cellInfo.cellBounds = cellRect;
        cellInfo.rowIndex = rowIndex;
        cellInfo.colIndex = colIndex;
        cellInfo.selectedLine = selectedLine;

        return cellInfo;
    }

    /**
     * Returns -1 when the point misses the cell, 1 on its right edge, 2 on its bottom edge and 0 otherwise.
     */
    public static int hitTestCellEdge(ShowTableShape tableShape, Rectangle2D cellRect, float zoomLevel, float xPos, float yPos, int rowIndex, int columnIndex, float hitRange) {
        // The unzoomed pixel rectangle is scaled by zoomLevel, so xPos, yPos and hitRange are in
        // zoomed pixels. For example, a cell at x 10 with width 100 and zoom 2 spans 20 to 220.
        double editAreaMinWidth = cellRect.getX() * zoomLevel;
        double editAreaMinHeight = cellRect.getY() * zoomLevel;
        double editAreaMaxWidth = editAreaMinWidth + cellRect.getWidth() * zoomLevel;
        double editAreaMaxHeight = editAreaMinHeight + cellRect.getHeight() * zoomLevel;

        // With hitRange 5 in that example, xPos 100 is inside the cell and defers to the row test.
        // xPos 218 falls in the band around the right edge. A point near the left edge matches
        // neither and gives -1.
        if (xPos > editAreaMinWidth + hitRange && xPos + hitRange < editAreaMaxWidth) {
            return hitTestRowEdge(tableShape, yPos, rowIndex, hitRange, editAreaMinHeight, editAreaMaxHeight);
        } else if (xPos >= editAreaMaxWidth - hitRange && xPos <= editAreaMaxWidth + hitRange && hitTestRowEdge(tableShape, yPos, rowIndex, hitRange, editAreaMinHeight, editAreaMaxHeight) != -1) {
            // A right-edge hit, including the bottom-right corner, reports 1. In the last column
            // it counts as an ordinary hit and reports 0.
            if (columnIndex == tableShape.getColumnSize().intValue() - 1) {
                return 0;
            } else {
                return 1;
            }
        }
        
        return -1;
    }

    /**
     * Applies the same banding on the vertical axis. Inside gives 0, and within hitRange of the
     * bottom edge gives 2 unless this is the last row. Anything else, including the band at the
     * top edge, gives -1.
     */
    private static int hitTestRowEdge(ShowTableShape tableShape, float yPos, int rowIndex, float hitRange, double editAreaMinHeight, double editAreaMaxHeight) {
        if (yPos > editAreaMinHeight + hitRange && yPos + hitRange < editAreaMaxHeight) {
            return 0;
        } else if (yPos >= editAreaMaxHeight - hitRange && yPos <= editAreaMaxHeight + hitRange) {
            if (rowIndex == tableShape.getRowSize().intValue() - 1) {
                return 0;
            } else {
                return 2;
            }
        }
        
        return -1;
    }

    /**
     * Sizes the arrays from the shape's column and row counts and reuses the bounds object across
     * calls, resetting its size. Widths come from the grid columns and heights from the rows, and
     * neither is ever smaller than the default padding.
     */
    public final void layoutTable(ShowActivity activity, ShowTableShape tableShape) {
        this.columnWidths = new float[tableShape.getColumnSize().intValue()];
        this.rowHeights = new float[tableShape.getRowSize().intValue()];
        
        if (bounds == null) {
            bounds = new RectangularBounds();
        }

        RectangularBounds rbTable = (RectangularBounds) tableShape.getBounds();

        // Initial value Setting

        bounds.setX((int) ShowUtils.toPixels(rbTable.getX()));
        bounds.setY((int) ShowUtils.toPixels(rbTable.getY()));

        bounds.setWidth(0);
        bounds.setHeight(0);

        // region Check Column Width
        
        float[] oldColumnWidths = this.columnWidths;

        // Column의 altWidth가 없으므로 gridColumn에서 width값을 갖고 있다.
        TableElementList<TableGridColumn> colList = tableShape.tableGrid.getGridColumnList();

        // oldColumnWidths is the same array as columnWidths, so these writes fill the field. The
        // width is rounded after each addition, so the table width is a running rounded total.
        for (int columnIndex = 0; columnIndex < colList.size(); ++columnIndex) {

            TableGridColumn oldColumn = colList.get(columnIndex);

            // table cell padding
            float cellPaddingHorizontal = this.getHorizontalPadding();
            float newColumnWidth = ShowUtils.toPixels(oldColumn.getWidth().getValue().longValue());
            if (cellPaddingHorizontal > newColumnWidth) {
                newColumnWidth = cellPaddingHorizontal;
            }
            oldColumnWidths[columnIndex] = newColumnWidth;
            // Table Bounds의 Width를 가져오자.
            bounds.setWidth(Math.round(bounds.getWidth() + oldColumnWidths[columnIndex]));
        }

        // endregion

        // region Check Row Columns and Height Size
        float[] oldRowHeights = this.rowHeights;

        // table Dml의 grid에서 가져오는 것이 아닌 RowList에서 가져오자.
        TableElementList<TableRow> rowList = tableShape.getTableRowList();
        // A row is as tall as its tallest non-merged cell's text plus vertical margins, but no
        // less than its stored height and the vertical padding. For example, text 40 plus margins
        // 10 against a stored 30 gives 50.
        for (int rowIndex = 0; rowIndex < rowList.size(); ++rowIndex) {
            TableRow oldRowColumn = rowList.get(rowIndex);
            // table cell padding
            float cellPaddingVertical = this.getVerticalPadding();
            float newRowHeight = ShowUtils.toPixels(oldRowColumn.getRowHeight().getValue().longValue());

            TableElementList<TableCell> cellList = oldRowColumn.getTableCellList();
            float maxHeight = 0;
            for (int cellIndex = 0; cellIndex < cellList.size(); cellIndex++) {
                TableCell cell = cellList.get(cellIndex);

                // skip vertical & horizontal merge cell
                if (cell.isHorizontalMerge() || cell.isVerticalMerge()) {
                    continue;
                }

                TextBody tb = cell.getTextBody();

                float textHeight = 0;
                float textWidth = 0;
                if (tb != null) {
                    /* cell이 가지고 있는 span value를 가져온다 */
                    final Integer spanValue = cell.getGridSpan();
                    // A cell spanning columns is measured across all of them; for example, widths
                    // 100 and 80 with margins of 10 give 170. A single cell past the width array
                    // is measured at width 0.
                    if (spanValue.intValue() > 1) {
                        for (int mergeIndex = cellIndex; mergeIndex < (cellIndex + spanValue.intValue()); mergeIndex++) {
                            textWidth += oldColumnWidths[mergeIndex];
                        }
                        
                        /* 현재까지 구한 widht에서 left, right margin을 제거 해준다 */
                        textWidth -= this.getCellHorizontalMargin(cell);
                    } else {
                        textWidth = (oldColumnWidths.length > cellIndex) ? (oldColumnWidths[cellIndex] - this.getCellHorizontalMargin(cell)) : 0;
                    }

                    DefaultStyledDocument doc = tb.doc;
                    // A fresh view is measured at the text width with height 0 and kept under the
                    // row and cell key, replacing any earlier view for that cell.
                    RootView tv = new RootView(activity);
                    tv.setup(doc, textWidth, 0, 1);
                    tv.updateTextBounds();
                    textHeight = tv.getContentHeight();
                    cellViews.put(ShowUtils.toCellKey(rowIndex, cellIndex), tv);
                }

                TableCellProperties cellProperty = cell.getTableCellProperties();
                float topMargin;

                STCoordinate altTopMargin = cellProperty.getTopMargin();
                STCoordinate altBottomMargin = cellProperty.getBottomMargin();

                // cell의 margin값이 있으면 그 값을 가져온다. 없으면 default 값을 가져온다
                if (altTopMargin != null && altBottomMargin != null) {
                    // Both margins must be present, and their sum is converted to pixels as one
                    // value.
                    Long lineTop = altTopMargin.getValue();
                    Long lineBottom = altBottomMargin.getValue();

                    topMargin = ShowUtils.toPixels(lineTop.longValue() + lineBottom.longValue());
                } else {
                    topMargin = this.getVerticalPadding();
                }

                float newCellHeight = textHeight + topMargin;

                // Row span이면 아무것도 하지 않는다..
                if (cell.isRowSpan()) {
                    continue;
                }

                // Keeps a running maximum over the row's cells. Cells that span rows are still
                // measured and stored above, but they do not raise it.
                if (maxHeight > newCellHeight) {
                    newCellHeight = maxHeight;
                }
                maxHeight = newCellHeight;
            }
            if (newRowHeight > maxHeight) {
                maxHeight = newRowHeight;
            }

            // Row height 설정
            if (oldRowHeights.length > rowIndex) {
                // The padding floor and the height sum apply only to rows that have a slot in
                // rowHeights.
                if (cellPaddingVertical > maxHeight) {
                    maxHeight = cellPaddingVertical;
                }
                oldRowHeights[rowIndex] = maxHeight;
                
                bounds.setHeight(Math.round(bounds.getHeight() + oldRowHeights[rowIndex]));
            }
        }
        // endregion
    }
    
    /**
     * cellPadding holds the default top, left, bottom and right padding. Each side is converted
     * and truncated to whole pixels before summing, so the result is whole even though it is a
     * float.
     */
    private float getHorizontalPadding() {
       return (int)ShowUtils.toPixels(this.cellPadding.left) + (int)ShowUtils.toPixels(this.cellPadding.right);
    }
    
    private float getVerticalPadding() {
        return (int)ShowUtils.toPixels(this.cellPadding.top) + (int)ShowUtils.toPixels(this.cellPadding.bottom);
    }
    
    /**
     * Returns the left plus right margin in pixels, and falls back to the default horizontal
     * padding unless both margins are set.
     */
    private float getCellHorizontalMargin(TableCell cell) {
        TableCellProperties cellProperty = cell.getTableCellProperties();
        STCoordinate altLeftMargin = cellProperty.getLeftMargin();
        STCoordinate altRightMargin = cellProperty.getRightMargin();
        
        // cell의 margin값이 있으면 그 값을 가져온다. 없으면 default 값을 가져온다
        float cellLeftMargin;
        if (altLeftMargin != null && altRightMargin != null) {
            Long lineLeft = altLeftMargin.getValue();
            Long lineRight = altRightMargin.getValue();
            cellLeftMargin = ShowUtils.toPixels(lineLeft.longValue() + lineRight.longValue());
        } else {
            cellLeftMargin = this.getHorizontalPadding();
        }
        
        return cellLeftMargin;
    }

    /**
     * TableShape의 선택된 Cell정보를 가져온다.
     * 
     * @param tableShape
     * @param zoomLevel
     * @param x
     * @param y
     * @return CellInfo
     */
    public final CellInfo findCellAt(ShowTableShape tableShape, float zoomLevel, float x, float y) {
        // Scans row by row and column by column, and takes the first cell whose hit test is not
        // -1, so where the bands of neighbouring cells overlap, the earlier cell wins. It then
        // repeats the test to get the edge code, and returns null when no cell is hit.
        CellInfo cellInfo = null;
        Integer[] selectedViewPos = null;

        // 현재 인자로 받은 x, y포지션으로 클릭된 cell의 row, column index를 구해온다.
        Integer rowSize = tableShape.getRowSize();
        Integer columnSize = tableShape.getColumnSize();
        scanCell: {
            // A null row or column count skips the scan, and the method returns null.
            if (rowSize != null && columnSize != null) {
                for (int rowIndex = 0; rowIndex < rowSize; rowIndex++) {
                    for (int columnIndex = 0; columnIndex < columnSize; columnIndex++) {
                        com.tf.awt.geom.Rectangle2D cellRect = this.getCellBounds(tableShape, rowIndex, columnIndex);
                        if (cellRect != null && hitTestCellEdge(tableShape, cellRect, zoomLevel, x, y, rowIndex, columnIndex, 5) != -1) {
                            selectedViewPos = new Integer[] { rowIndex, columnIndex };
                            break scanCell;
                        }
                    }
                }
            }
        }

        if (selectedViewPos != null) {
            // 기존의 selectedRect를 획득한다.
            int rowIndex = selectedViewPos[0].intValue();
            int columnIndex = selectedViewPos[1].intValue();

            // cell의 범위만 추출한다.
            com.tf.awt.geom.Rectangle2D cellRect = this.getCellBounds(tableShape, rowIndex, columnIndex);
            int index = hitTestCellEdge(tableShape, cellRect, zoomLevel, x, y, rowIndex, columnIndex, 5);
            if (index == -1) {
                return null;
            }
            TableElementList<TableRow> rowList = tableShape.getTableRowList();
            cellInfo = TableLayout.createCellInfo(rowList, rowIndex, columnIndex, index, cellRect);
        }

        return cellInfo;
    }
    
    /**
     * Copies the sizes and bounds but leaves cellViews empty in the copy; layoutTable must have
     * run first, since the arrays and bounds are dereferenced.
     */
    @Override
    public final Object clone() {
        TableLayout c = new TableLayout();
        c.columnWidths = this.columnWidths.clone();
        c.rowHeights = this.rowHeights.clone();
        c.bounds = (RectangularBounds) this.bounds.clone();
        return c;
    }
}
