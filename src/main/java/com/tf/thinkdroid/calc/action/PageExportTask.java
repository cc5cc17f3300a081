/*
 * Exports the active sheet in a background task as image files or as one PDF document.
 * doInBackground unpacks the parameters (activity, target directory, optional selection-only flag)
 * and runs exportSheet. exportSheet picks the region to print: the selection, the whole sheet
 * fitted to one page (exportType 3), or the sheet split into page regions by PageBreakTracker,
 * which records each page's pixel height and width in rowEnds and columnEnds. For each page it
 * creates a bitmap or a PDF page, renders cells and shapes onto it, and calls savePage to write or
 * close that page. release frees the PDF document and the bitmap at the end or on failure.
 */
package com.tf.thinkdroid.calc.action;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Log;

import com.tf.common.awt.AbstractToolkit;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.view.GridViewState;
import com.tf.thinkdroid.calc.view.SheetRenderer;
import com.tf.thinkdroid.calc.view.SheetScrollController;
import com.tf.thinkdroid.calc.view.SheetShapeRenderer;
import com.tf.thinkdroid.calc.view.data.CellPoolItem;
import com.tf.thinkdroid.calc.view.data.RowEntry;
import com.tf.thinkdroid.calcchart.view.data.ColBounds;
import com.tf.thinkdroid.calcchart.view.data.RowBounds;
import com.tf.thinkdroid.common.concurrent.BackgroundTask;
import com.tf.thinkdroid.common.dex.pdf.PdfCanvas;
import com.tf.thinkdroid.common.dex.pdf.PdfDocument;
import com.tf.thinkdroid.common.dex.pdf.PdfFactory;
import com.tf.thinkdroid.common.dex.pdf.PdfWriter;
import com.tf.thinkdroid.common.image.ImageOptions;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.ni.AndroidFontExtracter;

import com.tf.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Exports the active sheet as page images or as a PDF document
 * in a background task.
 */
public final class PageExportTask extends BackgroundTask
{
  /**
   * Screen resolution reported by the toolkit, read once when the class loads.
   */
  public static final int DPI = AbstractToolkit.getDpi();

  ///////////////////////////////////////////////////////////////////////////
  //  DATA-MEMBERS
  ///////////////////////////////////////////////////////////////////////////
  /** the Bitmap object */
  private Bitmap pageBitmap;

  // page maximum width and height in pixels (A4).
  final int pageWidth = UnitConverter.pointsToPixels(UnitConverter
          .millimetersToPoints(210), false);
  /**
   * PageBreakTracker reads pageWidth and pageHeight directly as the limits of its break search.
   */
  final int pageHeight = UnitConverter.pointsToPixels(UnitConverter
          .millimetersToPoints(297), true);

  /**
   * Set by exportSheet; savePage writes image files here and the PDF writer is created with it.
   */
  private String outputDir;

  // Vector of CellRanges representing the areas to print on each page.
  private Vector<CellRange> pageRegions = new Vector<CellRange>();

  // The current region being printed.
  private CellRange currentRegion = new CellRange(0, 0, 0, 0);

  // The Page Break tracker
  private transient PageBreakTracker breakTracker = new PageBreakTracker(this);

  // Total width and total height of the exported region.
  private int contentWidth = 0;
  /**
   * Selection and fit modes set these from the whole region; page-wise mode overwrites them for
   * each page from the tracker's rowEnds and columnEnds.
   */
  private int contentHeight = 0;

  /**
   * Stays null unless a third Boolean parameter is passed; PageBreakTracker checks it for null
   * before unboxing.
   */
  Boolean selectionOnly = null;

  /**
   * 2 writes JPEG files, 3 fits the whole sheet on one page, 32 writes a PDF, other values write
   * PNG files; set through setExportType before the task runs.
   */
  protected int exportType = 1;
  
  /**
   * Image files are named prefix + page index + extension, e.g. image0.png.
   */
  String fileNamePrefix = "image";

  /**
   * Created lazily on the first PDF page; while it is non-null, savePage ends a PDF page instead
   * of writing a bitmap.
   */
  PdfDocument pdfDocument = null;
  PdfWriter pdfWriter = null;
  Canvas canvas = null;

