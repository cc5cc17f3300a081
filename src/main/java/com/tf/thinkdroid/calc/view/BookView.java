/*
 * Keeps the scrolling pane in gridState plus up to three frozen panes (top rows, left columns and
 * their corner). These are laid out lazily in ensureLayout whenever layoutValid has been cleared
 * by relayout or a size change. Gestures become property change events that pass through
 * fireEvent, which first applies them here in propertyChange and then forwards them, so the view
 * and its listeners follow the same stream. Every frame draws in a fixed order: layout, selection
 * sync from the sheet, scrolling cells, shapes, frozen panes, and headers last, so each layer
 * covers the ones before it. Zoom and selections made here are written back to the sheet.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.thinkdroid.calc.view.data.CellPoolItem;
import com.tf.thinkdroid.calc.view.data.RowEntry;
import com.tf.thinkdroid.calcchart.ChartEventListener;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The view of a workbook: it holds the book, the sheet in sight and where the sheet is scrolled to
 * (first row/column and the pixels into them) at which zoom, and draws the column and row headers
 * and the cells (through a SheetRenderer) with the sheet's shapes over them (SheetShapeRenderer). Drags scroll (in selection mode they select a range), pinches zoom, a tap selects a cell; the
 * changes go out as property change events ("movedBy", "zoom", "selction") to the listeners.
 */
public class BookView extends View implements PropertyChangeListener, ChartEventListener {

    /**
     * setZoom clamps every zoom, pinch results included, into this range; for example, 5.0 becomes
     * 4.0 and 0.05 becomes 0.1.
     */
    private static final float MIN_ZOOM = 0.1F;
    private static final float MAX_ZOOM = 4.0F;
    private static final int HEADER_BG = 0xFFF0F0F0;
    private static final int HEADER_LINE = 0xFFB0B0B0;

    public CVWorkbook book;
    public CVSheet sheet;
    /** the sheet the viewer works on (find switches it) */
    public CVSheet currentSheet;
    /** the active cell of the sheet */
    public final CellCursor cellCursor = new CellCursor();
    public boolean selectionModeActive;
    public boolean keyboardVisible;
    public boolean rowSelectionEnabled;
    public boolean actionMode;

    /** true while the zoom follows the view's width (a zoom chosen by the user ends it) */
    public boolean autoZoom;
    /** the cell selection is drawn */
    public boolean cellSelectionVisible = true;
    /** a dialog of the viewer is open over the view */
    private boolean showDialog;
    /** the shape the shape tracker works on, or null */
    private Object shapeTrackerTarget;
    /** the sheet's active cell as last taken into the view's selection */
    private int syncedRow = -1;
    private int syncedCol = -1;

    /** The active cell of the shown sheet. */
    public final class CellCursor {
        /**
         * Read from the sheet's selection on every call, so it follows changes made elsewhere
         * without syncing; with no sheet it reports 0.
         */
        public int getRow() {
            return sheet != null ? sheet.getSelection().getActiveRow() : 0;
        }

        public int getCol() {
            return sheet != null ? sheet.getSelection().getActiveCol() : 0;
        }
    }

    /** the scrolling pane; with frozen panes also the fixed rows (top), columns (left) and corner */
    protected final GridViewState gridState = new GridViewState();
    private final GridViewState topPane = new GridViewState();
    private final GridViewState leftPane = new GridViewState();
    private final GridViewState cornerPane = new GridViewState();
    /**
     * Counts of frozen rows and columns, 0 when the sheet is not frozen; the scrolling pane never
     * starts before them.
     */
    private int frozenRows;
    private int frozenCols;
    protected final SheetRenderer renderer;
    /** the sheet's shapes (charts, pictures, comments), placed from the scrolling pane's first cell */
    private SheetShapeRenderer shapeRenderer;
    private SheetScrollController shapeViewport;
    private final CopyOnWriteArrayList<PropertyChangeListener> listeners = new CopyOnWriteArrayList<PropertyChangeListener>();
    private final Paint headerPaint = new Paint();
    private final Paint headerText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    /**
     * Cleared by relayout and by size changes; ensureLayout recomputes the headers and panes only
     * when it is false.
     */
    private boolean layoutValid;
    /**
     * Header sizes in pixels, computed in ensureLayout from the zoom and the largest row number.
     */
    private int headerWidth;
    private int headerHeight;

