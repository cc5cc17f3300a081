/*
 * Prints the active sheet of the calc viewer, one cell range per printed page. doIt first computes
 * a scale for every sheet, either from its stored zoom or by fitting its print area or used cells
 * into the requested page counts. collectRanges then splits the active sheet into page ranges with
 * a ScrollRangeCalculator and the sheet's PageLayout, and trims empty pages from the end, before
 * control passes to PrintAction. getTotalPage and draw read the pages and scales that doIt fills,
 * so doIt must run first. draw lays out the sheet's PageLayout again for the requested range and
 * renders cells and shapes through SheetRenderer and SheetShapeRenderer onto a scaled, translated
 * and clipped canvas.
 */
package com.tf.thinkdroid.calc.action;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.CancellationSignal;
import android.print.PrintAttributes;

import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.PageLayout;
import com.tf.cvcalc.doc.PageSetup2;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.SpecialValue;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeIterator;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.GridViewState;
import com.tf.thinkdroid.calc.view.SheetRenderer;
import com.tf.thinkdroid.calc.view.SheetScrollController;
import com.tf.thinkdroid.calc.view.SheetShapeRenderer;
import com.tf.thinkdroid.calc.view.data.CellPoolItem;
import com.tf.thinkdroid.calc.view.data.RowEntry;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.calcchart.view.data.ColBounds;
import com.tf.thinkdroid.calcchart.view.data.RowBounds;
import com.tf.thinkdroid.common.action.PrintAction;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.drawing.view.ShapePaints;
import com.tf.thinkdroid.print.Printer;

import com.tf.awt.Dimension;
import java.util.TreeSet;
import java.util.Vector;

public final class SheetPrintAction extends PrintAction {
  // single page range used for chart sheets (sheet type 2)
  public static final CellRange BLANK_RANGE = new CellRange(0, 0, 0, 0);

  /**
   * One cursor per sheet index; collectRanges creates it and addRangesForPage steps it to find
   * where each page ends.
   */
  private transient ScrollRangeCalculator[] cursors = null;
  private Workbook workbook = null;
  /**
   * Print scale per sheet index, filled by doIt; 1 means 100 percent, and fit-to-page results are
   * clamped to at least 0.1.
   */
  double[] scales;
  /**
   * Page ranges found per sheet index; doIt rebuilds every list empty before collecting.
   */
  private Vector[] pageRanges = null;
  private int pageTotal;
  /**
   * computeSheetBounds fills maxColumn with the last used row and maxRow with the last used
   * column; collectRanges uses them as the default extent.
   */
  private int maxColumn = 0;
  private int maxRow = 0;
  private SpecialValue[] cellItems = null;
  private Paint paint = ShapePaints.createDefaultPaint();
  private PageLayouter layouter = null;
  private Boolean printable = null;
  /**
   * The active sheet's page ranges in print order; draw looks a page up here by its number.
   */
  private Vector pages = new Vector();
  private short pageScale = 0;
  private int colorIndex = 0;

  private Printer printHelper = null;

  private int unusedCounter = 0;

  public SheetPrintAction(ActionFrameWorkActivity activity, int id) {
    super(activity, id);
    workbook = ((CalcViewerActivity)getActivity()).getWorkbook();
    layouter = new PageLayouter((CVSheet)workbook.getActiveSheet(), this);
  }

  private void resetPageRanges() {
    pageRanges = new Vector[workbook.getSheetCount()];
    for (int i = 0; i < workbook.getSheetCount(); i++) {
      pageRanges[i] = new Vector();
    }
  }

  @Override
  protected final boolean isSameDirectionWithMedia(int pageNumber, boolean portrait) {
    return true;
  }

  @Override
  protected final boolean canExportPdf() {
    return false;
  }

  @Override
  protected final void exportPdfFile(TreeSet<Integer> selectedPages, String filePath, CancellationSignal cancellationSignal) {
  }

  @Override
  protected final PrintAttributes.MediaSize getPreparedMediaSize() {
    return null;
  }

  @Override
  protected final int getPreparedColorModel() {
    return -1;
  }

  @Override
  protected final PrintAttributes.Margins getPreparedMinMargins() {
    return null;
  }