  ///////////////////////////////////////////////////////////////////////////
  //  METHODS
  ///////////////////////////////////////////////////////////////////////////
  /**
   * {@inheritDoc}
   */
  @Override
  protected final Object doInBackground(Object... params) {
    // Ends up as the Integer page count from exportSheet, or as an exception object.
    Object result = null;

    Activity act = null;
    String targetDir = null;
    int sz = params.length;

    // Parameters are positional and optional; an entry of the wrong type is ignored and leaves its
    // variable null.
    if(sz > 0) {
      Object obj = params[0];
      if(obj instanceof Activity) {
        act = (Activity)obj; 
      }

      if(sz > 1) {
        obj = params[1];
        if(obj instanceof String)
          targetDir = (String)obj;

        if(sz > 2) {
          obj = params[2];
          if(obj instanceof Boolean) {
            selectionOnly = (Boolean)obj;
          }        
        }
      }    
    }

    // A missing activity or directory, and any exception from exportSheet, are returned as the
    // result rather than thrown, so the caller must check the result's type.
    if(act != null && targetDir != null) {
      try {
        result = exportSheet(act, targetDir, selectionOnly);
      } catch(Exception e) {
        result = e;
      }
    } else {
      result = new IllegalArgumentException(    "Activity and destination directory should be provided.");
    }

    return result;

  }