    public BookView(Context context) {
        super(context);
        renderer = new SheetRenderer(context);
        renderer.cacheEnabled = false;
        headerText.setColor(Color.DKGRAY);
        headerText.setTextAlign(Paint.Align.CENTER);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // Claiming the down event lets the detector go on to deliver scrolls, taps and long
            // presses for this touch.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            // dx and dy are the finger travel since the last callback, positive when moving left
            // or up, so they scroll toward later columns and rows. When the start event is
            // missing, the drag scrolls instead of selecting.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (selectionModeActive && e1 != null) {
                    selectRange((int) e1.getX(), (int) e1.getY(), (int) e2.getX(), (int) e2.getY());
                } else {
                    fireEvent(CVMutableEvent.create(BookView.this, "movedBy", null, new Point((int) dx, (int) dy)));
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                selectCellAt((int) e.getX(), (int) e.getY());
                return true;
            }

            // The cell is selected first. Listeners alone, not this view, are then asked to enter
            // selection mode, after which drags select ranges.
            @Override
            public void onLongPress(MotionEvent e) {
                selectCellAt((int) e.getX(), (int) e.getY());
                for (PropertyChangeListener l : listeners) {
                    l.propertyChange(CVMutableEvent.create(BookView.this, "selectionMode", null, Boolean.TRUE));
                }
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            // The requested zoom is the current zoom times the pinch's scale factor; for example,
            // 1.5 × 1.2 asks for 1.8, and setZoom clamps and applies it.
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                fireEvent(CVMutableEvent.create(BookView.this, "zoom", null,
                        Float.valueOf(gridState.zoomFactor * detector.getScaleFactor())));
                return true;
            }
        });
    }

    /** shows the workbook, at its active sheet */
    public void setBook(CVWorkbook book) {
        this.book = book;
        refreshSheet(book.getActiveSheet2());
    }

    /** shows the sheet from its window's top left cell (getTopRow/getLeftCol) at the sheet's zoom */
    public void refreshSheet(CVSheet sheet) {
        this.sheet = sheet;
        currentSheet = sheet;
        // Resetting the synced cell makes the next draw take the new sheet's selection into the
        // view.
        syncedRow = -1;
        syncedCol = -1;
        gridState.setDocument(sheet);
        topPane.setDocument(sheet);
        leftPane.setDocument(sheet);
        cornerPane.setDocument(sheet);
        // The frozen counts must be known before the first row and column are chosen, because the
        // scrolling pane may not start inside the frozen area. For example, top row 2 with 4
        // frozen rows starts at row 4.
        updateFrozen();
        gridState.firstRow = Math.max(frozenRows, sheet.getTopRow());
        gridState.firstColumn = Math.max(frozenCols, sheet.getLeftCol());
        gridState.offsetX = 0;
        gridState.offsetY = 0;
        gridState.resetSelection(-1);
        float zoom = sheet.getZoomRatio();
        // Only gridState takes the sheet zoom here, with a non-positive value treated as 1;
        // ensureLayout copies it to the frozen panes.
        gridState.zoomFactor = zoom > 0 ? zoom : 1.0F;
        relayout();
    }

    private void updateFrozen() {
        // A negative frozen count from the sheet is treated as 0.
        frozenRows = sheet.isFrozen() ? Math.max(0, sheet.frozenRow) : 0;
        frozenCols = sheet.isFrozen() ? Math.max(0, sheet.frozenCol) : 0;
    }

    /**
     * Freezes the rows above and the columns left of the selected cell (or of the top left cell in
     * sight when nothing is selected), or unfreezes.
     */
    public void setFreezePanes(boolean freeze) {
        if (sheet == null) {
            return;
        }
        if (freeze) {
            // The freeze point is the selection's first cell when there is one (negative means
            // none), else the top-left cell in sight.
            int row = gridState.selFirstRow >= 0 ? gridState.selFirstRow : gridState.firstRow;
            int col = gridState.selFirstCol >= 0 ? gridState.selFirstCol : gridState.firstColumn;
            // The sheet takes the column before the row.
            sheet.setFrozen(true, col, row);
        } else {
            sheet.setFrozen(false, 0, 0);
        }
        updateFrozen();
        // After a freeze, the scrolling pane is moved past the frozen rows and columns so they are
        // not shown twice; only the moved axis loses its pixel offset.
        if (gridState.firstRow < frozenRows) {
            gridState.firstRow = frozenRows;
            gridState.offsetY = 0;
        }
        if (gridState.firstColumn < frozenCols) {
            gridState.firstColumn = frozenCols;
            gridState.offsetX = 0;
        }
        relayout();
    }

    public boolean isFrozen() {
        return frozenRows > 0 || frozenCols > 0;
    }

    /** lays the cells out again and redraws */
    public void relayout() {
        // Layout is rebuilt lazily at the next draw; postInvalidate schedules that draw and may be
        // called from any thread.
        layoutValid = false;
        renderer.invalidate();
        postInvalidate();
    }

    /**
     * Without relayout, only the renderer's drawing is refreshed and the current layout is kept.
     */
    public void refreshDrawing(boolean relayout) {
        if (relayout) {
            relayout();
        } else {
            renderer.invalidate();
            postInvalidate();
        }
    }

    public float getZoom() {
        return gridState.zoomFactor;
    }

    public void setZoom(float zoom) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        // An unchanged zoom causes no relayout. A new one goes to all four panes and back to the
        // sheet.
        if (zoom != gridState.zoomFactor) {
            gridState.zoomFactor = zoom;
            topPane.zoomFactor = zoom;
            leftPane.zoomFactor = zoom;
            cornerPane.zoomFactor = zoom;
            if (sheet != null) {
                sheet.setZoom(zoom);
            }
            relayout();
        }
    }

    public GridViewState getGridState() {
        return gridState;
    }

    public int getHeaderWidth() {
        return headerWidth;
    }

    public int getRowHeaderWidth() {
        return headerWidth;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    /** the width of the grid's area in the view (one pane) */
    public int getSheetWidth(int pane) {
        return Math.max(0, getWidth() - headerWidth);
    }

    public int getSheetHeight(int pane) {
        return Math.max(0, getHeight() - headerHeight);
    }

    /** the shape's box on the shown sheet, in pixels at zoom 1 from the sheet's top-left corner */
    public com.tf.awt.Rectangle getShapeRect(com.tf.cvcalc.doc.ShapeBounds bounds) {
        return com.tf.cvcalc.doc.util.CellGeometry.getCellBounds(sheet, bounds);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Duplicates are ignored, so a listener added twice is told once.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        listeners.remove(l);
    }

    /** applies the event here and then tells the listeners */
    public void fireEvent(PropertyChangeEvent e) {
        // Applying the event first means the view has already scrolled or zoomed when listeners
        // see it.
        propertyChange(e);
        for (PropertyChangeListener l : listeners) {
            l.propertyChange(e);
        }
    }

    /** an event raised by a part of the view (headers ...): applied and handed on like the view's own */
    @Override
    public void handleEvent(PropertyChangeEvent e) {
        fireEvent(e);
    }

    /** applies the event here only */
    public void dispatchEvent(PropertyChangeEvent e) {
        propertyChange(e);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        String name = e.getPropertyName();
        // Events are ignored until a sheet is shown, and unnamed events are always ignored.
        if (sheet == null || name == null) {
            return;
        }
        if ("movedBy".equals(name)) {
            Point d = (Point) e.getNewValue();
            if (d != null) {
                scrollByPixels(d.x, d.y);
            }
        } else if ("zoom".equals(name)) {
            Object v = e.getNewValue();
            if (v instanceof Number) {
                setZoom(((Number) v).floatValue());
            }
        } else if ("activeSheet".equals(name) || "sheetChanged".equals(name)) {
            // Both names reload whichever sheet the book marks active, at that sheet's stored
            // top-left cell.
            if (book != null) {
                refreshSheet(book.getActiveSheet2());
            }
        } else {
            // Any other named event only redraws and keeps the layout.
            refreshDrawing(false);
        }
    }

    /** scrolls the sheet by dx, dy pixels (positive: towards the end), never before A1 */
    public void scrollByPixels(int dx, int dy) {
        GridViewState s = gridState;
        int x = s.offsetX + dx;
        int col = s.firstColumn;
        // Moving back, whole columns are stepped over until the offset is no longer negative or
        // the first unfrozen column is reached. For example, offset 10 with dx -30 gives -20, and
        // stepping back over a 64 px column leaves offset 44 in that column.
        while (x < 0 && col > frozenCols) {
            col--;
            x += s.getColWidth(col, false);
        }
        // At the first unfrozen column the rest of a backward move is dropped, so the pane stops
        // at its start.
        if (x < 0) {
            x = 0;
        }
        int maxCol = Math.max(0, (int) sheet.getMaxColumn());
        int w;
        // Moving forward, an offset at least as wide as the current column carries over to the
        // next one, stopping at getMaxColumn.
        while (col < maxCol && x >= (w = s.getColWidth(col, false))) {
            x -= w;
            col++;
        }
        int y = s.offsetY + dy;
        int row = s.firstRow;
        // Rows follow the same two steps with row heights, bounded by the frozen rows and by
        // getMaxRow.
        while (y < 0 && row > frozenRows) {
            row--;
            y += s.getRowHeight(row, false);
        }
        if (y < 0) {
            y = 0;
        }
        int maxRow = Math.max(0, sheet.getMaxRow());
        int h;
        while (row < maxRow && y >= (h = s.getRowHeight(row, false))) {
            y -= h;
            row++;
        }
        s.firstColumn = col;
        s.offsetX = x;
        s.firstRow = row;
        s.offsetY = y;
        relayout();
    }

    /** scrolls one row up */
    public void scrollUp() {
        // scrollTo raises a row that lands in the frozen area, so no lower bound is needed here.
        scrollTo(gridState.firstRow - 1, gridState.firstColumn);
    }

    /** scrolls one row down */
    public void scrollDown() {
        // Capped at getMaxRow. The pixel offset is dropped, so the pane snaps to a row edge.
        scrollTo(Math.min(sheet.getMaxRow(), gridState.firstRow + 1), gridState.firstColumn);
    }

    /** scrolls one column left */
    public void scrollLeft() {
        scrollTo(gridState.firstRow, gridState.firstColumn - 1);
    }

    /** scrolls one column right */
    public void scrollRight() {
        scrollTo(gridState.firstRow, Math.min(sheet.getMaxColumn(), gridState.firstColumn + 1));
    }

    /** scrolls up by the rows in sight */
    public void pageUp() {
        // After layout, originY is headerHeight plus the frozen rows' height, so the step equals
        // the scrolling pane's height. For example, a 600 px view with a 40 px header and 100 px
        // of frozen rows gives 560 - 140 + 40 = 460. The step is at least 1 pixel.
        scrollByPixels(0, -Math.max(1, getSheetHeight(0) - gridState.originY + headerHeight));
    }

    /** scrolls down by the rows in sight */
    public void pageDown() {
        scrollByPixels(0, Math.max(1, getSheetHeight(0) - gridState.originY + headerHeight));
    }

    /** Home: scrolls back to the column at position (0: the first), keeping the rows */
    public void scrollHome(int position) {
        scrollTo(gridState.firstRow, position);
    }

    /** shows the cell at the top left */
    public void scrollTo(int row, int col) {
        // Targets inside the frozen area are raised to the first unfrozen row or column, and the
        // offsets are cleared so the cell's edge sits at the pane's corner.
        gridState.firstRow = Math.max(frozenRows, row);
        gridState.firstColumn = Math.max(frozenCols, col);
        gridState.offsetX = 0;
        gridState.offsetY = 0;
        relayout();
    }

    /** brings the cell into sight: to the top left when it is outside the scrolling pane */
    public void scrollToCell(int row, int col, boolean select) {
        if (select) {
            gridState.setSelection(row, col, row, col);
        }
        // A row counts as visible when it is frozen or appears in the scrolling pane's
        // columnLayout, which holds rows. When that layout is taller than the pane, its last row
        // is cut and is not counted.
        boolean rowVisible = row < frozenRows || isLaidOut(gridState.columnLayout, row, gridState.getLayoutHeight() > getSheetHeight(0));
        boolean colVisible = col < frozenCols || isLaidOut(gridState.rowLayout, col, gridState.getLayoutWidth() > getSheetWidth(0));
        if (!rowVisible || !colVisible) {
            // Only the axis that is out of sight moves; the other axis keeps its first row or
            // column.
            scrollTo(rowVisible ? gridState.firstRow : row, colVisible ? gridState.firstColumn : col);
        } else {
            // The cell is already in sight, so only a redraw is needed to show a new selection.
            postInvalidate();
        }
    }

    /**
     * Linear scan over the first count items of the pool, comparing each item's index.
     */
    private static boolean isLaidOut(com.tf.thinkdroid.calc.view.data.CellPool pool, int index, boolean lastCut) {
        // the last item may be cut by the edge: it counts as out of sight then
        int n = lastCut ? pool.count - 1 : pool.count;
        for (int i = 0; i < n; i++) {
            if (((CellPoolItem) pool.items[i]).index == index) {
                return true;
            }
        }
        return false;
    }

    /** shows or hides the selection (find highlights its match with it) */
    public void setSelectionHighlight(boolean on) {
        cellSelectionVisible = on;
        postInvalidate();
    }

    public void setShapeTrackerTarget(Object target) {
        shapeTrackerTarget = target;
    }

    public void refresh(boolean relayout) {
        refreshDrawing(relayout);
    }

    public void setShowDialog(boolean show) {
        showDialog = show;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    private int rowAt(int y) {
        // The top pane is checked first because the frozen rows cover the scrolling pane's top; a
        // negative result falls through to the scrolling pane.
        int row = topPane.rowAt(y);
        return row >= 0 ? row : gridState.rowAt(y);
    }

    private int colAt(int x) {
        int col = leftPane.colAt(x);
        return col >= 0 ? col : gridState.colAt(x);
    }

    /** selects the cells from the one under x1, y1 to the one under x2, y2 (a drag in selection mode) */
    public void selectRange(int x1, int y1, int x2, int y2) {
        // Both corners are resolved separately and then ordered, so an upward or leftward drag
        // selects the same range as the reverse drag.
        int r1 = rowAt(y1), c1 = colAt(x1), r2 = rowAt(y2), c2 = colAt(x2);
        if (sheet != null && r1 >= 0 && c1 >= 0 && r2 >= 0 && c2 >= 0) {
            select(Math.min(r1, r2), Math.min(c1, c2), Math.max(r1, r2), Math.max(c1, c2));
        }
    }

    /** selects the cell under the view's point x, y */
    public void selectCellAt(int x, int y) {
        // Taps on the row or column headers select nothing.
        if (sheet == null || x < headerWidth || y < headerHeight) {
            return;
        }
        int row = rowAt(y);
        int col = colAt(x);
        if (row >= 0 && col >= 0) {
            select(row, col, row, col);
            // When the cell has a comment, listeners are asked to show it.
            com.tf.cvcalc.doc.Comment comment = sheet.getSheetHelper() != null ? sheet.getSheetHelper().getComment(row, col) : null;
            if (comment != null) {
                for (PropertyChangeListener l : listeners) {
                    l.propertyChange(CVMutableEvent.create(this, "showComment", null, comment));
                }
            }
        }
    }

    public void select(int firstRow, int firstCol, int lastRow, int lastCol) {
        gridState.setSelection(firstRow, firstCol, lastRow, lastCol);
        // The sheet's active range is set too. Recording the first cell as synced keeps
        // syncSelection from re-taking it on the next draw.
        sheet.getSelection().setActiveFrom(new com.tf.spreadsheet.doc.CellRange(firstRow, firstCol, lastRow, lastCol));
        syncedRow = firstRow;
        syncedCol = firstCol;
        postInvalidate();
        for (PropertyChangeListener l : listeners) {
            // The event name is spelled "selction", and listeners must match it as it stands.
            l.propertyChange(CVMutableEvent.create(this, "selction", null, null));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. The compound assignment always evaluates the second
        // call, so a pinch does not keep events from the gesture detector.
        boolean handled = scaleGestures.onTouchEvent(event);
        handled |= gestures.onTouchEvent(event);
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Pane sizes come from the view size, so the next draw lays out again.
        layoutValid = false;
    }

    private void ensureLayout() {
        if (layoutValid) {
            return;
        }
        float zoom = gridState.zoomFactor;
        // header labels at the 10pt of the sheet's default font, on the same scale as the cells
        headerText.setTextSize(Math.max(6.0F, FontDescriptor.toPixels(10.0F, zoom)));
        // The row header fits the largest row number, at least three digits wide. For example,
        // getMaxRow 65535 measures "65536", while 50 rows measure "000". Padding is 8 px times the
        // zoom, and adding 0.5 rounds to the nearest pixel.
        String widest = String.valueOf(Math.max(1, sheet.getMaxRow() + 1));
        headerWidth = (int) (headerText.measureText(widest.length() < 3 ? "000" : widest) + 8 * zoom + 0.5F);
        Paint.FontMetrics fm = headerText.getFontMetrics();
        // The header height is the label's line height plus 6 px times the zoom, rounded.
        headerHeight = (int) (fm.descent - fm.ascent + 6 * zoom + 0.5F);
        int width = getSheetWidth(0);
        int height = getSheetHeight(0);
        cornerPane.zoomFactor = topPane.zoomFactor = leftPane.zoomFactor = zoom;
        // frozen rows and columns first: the scrolling pane starts after them
        cornerPane.firstRow = topPane.firstRow = 0;
        cornerPane.firstColumn = leftPane.firstColumn = 0;
        cornerPane.rowLimit = topPane.rowLimit = frozenRows;
        cornerPane.colLimit = leftPane.colLimit = frozenCols;
        cornerPane.originX = leftPane.originX = headerWidth;
        cornerPane.originY = topPane.originY = headerHeight;
        // The corner pane is laid out first because its size, the frozen width and height, places
        // the scrolling pane. A zero width or height when nothing is frozen leaves it empty.
        cornerPane.layout(frozenCols > 0 ? width : 0, frozenRows > 0 ? height : 0);
        int frozenWidth = frozenCols > 0 ? cornerPane.getLayoutWidth() : 0;
        int frozenHeight = frozenRows > 0 ? cornerPane.getLayoutHeight() : 0;
        // The scrolling pane starts right of the frozen columns and below the frozen rows, and
        // takes the rest of the area.
        gridState.originX = headerWidth + frozenWidth;
        gridState.originY = headerHeight + frozenHeight;
        gridState.layout(width - frozenWidth, height - frozenHeight);
        // The top pane follows the scrolling pane sideways and the left pane follows it up and
        // down. Frozen rows therefore scroll with the columns, and frozen columns scroll with the
        // rows.
        topPane.firstColumn = gridState.firstColumn;
        topPane.offsetX = gridState.offsetX;
        topPane.originX = gridState.originX;
        topPane.layout(width - frozenWidth, frozenRows > 0 ? height : 0);
        leftPane.firstRow = gridState.firstRow;
        leftPane.offsetY = gridState.offsetY;
        leftPane.originY = gridState.originY;
        leftPane.layout(frozenCols > 0 ? width : 0, height - frozenHeight);
        // The renderer is sized to the whole view, headers included.
        renderer.setSize(getWidth(), getHeight());
        renderer.invalidate();
        layoutValid = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (sheet == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // currentSheet differs from sheet only when it was set from outside; the switch is carried
        // out here, at draw time.
        if (currentSheet != null && currentSheet != sheet) {
            // another sheet was made current (find in all sheets): show it at its active cell
            CVSheet next = currentSheet;
            refreshSheet(next);
            // Scrolled without selecting, because the sheet already holds its active cell.
            scrollToCell(next.getSelection().getActiveRow(), next.getSelection().getActiveCol(), false);
            if (book != null) {
                for (PropertyChangeListener l : listeners) {
                    l.propertyChange(CVMutableEvent.create(this, "sheetShown", null, Integer.valueOf(book.getActiveSheetIndex())));
                }
            }
        }
        // Layout must come before syncSelection and the drawing, which read the laid-out rows and
        // columns.
        ensureLayout();
        syncSelection();
        // Cells of the scrolling pane go first; shapes, the frozen panes and the headers are then
        // painted over them in that order.
        renderer.drawHighlighted(canvas, gridState, true, cellSelectionVisible);
        drawShapes(canvas);
        if (frozenRows > 0) {
            drawPane(canvas, topPane);
        }
        if (frozenCols > 0) {
            drawPane(canvas, leftPane);
        }
        if (frozenRows > 0 && frozenCols > 0) {
            drawPane(canvas, cornerPane);
        }
        // Headers are drawn last, so cells and shapes scrolled under them are covered.
        drawHeaders(canvas);
    }

    /** the shapes over the scrolling pane's cells, clipped to the pane */
    private void drawShapes(Canvas canvas) {
        if (shapeRenderer == null) {
            // Made on the first draw and kept afterwards.
            shapeRenderer = new SheetShapeRenderer(getContext(), 3);
            shapeRenderer.setFixedOrigin(true);
        }
        // The viewport is rebuilt whenever the sheet or the zoom has changed, since both decide
        // where shapes land.
        if (shapeViewport == null || shapeViewport.sheet != sheet || shapeViewport.zoomFactor != gridState.zoomFactor) {
            shapeViewport = new SheetScrollController(this, sheet, gridState.zoomFactor);
            shapeRenderer.setViewState(shapeViewport);
        }
        gridState.viewport = shapeViewport;
        // The viewport is placed at the scrolling pane's first cell, and the canvas is moved to
        // that cell's corner minus the pixel offset, so shapes line up with their cells. The view
        // size is widened by the offsets that this move shifts out of sight.
        shapeViewport.scrollToCell(gridState.firstRow, gridState.firstColumn);
        shapeRenderer.setViewSize(getWidth() - gridState.originX + gridState.offsetX, getHeight() - gridState.originY + gridState.offsetY);
        int save = canvas.save();
        // Clipped to the scrolling pane so shapes do not spill over the headers.
        canvas.clipRect(gridState.originX, gridState.originY, getWidth(), getHeight());
        canvas.translate(gridState.originX - gridState.offsetX, gridState.originY - gridState.offsetY);
        shapeRenderer.draw(canvas, gridState);
        canvas.restoreToCount(save);
    }

    /** takes the sheet's selection when something else (find, go to) moved its active cell */
    private void syncSelection() {
        com.tf.spreadsheet.doc.CellSelection s = sheet.getSelection();
        int row = s.getActiveRow();
        int col = s.getActiveCol();
        // With an unchanged active cell, the view's selection, possibly a dragged range, is left
        // alone.
        if (row == syncedRow && col == syncedCol) {
            return;
        }
        syncedRow = row;
        syncedCol = col;
        com.tf.spreadsheet.doc.CellRange r = s.getCurrentRange();
        // The sheet's current range is taken whole only when it contains the active cell;
        // otherwise just the active cell is selected.
        if (r != null && r.firstRow <= row && row <= r.lastRow && r.firstCol <= col && col <= r.lastCol) {
            gridState.setSelection(r.firstRow, r.firstCol, r.lastRow, r.lastCol);
        } else {
            gridState.setSelection(row, col, row, col);
        }
    }

    private void drawPane(Canvas canvas, GridViewState pane) {
        // Each frozen pane copies the scrolling pane's gridline setting and selection, so a range
        // that spans panes is highlighted in each of them.
        pane.gridVisible = gridState.gridVisible;
        pane.setSelection(gridState.selFirstRow, gridState.selFirstCol, gridState.selLastRow, gridState.selLastCol);
        renderer.drawHighlighted(canvas, pane, true, cellSelectionVisible);
        headerPaint.setColor(Color.BLACK);
        // A black divider marks the freeze line along the pane's lower edge when rowLimit is not
        // negative, and along its right edge when colLimit is not negative.
        if (pane.rowLimit >= 0) {
            int y = pane.originY + pane.getLayoutHeight();
            canvas.drawLine(headerWidth, y, getWidth(), y, headerPaint);
        }
        if (pane.colLimit >= 0) {
            int x = pane.originX + pane.getLayoutWidth();
            canvas.drawLine(x, headerHeight, x, getHeight(), headerPaint);
        }
    }

    private void drawHeaders(Canvas canvas) {
        headerPaint.setColor(HEADER_BG);
        canvas.drawRect(0, 0, getWidth(), headerHeight, headerPaint);
        canvas.drawRect(0, 0, headerWidth, getHeight(), headerPaint);
        headerPaint.setColor(HEADER_LINE);
        Paint.FontMetrics fm = headerText.getFontMetrics();
        // Baseline shift that centers a label vertically. Ascent is negative, so ascent -12 and
        // descent 3 place the baseline 4.5 below the middle.
        float textMid = -(fm.ascent + fm.descent) / 2;

        // Frozen columns are labelled from the row header's edge and scrolling columns from the
        // scrolling pane's origin; rows follow the same pattern.
        drawColumnHeaders(canvas, leftPane, headerWidth, textMid);
        drawColumnHeaders(canvas, gridState, gridState.originX, textMid);
        drawRowHeaders(canvas, topPane, headerHeight, textMid);
        drawRowHeaders(canvas, gridState, gridState.originY, textMid);
        // The header borders go on last so no label overlaps them.
        canvas.drawLine(0, headerHeight, getWidth(), headerHeight, headerPaint);
        canvas.drawLine(headerWidth, 0, headerWidth, getHeight(), headerPaint);
    }

    private void drawColumnHeaders(Canvas canvas, GridViewState pane, int start, float textMid) {
        // A side pane is labelled only when frozen columns exist; the scrolling pane is always
        // labelled.
        if (pane != gridState && frozenCols == 0) {
            return;
        }
        // rowLayout holds columns here. Starting at start minus the offset puts the label of a
        // partly scrolled first column over its cell. A label is drawn only if its column reaches
        // past start, and is clipped there so it cannot spill into the row header.
        int x = start - pane.offsetX;
        for (int i = 0; i < pane.rowLayout.count; i++) {
            RowEntry entry = (RowEntry) pane.rowLayout.items[i];
            if (x + entry.size > start) {
                canvas.save();
                canvas.clipRect(start, 0, getWidth(), headerHeight);
                canvas.drawText(columnName(entry.index), x + entry.size / 2.0F, headerHeight / 2.0F + textMid, headerText);
                canvas.restore();
            }
            x += entry.size;
            // Separator lines that still lie left of start are skipped.
            if (x > start) {
                canvas.drawLine(x, 0, x, headerHeight, headerPaint);
            }
        }
    }

    private void drawRowHeaders(Canvas canvas, GridViewState pane, int start, float textMid) {
        if (pane != gridState && frozenRows == 0) {
            return;
        }
        // This mirrors the column headers for rows: columnLayout supplies the rows, and labels
        // show one-based row numbers.
        int y = start - pane.offsetY;
        for (int i = 0; i < pane.columnLayout.count; i++) {
            CellPoolItem item = (CellPoolItem) pane.columnLayout.items[i];
            if (y + item.size > start) {
                canvas.save();
                canvas.clipRect(0, start, headerWidth, getHeight());
                canvas.drawText(String.valueOf(item.index + 1), headerWidth / 2.0F, y + item.size / 2.0F + textMid, headerText);
                canvas.restore();
            }
            y += item.size;
            if (y > start) {
                canvas.drawLine(0, y, headerWidth, y, headerPaint);
            }
        }
    }

    /** A, B, ... Z, AA, AB ... */
    public static String columnName(int col) {
        // Bijective base 26: subtracting 1 at each step makes Z roll over to AA. For example, col
        // 27 gives n 28, then rem 1 'B', n 1, then rem 0 'A', so "AB".
        StringBuilder sb = new StringBuilder();
        int n = col + 1;
        while (n > 0) {
            int rem = (n - 1) % 26;
            sb.insert(0, (char) ('A' + rem));
            n = (n - 1) / 26;
        }
        return sb.toString();
    }
}