  @Override
  protected final void draw(int pageNo, Canvas canvas, PrintAttributes printAttributes) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      printAttributes.getMediaSize().getHeightMils();
    }

    // pageNo must lie between 0 and getTotalPage minus one, the indices Vector.get accepts.
    CellRange range = (CellRange)pages.get(pageNo);

    CalcViewerActivity activity = (CalcViewerActivity)getActivity();

    // Copies the page range into the sheet's PageLayout and lays it out, so its left, top,
    // innerWidth and innerHeight values read below describe this page.
    PageLayout layout = ((CVSheet)workbook.getActiveSheet()).printHelper;
    layout.startCol = range.firstRow;
    layout.startRow = range.firstCol;
    layout.setMaxBounds(range.lastRow, range.lastCol);
    layout.layout();

    int x = ((CVSheet)workbook.getActiveSheet()).printHelper.left;
    int y = ((CVSheet)workbook.getActiveSheet()).printHelper.top;

    int save = canvas.save();
    canvas.drawColor(Color.WHITE);
    canvas.restoreToCount(save);

    SheetShapeRenderer r = new SheetShapeRenderer(activity, 3);
    SheetRenderer sr = new SheetRenderer(activity);
    sr.wrapCanvas = true;
    r.setFixedOrigin(true);

    int width = ((CVSheet)workbook.getActiveSheet()).printHelper.innerWidth;
    int height = ((CVSheet)workbook.getActiveSheet()).printHelper.innerHeight;
    // Converts from the pixels that the page split measured (UnitConverter's dpi) to the 72-per-inch units of the print canvas.
    float s = 72.0F / UnitConverter.dpi;

    sr.setSize(width, height);
    r.setViewSize(width, height);

    // The scroll controller uses the sheet's print scale and starts at the page's first cell, so
    // the grid state built from it begins there.
    SheetScrollController svp = new SheetScrollController(activity.getGridView(), (CVSheet)workbook.getActiveSheet(), (float)scales[((CVSheet)workbook.getActiveSheet()).getSheetIndex()]);
    svp.scrollToCell(range.firstRow, range.firstCol);

    GridViewState v = new GridViewState();
    v.setViewport(svp);
    r.setViewState(svp);
    v.setViewport(svp);

    RowBounds rowRect = new RowBounds();
    ColBounds colRect = new ColBounds();
    rowRect.start = range.firstRow;
    colRect.start = range.firstCol;

    v.resetSelection(-1);
    v.gridVisible = ((CVSheet)workbook.getActiveSheet()).layoutInfo.isGridVisible();
    // The filled layouts are then cut to the page. For rows 10 to 39, the first row entry ends at
    // 40 and the count becomes 30. The column entry ends at lastCol and counts lastCol - firstCol
    // + 1.
    v.columnLayout = svp.fillRowCells(3, range.lastRow + 1, rowRect);
    v.rowLayout = svp.fillColCells(3, range.lastCol + 1, colRect);
    ((CellPoolItem)v.columnLayout.first()).end = range.lastRow + 1;
    v.columnLayout.count = range.lastRow - range.firstRow + 1;
    v.firstColumn = range.firstCol;
    ((RowEntry)v.rowLayout.first()).end = range.lastCol;
    v.rowLayout.count = range.lastCol - range.firstCol + 1;
    v.setHeaderLevel(rowRect.start);
    v.firstColumn = colRect.start;

    // The scale is applied before the translation, so the offsets x and y are given in the
    // layout's pixel units and are scaled along with the drawing.
    canvas.scale(s, s);
    canvas.translate(x, y);

    RectF rf = null;
    // A chart sheet (type 2) is clipped to the full layout size; other sheets are clipped to
    // the scaled size of the page's cells.
    if (((CVSheet)workbook.getActiveSheet()).getSheetType() == 2) {
      rf = new RectF(0, 0, width, height);
    } else {
      CVSheet sh = ((CVSheet)workbook.getActiveSheet());
      // The width is the span of the page's columns at the sheet's print scale times the
      // horizontal zoom factor, rounded by adding 0.5.
      width = (int)(sh.getFormatSet().getSpanWidth(range.firstCol, ((RowEntry)v.rowLayout.first()).end) * ((float)scales[workbook.getActiveSheetIndex()] * sh.layoutInfo.scaleFactors[0]) + 0.5);
      int end = ((CellPoolItem)v.columnLayout.first()).end;
      int col = range.firstRow;
      float colHeight = 0;
      // Sums widths from the first to the end index exclusive; the result is scaled by the sheet
      // scale and zoom factor and rounded by adding 0.5.
      for (; col < end; col++) {
        colHeight += (float)sh.ensureRow(col);
      }
      height = (int)(colHeight * ((float)scales[workbook.getActiveSheetIndex()] * sh.layoutInfo.scaleFactors[1]) + 0.5);
      rf = new RectF(0, 0, width, height);
    }

    save = canvas.save();
    // Cells are drawn first and shapes after them, both inside the clip. Restoring the saved state
    // removes the clip again.
    canvas.clipRect(rf);
    sr.draw(canvas, v);

    r.drawShapes(canvas, v, false);
    canvas.restoreToCount(save);

    // set Default Value
    r.setFixedOrigin(false);
    sr.wrapCanvas = false;
  }

  @Override
  protected final int getTotalPage(PrintAttributes.MediaSize mediaSize) {
    // Zero when pages is null; otherwise it is the page count left after doIt's trimming.
    return pages != null ? pages.size() : 0;
  }

  @Override
  public final void doIt(ActionData actiondata) {
    workbook = ((CalcViewerActivity)getActivity()).getWorkbook();

    // collect scale info
    scales = new double[workbook.getSheetCount()];
    // The per-sheet arrays are sized to the current sheet count.
    cursors = new ScrollRangeCalculator[workbook.getSheetCount()];
    this.pageRanges = new Vector[workbook.getSheetCount()];

    for (int i = 0; i < workbook.getSheetCount(); i++) {
      ((CVSheet)workbook.getSheet(i)).getFormatD();
      CVSheet sheet = (CVSheet)workbook.getSheet(i);
      PageSetup2 printSetup = sheet.layoutInfo;

      if (!printSetup.isFitToPage()) {
        // Without fit-to-page the stored zoom is used directly; for example, 85 gives 0.85.
        scales[i] = (double)printSetup.zoomPercent / 100;
      } else {
        CVRegion printArea = sheet.getPrintArea();

        // an empty print area is dropped
        if (printArea != null && printArea.getRangeCount() == 0) {
          sheet.rebuildPrintAreas(null);
          printArea = null;
        }

        // page counts to fit to; zero or less means no limit
        int scaleX = printSetup.startPage;
        if (scaleX <= 0) {
          scaleX = Short.MAX_VALUE;
        }
        int scaleY = printSetup.scaleFactor;
        if (scaleY <= 0) {
          scaleY = Short.MAX_VALUE;
        }

        // The target area is the page count times one page's printable bounds; for example, 2
        // pages of width 600 give 1200. An unlimited count becomes Short.MAX_VALUE, which in
        // practice leaves that direction unlimited.
        int width = scaleX * printSetup.getPrintBounds().width;
        int height = scaleY * printSetup.getPrintBounds().height;

        int sumWidth = 0;
        int sumHeight = 0;
        int startColumn = 0;
        int endColumn = 0;
        int endRow = 0;

        if (printArea != null) {
          // Only the last range of the sorted print area is measured, at scale 1.
          CVRegion region = printArea.sortedCopy();
          CellRange areaRange = region.getRange(region.getRangeCount() - 1);
          sumWidth += sheet.getColumnsWidthPixels(areaRange.firstCol, areaRange.lastCol + 1, 1.0f);
          sumHeight += sheet.computeOffset(areaRange.firstRow, areaRange.lastRow + 1, 1.0f);
        } else {
          // Here endColumn holds the last used row and endRow the last used column. The width
          // therefore spans columns 0 to the last used column, and the height spans rows 0 to the
          // last used row, both at scale 1.
          int[] range = computeSheetBounds(sheet);
          endColumn = range[0];
          endRow = range[1];
          sumWidth += sheet.getColumnsWidthPixels(startColumn, endRow + 1, 1.0f);
          sumHeight += sheet.computeOffset(startColumn, endColumn + 1, 1.0f);
        }

        // add the page margins
        sumWidth += printSetup.leftMargin + printSetup.rightMargin;
        sumHeight += printSetup.topMargin + printSetup.bottomMargin;

        if (sumWidth > width || sumHeight > height) {
          double scale = 0;

          Dimension sheetSize = new Dimension(sumWidth, sumHeight);
          Dimension mediaSize = new Dimension(width, height);

          // The shrink ratio is the larger overflow of the two directions, and the result is cut
          // down to two decimals. Example: a 3000 by 1000 sheet on a 1500 by 2000 area gives
          // ratios 2.0 and 0.5, the new size is 1500 by 500, and the scale becomes 1500 / 3000 =
          // 0.50.
          scale = Math.max((double)sheetSize.width / (double)mediaSize.width, (double)sheetSize.height / (double)mediaSize.height);
          Dimension newSize = new Dimension((int)(sheetSize.width / scale), (int)(sheetSize.height / scale));
          scale = 0.0 + (int)(((double)newSize.width / (double)sumWidth) * 100.0) / 100.0;

          if (scale < 0.1f) {
            scales[i] = 0.1f;
            printSetup.zoomPercent = 10;
          } else {
            float n = (float)scale;

            // Steps n down by 0.1 until the sheet, measured at n without margins, fits the area,
            // and records that n as the zoom percent; scales[i] keeps the two-decimal ratio.
            for (;;) {
              sumWidth = sheet.getColumnsWidthPixels(startColumn, endRow + 1, n);
              sumHeight = sheet.computeOffset(startColumn, endColumn + 1, n);
              if (width >= sumWidth && height >= sumHeight) {
                printSetup.zoomPercent = (int)(n * 100);
                break;
              }

              n -= 0.1;
            }
            scales[i] = scale;
          }
        } else {
          // A sheet that already fits is printed at 100 percent.
          scales[i] = 1;
          printSetup.zoomPercent = 100;
        }
      }
      this.pageRanges[i] = new Vector();

    }

    // pageRanges is rebuilt empty for every sheet, and again after the active sheet's print layout
    // is refreshed.
    resetPageRanges();

    ((CVSheet)workbook.getActiveSheet()).printHelper.refresh();

    resetPageRanges();

    if (pages != null) {
      pages.clear();
    }

    if (workbook.getActiveSheet().isSheetHidden()) {
      workbook.getActiveSheet().setVisibility((byte)16);
    }

    // Only the active sheet is split into pages, using its own print area.
    pages = collectRanges(workbook.getActiveSheetIndex(), ((CVSheet)workbook.getActiveSheet()).getPrintArea(), false);

    // if active sheet is empty, cancel print job!
    if (pages != null && pages.size() == 0) {
      ((CalcViewerActivity)getActivity()).showMessage(getActivity().getString(R.string.calc_msg_empty_sheet), false);
      return;
    }

    super.doIt(actiondata);
  }

  /**
   * Splits one sheet into page ranges appended to pageRanges[sheetIndex], adds their count to
   * pageTotal, and returns a copy of that sheet's list after trimming empty pages from the end.
   */
  private Vector collectRanges(int sheetIndex, CVRegion printArea, boolean isExportPdf) {
    CVSheet sheet = (CVSheet)workbook.getSheet(sheetIndex);

    boolean hidden = sheet.getSheetType() == 2;

    if (hidden) {
      pageRanges[sheetIndex].add(BLANK_RANGE);
    } else {
      float oldZoom = sheet.getZoomRatio();
      // an empty print area is dropped
      if (printArea != null && printArea.getRangeCount() == 0) {
        sheet.rebuildPrintAreas(null);
        printArea = null;
      }

      // computeSheetBounds runs with the zoom set to 1, and the old zoom is put back afterwards;
      // it fills maxColumn and maxRow for the default range.
      sheet.setZoomFactor(1.0f);
      computeSheetBounds(sheet);
      sheet.setZoomFactor(oldZoom);

      // The page layout then works at the print scale that doIt computed.
      sheet.printHelper.setZoom((float)scales[sheetIndex]);

      cursors[sheetIndex] = new ScrollRangeCalculator(this, sheetIndex);

      if (printArea == null) {
        addRangesForPage(sheetIndex, new CellRange(0, 0, maxColumn, maxRow), sheet);
      } else {
        int end = printArea.getRangeCount();

        for (int i = 0; i < end; i++) {
          CellRange range1 = printArea.getRange(i);

          int startRow = range1.firstRow;
          int startColumn = range1.firstCol;
          int endRow = range1.lastRow;
          int endColumn = range1.lastCol;

          // For a range covering every row, endRow becomes the last row at or above the smaller of
          // the range's last row and maxColumn for which getRow finds a row, or -1 when no row
          // exists.
          if (range1.spansAllRows(workbook)) {
            endRow = -1;
            for (int q = range1.firstCol; q <= endColumn; q++) {
              int e = Math.min(range1.lastRow, maxColumn);
              while ((e >= 0) && (sheet.getRow(e) == null)) {
                e--;
              }
              if (e > endRow) {
                endRow = e;
              }
            }
          }

          // For a range covering every column, endColumn becomes the largest getLastIndex among
          // the existing rows in the range, or -1 when no row exists. A -1 end makes
          // addRangesForPage add nothing.
          if (range1.spansAllCols(workbook)) {
            endColumn = -1;
            for (int p = range1.firstRow; p <= range1.lastRow; p++) {
              RowInfo rowXF = sheet.getRow(p);

              if (rowXF != null) {
                short rowBottom = rowXF.getLastIndex();
                if (rowBottom > endColumn) {
                  endColumn = rowBottom;
                }
              }
            }
          }
          range1 = new CellRange(startRow, startColumn, endRow, endColumn);
          addRangesForPage(sheetIndex, range1, sheet);
        }
      }

      pageTotal += pageRanges[sheetIndex].size();
    }

    Vector vector = pageRanges[sheetIndex];

    // drops pages from the end that hold neither cell content nor shapes; a page with cell content ends the trimming
    for (int k = vector.size() - 1; k > 0; k--) {
      CellRange range2 = (CellRange)vector.get(k);

      CellRangeIterator iterator = workbook.getSheet(sheetIndex).createCellIterator((byte)127, range2.firstRow, range2.firstCol, range2.lastRow, range2.lastCol);

      while (iterator.advance()) {
        if (!iterator.cursor.currentCell().isEmpty()) {
          return (Vector)vector.clone();
        }
      }

      // check shape
      CVSheet exSheet = (CVSheet)workbook.getSheet(sheetIndex);
      ShapeCollection shapes = exSheet.getChildContainer();
      int size = shapes.size();

      boolean hasShapes = false;
      for (int m = 0; m < size; m++) {
        IShape shape = shapes.getShape(m);

        // Comment shapes are ignored unless the page-order flags equal 4096, and hidden shapes are
        // always ignored. A remaining shape counts when its anchor's first row and column fall
        // inside the page.
        if (shape instanceof CVAutoShape) {
          CVAutoShape autoShape = (CVAutoShape)shape;
          if (autoShape.isDefined(CVAutoShape.COMMENT_KEY) && (exSheet.layoutInfo.getPageOrderFlags() != 4096)) {
            continue;
          }
        }

        if (shape.isHidden()) {
          continue;
        }

        ShapeBounds bounds = (ShapeBounds)shape.getBounds();
        CellAnchor anchor = bounds.anchor;

        if (anchor.firstRow >= range2.firstRow && anchor.firstRow <= range2.lastRow
            && anchor.firstCol >= range2.firstCol && anchor.firstCol <= range2.lastCol) {
          hasShapes = true;
          break;
        }
      }

      if (!hasShapes) {
        vector.remove(k);
      }
    }

    // The returned Vector is a separate list, so later changes to pageRanges do not alter it.
    return (Vector)vector.clone();
  }

  /**
   * Cuts range into page-sized CellRanges with the sheet's cursor and appends them to
   * pageRanges[sheetIndex]. layoutRange sets curIndex and scanIndex one past the last row and
   * column that fit. A page therefore ends at the smaller of those minus one and the range's own
   * end, and the next page starts at those indices. The PageLayout is laid out again after each
   * move. Example: rows 0 to 99 with curIndex 45 give a page ending at row 44, and the next band
   * starts at row 45.
   */
  private final void addRangesForPage(int sheetIndex, CellRange range, CVSheet sheet) {
    int endRow;
    int endColumn;

    // A -1 end marks a print-area range in which no cells were found.
    if (range.lastRow == -1 || range.lastCol == -1) {
      return;
    }

    // startColumn carries the row index and startRow the column index.
    int startColumn = range.firstRow;
    int startRow = range.firstCol;

    cursors[sheetIndex].setStartIndex(startColumn, sheet);
    cursors[sheetIndex].setEndIndex(startRow, sheet);

    PageLayout layout = sheet.printHelper;

    layout.setMaxBounds(range.lastRow, range.lastCol);
    layout.layout();

    PageSetup2 printSetup = sheet.layoutInfo;

    short rowsEnd = sheet.getLimits().getMaxColumn();
    int colsEnd = sheet.getLimits().getMaxRow();

    // When isCentered is set, pages run across the columns of a band of rows before moving down.
    // Otherwise they run down the rows of a column band before moving across. Both loops also stop
    // at the sheet's limits, not only at the range's end.
    if (printSetup.isCentered()) {
      while ((startColumn <= range.lastRow) && (startColumn <= colsEnd)) {
        while ((startRow <= range.lastCol) && (startRow <= rowsEnd)) {
          cursors[sheetIndex].layoutRange(sheet);

          endRow = Math.min(range.lastRow, cursors[sheetIndex].curIndex - 1);
          endColumn = Math.min(range.lastCol, cursors[sheetIndex].scanIndex - 1);

          CellRange cellRange = new CellRange(cursors[sheetIndex].startIndex, cursors[sheetIndex].endIndex, endRow, endColumn);

          pageRanges[sheetIndex].addElement(cellRange);

          // A cursor result with curIndex 0 gives endRow -1 and ends the split for the whole range
          // at once.
          if (endRow == -1) {
            return;
          }

          startRow = cursors[sheetIndex].scanIndex;
          cursors[sheetIndex].setEndIndex(startRow, sheet);

          layout.layout();
        }

        startRow = range.firstCol;
        cursors[sheetIndex].setEndIndex(startRow, sheet);
        startColumn = cursors[sheetIndex].curIndex;
        cursors[sheetIndex].setStartIndex(startColumn, sheet);

        layout.layout();
      }
    } else {
      while ((startRow <= range.lastCol) && (startRow <= rowsEnd)) {
        while ((startColumn <= range.lastRow) && (startColumn <= colsEnd)) {
          cursors[sheetIndex].layoutRange(sheet);

          endRow = Math.min(range.lastRow, cursors[sheetIndex].curIndex - 1);
          endColumn = Math.min(range.lastCol, cursors[sheetIndex].scanIndex - 1);

          CellRange cellRange = new CellRange(cursors[sheetIndex].startIndex, cursors[sheetIndex].endIndex, endRow, endColumn);

          pageRanges[sheetIndex].addElement(cellRange);

          if (endRow == -1) {
            return;
          }

          startColumn = cursors[sheetIndex].curIndex;
          cursors[sheetIndex].setStartIndex(startColumn, sheet);

          layout.layout();
        }

        startColumn = range.firstRow;
        cursors[sheetIndex].setStartIndex(startColumn, sheet);
        startRow = cursors[sheetIndex].scanIndex;
        cursors[sheetIndex].setEndIndex(startRow, sheet);

        layout.layout();
      }
    }
  }

  /**
   * Records the last used row (in maxColumn) and column (in maxRow) as the default print extent,
   * in the order CellRange and the page layout's setMaxBounds take them, and limits the layout to
   * them.
   */
  private int[] computeSheetBounds(CVSheet sheet) {
    maxColumn = sheet.getLastUsedRow();
    maxRow = sheet.getLastUsedColumn();

    sheet.printHelper.setMaxBounds(maxColumn, maxRow);
    return new int[] { maxColumn, maxRow };
  }
}