  /**
   * Exports the sheet pages into the given directory.
   *
   * @return the number of saved pages, or a negative value if the sheet
   *         does not fit on one page
   */
  private int exportSheet(Activity activity, final String targetDir, Boolean selected) {
    // Installs a font extracter bound to the application context only if none is registered yet.
    if(AndroidFontExtracter.getInstance() == null){
      Log.e("PDFTEST","setting Native Interface2");
      AndroidFontExtracter.setInstance(new AndroidFontExtracter(activity.getApplicationContext()));
    }

    outputDir = targetDir;

    // The activity must be a CalcViewerActivity; otherwise the cast fails and doInBackground
    // returns that exception.
    final CalcViewerActivity calcActivity = (CalcViewerActivity)activity;
    final CVSheet sheet = calcActivity.getWorkbook().getActiveSheet2();
    double scale = 1.0;

    // A fresh tracker starts with empty rowEnds and columnEnds, so page indices match this run's
    // pageRegions.
    breakTracker = new PageBreakTracker(PageExportTask.this);

    // A task started with fewer than three parameters leaves selectionOnly null, which is
    // treated as false.
    if(selected == null) selected = Boolean.FALSE;
    if(selected){
      // Non-PDF export prints the first selected range; PDF export keeps currentRegion's first
      // cell and extends it to the last row with content and the matching bound edge.
      if (exportType != 32) {
        // nothing selected
        if(sheet.getSelection().get(0).lastRow == -1) return 0;
        currentRegion = sheet.getSelection().get(0);
        // A selection of whole columns or whole rows is trimmed to the extent of the content.
        if (currentRegion.spansAllRows(sheet)) {
          currentRegion.setLastRow(sheet.getLastRowWithContent());
        }
        if (currentRegion.spansAllCols(sheet)) {
          currentRegion.setLastCol(CalcUtils.getMaxBoundEdge(sheet, sheet
                  .getLastRowWithContent()));
        }
      } else {
        int lastRow = sheet.getLastRowWithContent();
        currentRegion.setLastRow(lastRow);
        int lastCol = CalcUtils.getMaxBoundEdge(sheet, lastRow);
        currentRegion.setLastCol(lastCol);
      }

      this.contentWidth = totalColumnWidth(sheet, currentRegion.firstCol,
              currentRegion.lastCol);
      this.contentHeight = totalRowHeight(sheet, currentRegion.firstRow,
              currentRegion.lastRow);

      scale = fitScale(new Dimension(pageWidth, pageHeight), new Dimension(
              contentWidth, contentHeight));

    }else{    
    
      // 	handle the case Fit Sheet on one Page.
      if(exportType == 3) {

        int lastRow = sheet.getLastRowWithContent();
        int lastColumn = CalcUtils.getMaxBoundEdge(sheet, lastRow);
        currentRegion = new CellRange(0, 0, lastRow, lastColumn);

        this.contentWidth = totalColumnWidth(sheet, currentRegion.firstCol,
                currentRegion.lastCol);
        this.contentHeight = totalRowHeight(sheet, currentRegion.firstRow,
                currentRegion.lastRow);

        // scale to fit the whole sheet in one page.
        scale = fitScale(new Dimension(pageWidth, pageHeight), new Dimension(
                contentWidth, contentHeight));

        // Dont print if either of the height or width is too large to fit in one page.
        if (contentWidth > PageExportTask.this.pageWidth
                || contentHeight > PageExportTask.this.pageHeight) {
          // Returns -1 when the whole sheet is wider or taller than one page.
          return -1;
        }
      } else {   // page-wise export: split the sheet into page regions.

        // Page-wise mode takes its last column from getLastColumnIndex, not from the bound edge
        // used in the other modes.
        int lastRow = sheet.getLastRowWithContent();
        int lastColumn = sheet.getLastColumnIndex();
        //nothing to print
        if (lastRow == -1)
        {
          return 0;
        }
        final CellRange sheetRegion = 
          new CellRange(0, 0, 
                  lastRow, lastColumn);

        final CVSheet sheetCopy = calcActivity.getWorkbook().getActiveSheet2();

        // Get the row breaks & add each row to Page Region
        int startRow = sheetRegion.firstRow;
        int startCol = sheetRegion.firstCol;

        // setStartRow and setStartColumn also store the start in the sheet's printHelper.
        breakTracker.setStartRow(startRow, sheetCopy);
        breakTracker.setStartColumn(startCol, sheetCopy);
        int maxCol = sheetCopy.getLimits().getMaxColumn();
        int maxRow = sheetCopy.getLimits().getMaxRow();
        // The outer loop walks column bands left to right and the inner loop walks row bands top
        // to bottom, so pages are ordered down, then across. Each inner pass adds one entry to
        // rowEnds, columnEnds and pageRegions, keeping all three aligned by page index.
        while (startCol <= sheetRegion.lastCol
                && startCol <= maxCol) {
          while (startRow <= sheetRegion.lastRow
                  && startRow <= maxRow) {
            breakTracker.nextRowBreak(sheetCopy);
            breakTracker.nextColumnBreak(sheetCopy);

            // currentRow is the first row of the next page, so one less is this page's last row,
            // clamped to the content. Example: start 0, currentRow 40 gives rows 0..39 and the
            // next band starts at 40; with lastRow 25 the page ends at 25.
            int lastRow2 = Math.min(sheetRegion.lastRow,
                    breakTracker.currentRow - 1);
            int lastCol2 = Math.min(sheetRegion.lastCol,
                    breakTracker.currentColumn - 1);
            CellRange region = new CellRange(breakTracker.startRow,
                    breakTracker.startColumn, lastRow2,
                    lastCol2);

            pageRegions.addElement(region);
            startRow = breakTracker.currentRow;
            breakTracker.setStartRow(startRow, sheetCopy);
          }
          startRow = sheetRegion.firstRow;
          breakTracker.setStartRow(startRow, sheetCopy);
          startCol = breakTracker.currentColumn;
          breakTracker.setStartColumn(startCol, sheetCopy);
        }

      }

    }     
    // Only page-wise mode fills pageRegions; selection and fit modes export exactly one page.
    int numPages = pageRegions.size();

    // export at least one page.
    if(numPages == 0){
      numPages = 1;
    }

    int pageCount = 0;
    // The PDF document size is the A4 page, enlarged to the content size when the content is
    // larger.
    int totalColWidth = PageExportTask.this.pageWidth;
    int totalRowHeight = PageExportTask.this.pageHeight;
    if(contentWidth > totalColWidth){
      totalColWidth = contentWidth;
    }
    if(contentHeight > totalRowHeight){
      totalRowHeight =contentHeight;
    }    
    // For fit mode this is reached only through the selection path, because the whole-sheet fit
    // path has already returned -1.
    if(exportType == 3 && (contentWidth > pageWidth || contentHeight > pageHeight)){
      return -2;
    }
    // Print Each Page.
    for (int i = 0; i < numPages; i++)
    {
      try{
        //get the current region to print.
        int lastRow = 0, lastColumn = 0;
        // Page-wise mode takes the region and the pixel size of page i; the other modes reuse the
        // region and totals computed above.
        if(!selected && exportType != 3 ){
          // get the current region
          currentRegion = pageRegions.get(i);
           
          lastRow = breakTracker.rowEnds.get(
                  i).intValue();
          lastColumn = breakTracker.columnEnds.get(
                  i).intValue();

          this.contentWidth = lastColumn;
          this.contentHeight = lastRow;
        }
        final int totalWidth = this.contentWidth;
        final int totalHeight = this.contentHeight;
       
        // Create the PDF page or the page bitmap to draw on.
        if(exportType == 32){
          // The document is created and begun only for the first page; later pages reuse it.
          if(pdfDocument == null) {
            pdfDocument = PdfFactory.createDocument(0f, 0f, totalColWidth, totalRowHeight);
            pdfWriter = PdfFactory.createWriter(pdfDocument, outputDir);
            pdfDocument.begin();
            ImageOptions.setDithering(false);
            ImageOptions.setSmoothing(false);
          }
          canvas = pdfWriter.beginPage(1f, 0f, 0f, -1f, 0f, totalRowHeight, totalWidth, totalHeight, false, false, 0f);
        }else{
          // Each image page gets a new RGB_565 bitmap sized exactly to the page content.
          PageExportTask.this.pageBitmap  = Bitmap.createBitmap(
              totalWidth,
              totalHeight,
              Bitmap.Config.RGB_565);

          // Create a canvas from the Bitmap.
          PageExportTask.this.canvas = new Canvas(
                  PageExportTask.this.pageBitmap);
        }

        final Canvas canvasDraw = canvas;
        // Fills the page white inside a temporary clip larger than the page; restoring the save
        // count removes that clip before drawing.
        int save = canvasDraw.save();
        RectF rectClip = new RectF(0, 0,
                (float)(totalColWidth + 2000),
                (float)(totalRowHeight + 2000));
        canvasDraw.clipRect(rectClip);
        canvasDraw.drawColor(Color.WHITE);
        canvasDraw.restoreToCount(save);

        if(!selected && exportType != 3)
        {
          canvasDraw.scale((float)scale, (float)scale);
        }

        // Now, paint the page on the canvas.
        try
        {
          final SheetShapeRenderer shapeRenderer = new SheetShapeRenderer(calcActivity,
                  3);
          final SheetRenderer sheetRenderer = new SheetRenderer(calcActivity);
          shapeRenderer.setFixedOrigin(true);
          sheetRenderer.wrapCanvas = true;
          sheetRenderer.cacheEnabled = false;

          // set the width and height for the renderers.          
          sheetRenderer.setSize(totalWidth, totalHeight);
          shapeRenderer.setViewSize(totalWidth, totalHeight);

          // Position the view at the first cell of the region.
          SheetScrollController scrollController = new SheetScrollController(calcActivity.getBookView(), calcActivity.getBookView().sheet, 1.0f);
          scrollController.scrollToCell(currentRegion.firstRow, currentRegion.firstCol);

          final GridViewState gridState = new GridViewState();
          gridState.setDocument(calcActivity.getBookView().sheet);
          shapeRenderer.setViewState(scrollController);
          gridState.setViewport(scrollController);

          final RowBounds rowBounds = new RowBounds();
          final ColBounds colBounds = new ColBounds();

          rowBounds.start = currentRegion.firstRow;
          colBounds.start = currentRegion.firstCol;     

          gridState.resetSelection(-1);
          
          // initialize grid and gridlines.
          gridState.gridVisible = calcActivity.getBookView().sheet.layoutInfo.isGridVisible();
           
          // The filled layouts are then cut to end just after the region's last row and column.
          // Example: rows 40..79 give end 80 and count 40.
          gridState.columnLayout = scrollController.fillRowCells( 3, currentRegion.lastRow + 1, rowBounds);
          gridState.rowLayout = scrollController.fillColCells( 3, currentRegion.lastCol + 1, colBounds);

          ((CellPoolItem) gridState.columnLayout.first()).end = currentRegion.lastRow  + 1;
          gridState.columnLayout.count = currentRegion.lastRow - currentRegion.firstRow  + 1;
          gridState.firstColumn = currentRegion.firstCol;
          ((RowEntry) gridState.rowLayout.first()).end = currentRegion.lastCol  + 1;
          gridState.rowLayout.count = currentRegion.lastCol - currentRegion.firstCol  + 1;
          gridState.setHeaderLevel(rowBounds.start);
          gridState.firstColumn = colBounds.start;
         
          // PDF export uses drawHighlighted and drawShapes; image export uses the plain draw
          // calls.
          calcActivity.runInUiThread(new Runnable()
          {
            @Override
            public void run(){
              if(exportType != 32){
                sheetRenderer.draw(canvasDraw, gridState);
                shapeRenderer.draw(canvasDraw, gridState);
              }else{
                sheetRenderer.drawHighlighted(canvasDraw, gridState,true,false);
                shapeRenderer.drawShapes(canvasDraw, gridState, true);
              }
            }});         

          // pageCount counts only pages that savePage reports as written; an exception while
          // rendering a page is swallowed and the loop moves on to the next page.
          if(savePage(i, true)){
            pageCount++;
          }
        }
        catch (Exception e)
        {
        }
      }catch(Throwable e){
        // On any throwable the regions are cleared and resources released before it is rethrown.
        pageRegions.clear();
        release();
        throw e;
      }
    }

    // Clearing pageRegions leaves the task ready for another run.
    pageRegions.clear();
    release();
    return pageCount;
  }

  ///////////////////////////////////////////////////////////////////////////
  //  UTILS
  ///////////////////////////////////////////////////////////////////////////
  /**
   * Calculates the total width of the specified columns.
   *
   * @param firstCol the first column
   * @param lastCol the last column
   * @return the total width
   */
  private static int totalColumnWidth(final CVSheet sheet, final int firstCol, final int lastCol) {
    // Sums pixel widths at zoom 1.0; a range with lastCol below firstCol gives 0.
    int result = 0;
    for(int col = firstCol; col <= lastCol; col++) {
      result += sheet.getFormatSet().getColumnPixelWidth(col, 1.0f);
    }
    return result;
  }

  /**
   * Calculates the total height of the specified rows.
   *
   * @param firstRow the first row
   * @param lastRow the last row
   * @return the total height
   */

  private static int totalRowHeight(final CVSheet sheet, final int firstRow, final int lastRow) {
    // Sums the heights returned by ensureRow; a range with lastRow below firstRow gives 0.
    int result = 0;
    for(int row = firstRow; row <= lastRow; row++) {
      result += sheet.ensureRow(row);
    }
    return result;
  }

  /**
   * Return the scale to be applied to a rectangle to fit an enclosing page
   * size.
   *
   * @param pageSize the page size
   * @param printSize the print size
   * @return the fit scale
   */
  private static double fitScale(final Dimension pageSize,
          final Dimension printSize) {

    // Calculate the ratio
    final double res1 = pageSize.getWidth() / printSize.getWidth();
    final double res2 = pageSize.getHeight() / printSize.getHeight();

    // Return result
    final double result = Math.min(res1, res2);

    // The smaller ratio fits both dimensions; it is capped at 1 so content is shrunk but never
    // enlarged.
    if(result >= 1){
      return 1;
    } else{
      return result;
    }

  }


  /**
   * Must be called before the task runs; exportSheet reads exportType throughout.
   */
  public final void setExportType(int exportType) {
    this.exportType = exportType;
  }

  private boolean  savePage(int index, boolean shouldRelease){
    // A PDF page is closed by finishing its canvas and ending the page; no file is written per
    // page.
    if(pdfDocument != null) {
      if(canvas instanceof PdfCanvas){
        ((PdfCanvas)canvas).finish();
        canvas = null;
      }
      pdfDocument.endPage();
    } else if(pageBitmap != null) {
      String format = "png";
      Bitmap.CompressFormat compformat = Bitmap.CompressFormat.PNG;
      // Only type 2 writes JPEG; every other non-PDF type writes PNG. Both are compressed at
      // quality 100.
      if(exportType == 2) {
        format = "jpg";
        compformat = Bitmap.CompressFormat.JPEG;
      }

      FileUtils.ensureDirectory(outputDir);
      // Example: page index 3 exported as JPEG is written as image3.jpg.
      File outFile = new File(outputDir, fileNamePrefix + index + "." + format);

      boolean res = false;
      FileOutputStream outMem = null;
      try {
        outMem = new FileOutputStream(outFile);
        res = pageBitmap.compress(compformat, 100, outMem);
      } catch (Exception e) {
      } finally {
        if(outMem != null) {
          try {
            outMem.close();
          } catch (IOException e) {
          }
        }
      }
      // Returns false when the stream cannot be opened or compress fails, so that page is not
      // counted.
      if(!res) {
        // failed to save
        return false;
      }
    }
    return true;
  }

  /**
   * Releases the PDF document and the page bitmap.
   */
  private void release()
  {
    // Ending the document completes the PDF; the bitmap is recycled to free its pixels. Both
    // fields are nulled so a second call does nothing.
    if (pdfDocument != null) {
      pdfDocument.end();
      pdfDocument = null;
      pdfWriter= null;
    }
    if (pageBitmap != null)
    {
      pageBitmap.recycle();
      pageBitmap = null;
    }
  }
}
