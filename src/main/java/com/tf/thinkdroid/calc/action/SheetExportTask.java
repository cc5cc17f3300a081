/*
 * Exports the active sheet of a workbook on a background thread, either as PNG page images or as
 * one PDF. The constructor works out a print scale for every sheet. When a sheet's print-notes
 * flag is set, it fits the content into a number of pages. doInBackground unpacks the activity,
 * the output path and an optional print-settings bundle, then calls exportPages. exportPages asks
 * splitSheetPages to cut the sheet into page-sized cell ranges through computeBreaks and
 * paginateRange, then draws each chosen range with drawPage onto a canvas from the printer. The
 * page list, break bounds and per-sheet cursors are fields shared by these steps, so splitting
 * must happen before drawing.
 */
package com.tf.thinkdroid.calc.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;

import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.PageLayout;
import com.tf.cvcalc.doc.PageSetup2;
import com.tf.cvcalc.doc.PaperSize;
import com.tf.cvcalc.doc.HeaderFooter;
import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.SpecialValue;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRangeIterator;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.viewer.R;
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
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.FilePathUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.drawing.view.ShapePaints;
import com.tf.thinkdroid.pdf.export.TfPdfDocument;
import com.tf.thinkdroid.print.Printer;
import com.tf.thinkdroid.print.pdf.PdfPrinter;
import com.tf.thinkdroid.print.png.PngPrinter;
import com.tf.common.awt.AbstractToolkit;
import com.tf.common.framework.context.DocumentContext;
import com.tf.base.FeatureFlags;
import com.tf.common.xml.XmlParsers;
import com.seltatec.io.IoUtil;

import com.tf.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Background task that exports the pages of the active sheet as PNG images or as a PDF file.
 */
public final class SheetExportTask extends BackgroundTask<Object, Integer, Object>
{
    /** The empty range singleton. */
    public static final CellRange emptyRange = new CellRange(0, 0, 0, 0);

    /**
     * Added to on each splitSheetPages call for a non-chart sheet and never reset in this class,
     * so repeated splits keep summing.
     */
    private int pageCount; // number of pages found on all split sheets
	/**
	 * Canvas scale for picture output, set in exportPages from dpiMode; for example a 160 dpi
	 * display with dpiMode 0 gives 72/160 = 0.45.
	 */
	float scale;
    /**
     * Polled only in the all-pages loop of exportPages and just before saving; once true, the
     * current page is not finished and nothing is saved or sent.
     */
    public boolean cancelled;
    /**
     * Indexed by sheet; splitSheetPages creates a fresh cursor for the sheet before paginateRange
     * moves it across the page grid.
     */
    private transient PageBreakCalculator[] pageCursors = null; ///< Page cursor for each sheet.
    private Workbook workbook = null;		///< workbook to be exported
    /**
     * Pages are appended by paginateRange; splitSheetPages later removes empty trailing entries
     * from this same vector in place.
     */
    private Vector[] sheetPageRanges = null;	///< <code>Vector</code> containing <code>CellRange</code> objects representing the ranges
    ///< of cells to be printed on a page, one <code>Vector</code> per sheet.
    private int columnBreak = 0;				//!< first bound computed by computeBreaks()
    /**
     * Holds the edge returned by CalcUtils.getMaxBoundEdge and serves as the last column of the
     * whole-sheet range.
     */
    private int rowBreak = 0;				//!< second bound computed by computeBreaks()
    private SpecialValue[] drawables = null;		//!< Objects to draw
    Paint paint = ShapePaints.createDefaultPaint(); //!< to calculate text
    /**
     * Draws header and footer text in drawPage; built once for the sheet that is active when the
     * task is created.
     */
    private PrintCellLayout renderer = null;
    private Boolean usePreview = null;
    
    /**
     * Replaced by the result of splitSheetPages at each export; its size is the page count that
     * exportPages returns.
     */
    Vector pageRects = new Vector(); //!< <code>Vector</code> of <code>CellRange</code> objects to be included in the current output file
    /**
     * exportPages creates a PngPrinter for 0 and a PdfPrinter for 1; any other value creates no
     * printer there.
     */
    public short format = 0; //!< 0: Picture, 1: PDF

    /**
     * Only read when format is 0; in zip mode the archive is written over the output path itself.
     */
    int outputMode = 0; //!< For pictures: 0 sends the images, 1 saves them in a zip file.

    public Printer exporter = null;
    int dpiMode = 0; ///< 0:72, 1:150, other: no scaling
    /**
     * Scale for each sheet in the workbook. One entry
     * for each sheet in the workbook.
     */
    public double[] sheetScales;



    /**
     * Default constructor
     * 
     * @param workbook The workbook to print.
     */
    public SheetExportTask(Workbook workbook) {
        this.workbook = workbook;

        // The three per-sheet arrays are sized once from the sheet count, so a sheet added later
        // has no slot.
        sheetScales = new double[workbook.getSheetCount()];
        pageCursors = new PageBreakCalculator[workbook.getSheetCount()];
        sheetPageRanges = new Vector[workbook.getSheetCount()];
        
        for (int i=0; i<workbook.getSheetCount(); i++) {
        	((CVSheet) workbook.getSheet(i)).getFormatD();

            double scale;
            CVSheet sheet = (CVSheet)workbook.getSheet(i);
            PageSetup2 setupInfo = sheet.layoutInfo;
            // Without the print-notes flag the stored zoom percent is used directly, for example
            // 75 gives 0.75; with it, the content is fitted into a page count.
            if (!setupInfo.isPrintNotes()) {
            	scale = setupInfo.zoomPercent / 100.0;
            } else {
                int breakCol, breakRow;
                
                int widthPx = 0;
                int heightPx = 0;
                CVRegion printArea = sheet.getPrintArea();
                // startPage and scaleFactor act here as the page counts across and down; a value
                // of zero or less leaves that direction practically unbounded through
                // Short.MAX_VALUE.
                int wPages = setupInfo.startPage > 0 ? setupInfo.startPage : Short.MAX_VALUE;
                int hPages = setupInfo.scaleFactor > 0 ? setupInfo.scaleFactor : Short.MAX_VALUE;
                
                // The space available is the page count times the printable bounds of one page.
                int printWidth = wPages * setupInfo.getPrintBounds().width;
                int printHeight = hPages * setupInfo.getPrintBounds().height;
                // if a print area exists, measure the print area
                if (printArea != null) {
                    // Only the last range of the sorted print area is measured; an empty region
                    // makes last -1, which is clamped to index 0.
                    CVRegion csr = printArea.sortedCopy();
                    int last = csr.getCount() - 1;
                    CellRange range = csr.get(last < 0 ? 0 : last);
                    widthPx = sheet.getColumnsWidthPixels(
                            range.firstCol, range.lastCol + 1,
                            1.0f);
                    heightPx = sheet.computeOffset(
                            range.firstRow, range.lastRow + 1,
                            1.0f);
                    // With a print area both break bounds stay 0, so fitScale below receives
                    // bounds of 0.
                    breakCol = breakRow = 0;
                } else {
                    // get last nonempty column and row
                    int a[] = computeBreaks(sheet);
                    breakCol = a[0];
                    breakRow = a[1];
                    widthPx = sheet.getColumnsWidthPixels(0,
                                breakRow + 1,
                                1.0f);
                    heightPx = sheet.computeOffset(0,breakCol + 1, 1.0f);
                }
                // add page margins
                widthPx += setupInfo.leftMargin + setupInfo.rightMargin;
                heightPx += setupInfo.topMargin + setupInfo.bottomMargin;
                
                // scale for fitting the content into the printable area
                // scales below 10% are not used
                final double workableScale = 0.1f;
                // Content that already fits is printed at 100%, and the sheet's zoom percent is
                // reset to match.
                if (widthPx <= printWidth && heightPx <= printHeight) {
                    scale = 1;
                    setupInfo.zoomPercent = 100;
                }
                else {
                    Dimension A4inPx = new Dimension(widthPx, heightPx);
                    Dimension limitPx = new Dimension(printWidth,
                                                      printHeight);
                    // Example: content of 1200×900 against 800×1000 gives ratios 1.5 and 0.9; the
                    // larger, 1.5, shrinks the content to 800×600, and the scale becomes
                    // (int)(800/1200*100)/100 = 0.66, truncated to two decimals.
                    double widthRatio = A4inPx.width / (double)limitPx.width;
                    double heightRatio = A4inPx.height / (double)limitPx.height;
                    double max = Math.max(widthRatio, heightRatio);
                    limitPx = new Dimension((int)(A4inPx.width / max),
                                            (int)(A4inPx.height / max));

                    scale = (int)(limitPx.width / (double)widthPx * 100) / 100.0;

                    // A scale under 0.1 is clamped and stored as 10%; otherwise fitScale may lower
                    // the zoom percent further in steps of 0.1.
                    if (scale < workableScale) {
                        scale = workableScale;
                        setupInfo.zoomPercent = (int)(100*workableScale);
                    } else {
                        fitScale(sheet, printWidth, printHeight,
                            breakCol, breakRow, (float) scale);
                    }
                }
            }
            // The stored value is the scale before fitScale; any further reduction by fitScale
            // shows up only in the sheet's zoomPercent.
            sheetScales[i] = scale;
            sheetPageRanges[i] = new Vector();
        }
        // The header/footer renderer is bound to whichever sheet is active at construction.
        renderer = new PrintCellLayout((CVSheet)workbook.getActiveSheet(), this);
        
    }

    /**
     * Converts the active sheet's header margin from points to pixels; the footer and left
     * variants below do the same for their margins.
     */
    public final double getHeaderMargin() {
    	return UnitConverter.pointsToPixels(((CVSheet)workbook.getActiveSheet()).layoutInfo.headerMargin, false);
    }
    
    public final double getFooterMargin() {
    	return UnitConverter.pointsToPixels(((CVSheet)workbook.getActiveSheet()).layoutInfo.footerMargin, false);
    }
    
    public final double getLeftMargin() {
    	return UnitConverter.pointsToPixels(((CVSheet)workbook.getActiveSheet()).layoutInfo.leftMargin, false);
    }

    /**
     * Looks up the scale by the active sheet's index, so it follows sheet switches made after
     * construction.
     */
    public final double getCurrentScale() {
        CVSheet activeSheet = (CVSheet)workbook.getActiveSheet();
        return sheetScales[activeSheet.getSheetIndex()];
    }
    
    
    /**
     * Renders the pages of the active sheet and then saves or sends the result.
     * @param activity		the viewer activity
     * @param tempDir		output path
     * @param bundle		optional print settings
     * @return	number of pages of the active sheet
     * @throws IOException
     */
    private int exportPages(CalcViewerActivity activity, String tempDir, Bundle bundle) throws IOException {
        ArrayList pages = null;

        // The PDF document helper gets the application context before any page is drawn.
        TfPdfDocument.setContext(activity.getApplicationContext());

        // A hidden active sheet has its visibility changed before pagination.
        if(workbook.getActiveSheet().isSheetHidden()) {
			workbook.getActiveSheet().setVisibility((byte) 16);
		}
        
        // The page layout takes the sheet's paper and margins first (page breaks and page sizes are measured
        // from it). The third argument, partialSelection, is ignored by splitSheetPages.
        ((CVSheet)workbook.getActiveSheet()).printHelper.refresh();
        pageRects = splitSheetPages(workbook.getActiveSheetIndex(), ((CVSheet)workbook.getActiveSheet()).getPrintArea(), false);

        // An empty page list shows the empty-sheet message and returns 0 without creating a
        // printer or any file.
        if(pageRects.size() == 0){
        	activity.showMessage(activity.getString(R.string.calc_msg_empty_sheet), false);
        	return 0;
        }

        if(bundle != null){
        	// Only the page-range text at index 1 is used here; the paper size at index 0 is
        	// ignored.
        	String ps[] = parsePrintSettings(bundle);
        	if(ps[1] != null){
        		try{
        			pages = new ArrayList();
        			int lastPage = pageRects.size();
        			// Example with 4 pages: "0-2,3,9" yields 1, 2, 3. Range ends are clamped to
        			// 1..4, single numbers outside it are dropped, and duplicates such as "2,2"
        			// are kept, so that page is drawn twice.
        			String strArr[] = ps[1].split(",");
        			for(int i = 0; i < strArr.length; i++){
        				int index = strArr[i].indexOf("-");
        				if(index != -1){
            				int start = Integer.parseInt(strArr[i].substring(0, index));
            				int end = Integer.parseInt(strArr[i].substring(index+1));
            				start = Math.max(start, 1);
            				end = Math.min(end, lastPage);
            				while(start <= end){
                				pages.add(start);
                				start++;
                			}
        				} else {
        					int page = Integer.parseInt(strArr[i]);
        					if(page >= 1 && page <= lastPage){
        						pages.add(page);
        					}
        				}
        			}
        		}catch(Exception e){
        			e.printStackTrace();
        		}
        	}
        }
        
        // The directory part of the output path, up to the last slash; a path with no slash makes
        // substring throw, and doInBackground returns that exception.
        String fileRootName = tempDir.substring(0, tempDir.lastIndexOf("/"));

        if(format == 0){
        	exporter = new PngPrinter(tempDir, fileRootName);
        } else if(format == 1){
        	exporter = new PdfPrinter(tempDir);
        }
        
        // 150 and 72 are target dpi values; at 320 dpi, mode 1 gives 150/320 ≈ 0.47, and every
        // canvas is that fraction of the page layout size.
        if(dpiMode == 1){
        	scale = 150f / AbstractToolkit.getDpi();
        } else if(dpiMode == 0){
        	scale = 72f / AbstractToolkit.getDpi();
        }else{
        	scale = 1f;
        }
        
        // Disabling the PDF helper for PDF output also skips header and footer drawing, since
        // drawPage checks isDisabled.
        if(format == 1){
        	TfPdfDocument.setDisabled(true);
        }else{
        	TfPdfDocument.setDisabled(false);
        }
        
        if(pages != null){
        	
        	// pages is non-null only when the settings contain a page range; otherwise all pages
        	// are exported below.
        	for(int i = 0; i < pages.size(); i++){
        		// Requested page numbers are 1-based, so 1 is subtracted to get the list index.
        		int apage = ((Integer) pages.get(i)).intValue()-1;
        		// This branch always sizes canvases from the page layout and scale, even when
        		// format is 1.
        		Canvas c = exporter.createCanvas((int) (((CVSheet)workbook.getActiveSheet()).printHelper.widthPx * scale), (int) (((CVSheet)workbook.getActiveSheet()).printHelper.heightPx * scale));
        		c.scale(scale, scale);
        		
        			// A failure while drawing is swallowed and the page is still finished, so the
        			// output keeps one page per requested number.
        			try{
        				drawPage(c, (CellRange) pageRects.get(apage), activity);
        			}catch(Exception e){
        				
        			}
        			// Progress is reported against the full page count, not against the number of
        			// requested pages.
        			onProgressUpdate(pageRects.size(), i+1);
        			exporter.finishPage(c);
        	}
        }else{
        	
        PaperSize paperSize = null;
        if (format == 1) {
            // The paper size comes from the sheet's paper code and is needed only for PDF.
            paperSize = PageSetup2.PAPER_SIZES[((CVSheet)workbook.getActiveSheet()).layoutInfo.paperCode];
        }
        
        // draw exported page image here
        for(int i = 0; i < pageRects.size(); i++){
        	Canvas c;
        	if(format == 1){
        		// The PDF page is the paper in points; the page layout's pixels are scaled back to points.
        		c = exporter.createCanvas((int) paperSize.width, (int) paperSize.height);
        		// Scaling by 1/pixelsPerPoint maps the layout's pixel coordinates back onto the
        		// points of the PDF page.
        		c.scale((float) (1 / UnitConverter.pixelsPerPoint), (float) (1 / UnitConverter.pixelsPerPoint));
        	}else{
        		c = exporter.createCanvas((int) (((CVSheet)workbook.getActiveSheet()).printHelper.widthPx * scale), (int) (((CVSheet)workbook.getActiveSheet()).printHelper.heightPx * scale));
        		c.scale(scale, scale);
        	}
        			try{
        		        // A cancel returns at once, skipping finishPage for this page and the
        		        // release call below.
        		        if(cancelled){
        		        	return pageRects.size();
        		        }
        				drawPage(c, (CellRange) pageRects.get(i), activity);
        			}catch(Exception e){
        				
        			}
        			onProgressUpdate(pageRects.size(), i+1);
        			exporter.finishPage(c);
        }
        }
        // release runs before saving; for pictures, the image file list is read afterwards.
        exporter.release();
        
        if(cancelled){
        	return pageRects.size();
        }
        
        if(format == 1){
        	((PdfPrinter)exporter).savePdf(tempDir);
        }else if(format == 0 && outputMode == 1){

        	// Entries are named spreadSheet1.png, spreadSheet2.png and so on, in the order of the
        	// printer's image files.
        	List<File> list = ((PngPrinter) exporter).imageFiles;
    	    int i = 1;
    		try{
    	    	// The zip replaces whatever file is at the output path; any I/O error is dropped
    	    	// silently, which can leave a partial or missing archive.
    	    	File zipFile = new File(tempDir);
    	    	FileOutputStream fos = new FileOutputStream(zipFile);
    			ZipOutputStream zos = new ZipOutputStream(fos);
    			
    			for(File f: list){
    				InputStream is = new FileInputStream(f);
    	    		zos.putNextEntry(new ZipEntry("spreadSheet"+String.valueOf(i)+".png"));
    	    		IoUtil.copy(is, zos);
    	    		is.close();
    	    		i++;
    	    	}
    			
    			zos.close();
    			
    		}catch(Exception e){
    			
    		}
        }else if(format == 0 && outputMode == 0){
        	List<File> list = ((PngPrinter) exporter).imageFiles;
    	    
        	// Images are shared as file URIs unless the feature flag asks for content URIs from
        	// the file provider.
        	ArrayList<Uri> uri = new ArrayList<Uri>();
        	for(int i = 0; i < list.size(); i++){
        		uri.add(Uri.fromFile(list.get(i)));
        	}
        	
        	String subject = DocumentContext.get(activity.getDocumentId()).getDocumentName();
        	
        	if (FeatureFlags.getEnabled()) {
        		// Each file URI is turned back into a File and wrapped by the provider; the
        		// read-permission flag lets the receiving app open them.
        		ArrayList<Uri> fileProviderUri = new ArrayList<Uri>();
        		Uri path;
        		for (int i=0; i<uri.size(); i++) {
        			path = uri.get(i);
        			fileProviderUri.add(TFFileProvider.getUriForFile(activity, FilePathUtils.getFileProviderAuthority(activity), new File(path.getPath())));
        		}        		
        		Intent intent = IntentUtils.createSendMultipleIntent(activity, fileProviderUri, subject, "image/*");
        		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        		try {
        			IntentUtils.startActivityIfResolvable(activity, intent);
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	} else {
        		// Unlike the provider branch, a failure to start the activity here propagates, and
        		// doInBackground returns it.
        		Intent intent = IntentUtils.createSendMultipleIntent(activity, uri, subject, "image/*");
        		IntentUtils.startActivityIfResolvable(activity, intent);
        	}
        	
        }
        
        // Returns the total page count of the active sheet, which can differ from the number of
        // pages actually written.
        return pageRects.size();
    }
    
    
    /**
     * Draws one page. It lays out the print helper for the range, clears the canvas, draws header
     * and footer text, then draws cells and shapes clipped to the page's content area.
     */
    private void drawPage(Canvas g, CellRange allRanges, CalcViewerActivity activity){
		PageLayout layout = ((CVSheet)workbook.getActiveSheet()).printHelper;
		// startCol receives the range's first row and startRow its first column; setMaxBounds
		// takes the last row, then the last column, as in paginateRange.
		layout.startCol = allRanges.firstRow;
		layout.startRow = allRanges.firstCol;
		layout.setMaxBounds(allRanges.lastRow, allRanges.lastCol);
		layout.layout();
        // Margins and inner size are read only after layout() has run for this page's bounds.
        int marginH = ((CVSheet)workbook.getActiveSheet()).printHelper.left;
		int marginV = ((CVSheet)workbook.getActiveSheet()).printHelper.top;
		
		// clear the page with white
		int saved = g.save();
		g.drawColor(Color.WHITE);
		g.restoreToCount(saved);
		
		SheetShapeRenderer shapeRenderer = new SheetShapeRenderer(activity, 3);
		SheetRenderer sheetRenderer = new SheetRenderer(activity);
		// wrapCanvas and the fixed origin are switched on for printing and switched back off at
		// the end of this method.
		sheetRenderer.wrapCanvas = true;
		// allow to draw shapes without regarding of current view scroll
		shapeRenderer.setFixedOrigin(true);
		
		int pageWidthPx = ((CVSheet)workbook.getActiveSheet()).printHelper.innerWidth;
		int pageHeightPx = ((CVSheet)workbook.getActiveSheet()).printHelper.innerHeight;

		sheetRenderer.setSize(pageWidthPx, pageHeightPx);
		shapeRenderer.setViewSize(pageWidthPx, pageHeightPx);
		
		// A scroll controller at the sheet's print scale, scrolled to the page's top-left cell,
		// takes the place of the on-screen viewport.
		SheetScrollController fakeScroll = new SheetScrollController(
				activity.getGridView(),
				((CVSheet)workbook.getActiveSheet()),
				(float)sheetScales[((CVSheet)workbook.getActiveSheet()).getSheetIndex()]
		);
		fakeScroll.scrollToCell(allRanges.firstRow, allRanges.firstCol);
		
		GridViewState viewState = new GridViewState();
		viewState.setViewport(fakeScroll);
		
		// set scroll controller through the fakeScroll so that shapeRenderer can access it
		shapeRenderer.setViewState(fakeScroll);
		viewState.setViewport(fakeScroll);
		RowBounds headerH = new RowBounds();
		ColBounds headerV = new ColBounds();
		headerH.start = allRanges.firstRow;
		headerV.start = allRanges.firstCol;
		
		viewState.resetSelection(-1);
		
		viewState.gridVisible = ((CVSheet)workbook.getActiveSheet()).layoutInfo.isFitToPage();
		
		viewState.columnLayout = fakeScroll.fillRowCells(3, allRanges.lastRow + 1, headerH);
		viewState.rowLayout = fakeScroll.fillColCells(3, allRanges.lastCol + 1, headerV);

		// limit the layouts to the page range
		((CellPoolItem)viewState.columnLayout.first()).end = allRanges.lastRow+1;
		viewState.columnLayout.count = allRanges.lastRow-allRanges.firstRow+1;
		// firstColumn is written twice; only the second value, headerV.start, remains.
		viewState.firstColumn = allRanges.firstCol;
		((RowEntry)viewState.rowLayout.first()).end = allRanges.lastCol+1;
		viewState.rowLayout.count = allRanges.lastCol-allRanges.firstCol+1;
		viewState.setHeaderLevel(headerH.start);
		viewState.firstColumn = headerV.start;

		// PrintCellLayout draws header and footer text through this canvas.
		renderer.canvas = g;	// for PrintCellLayout

		if (!TfPdfDocument.isDisabled()) {
		// draw page header/footer
		PageSetup2 si = ((CVSheet)workbook.getActiveSheet()).layoutInfo;
		HeaderFooter header = si.headerText;
		// Headers use verticalAlign -1 and footers 1. The first, middle and last parts use
		// horizontalAlign -1, 0 and 1, and each is split by newlines, laid out and drawn in turn.
		renderer.verticalAlign = -1;
		if (header != null) {
			renderer.horizontalAlign = -1;
			renderer.splitByNewline(header.firstParts);
			renderer.layoutLines(g);
			renderer.drawLines(g);
			
			renderer.horizontalAlign = 0;
			renderer.splitByNewline(header.middleParts);
			renderer.layoutLines(g);
			renderer.drawLines(g);

			renderer.horizontalAlign = 1;
			renderer.splitByNewline(header.lastParts);
			renderer.layoutLines(g);
			renderer.drawLines(g);
		}

		HeaderFooter footer = si.footerText;
		renderer.verticalAlign = 1;
		if (footer != null) {
			renderer.horizontalAlign = -1;
			renderer.splitByNewline(footer.firstParts);
			renderer.layoutLines(g);
			renderer.drawLines(g);
			
			renderer.horizontalAlign = 0;
			renderer.splitByNewline(footer.middleParts);
			renderer.layoutLines(g);
			renderer.drawLines(g);

			renderer.horizontalAlign = 1;
			renderer.splitByNewline(footer.lastParts);
			renderer.layoutLines(g);
			renderer.drawLines(g);
		}
		}
		
		// Header and footer are drawn before this shift, in page coordinates; cells and shapes
		// drawn after it start at the page margins.
		g.translate(marginH, marginV);
		
		RectF frame;
		// A chart sheet is clipped to the shape renderer's page size, a grid sheet to the scaled
		// size of the page's cells.
		if(((CVSheet) workbook.getActiveSheet()).getSheetType() == 2) {
			frame = new RectF(0, 0, shapeRenderer.pageWidth, shapeRenderer.pageHeight);
		}else{
			CVSheet sheet = ((CVSheet)workbook.getActiveSheet());
			// Width is the span from the first column to the layout end, times the sheet scale and
			// the first scale factor, rounded to the nearest pixel.
			int horizontals = (int)(sheet.getFormatSet().getSpanWidth(allRanges.firstCol, ((RowEntry)viewState.rowLayout.first()).end) * ((float)sheetScales[workbook.getActiveSheetIndex()] * sheet.layoutInfo.scaleFactors[0]) + 0.5);

			int to = ((CellPoolItem)viewState.columnLayout.first()).end;
			float vertical = 0;
			// `to` is already lastRow + 1, so the loop stops before it.
			for(int b = allRanges.firstRow; b < to; b++) {
				// Example: three rows whose ensureRow values are 20 each sum to 60; at scale 0.5
				// and factor 1 that gives (int)(60*0.5+0.5) = 30.
				vertical += (float) sheet.ensureRow(b);
			}
			int verticals = (int)(vertical * ((float)sheetScales[workbook.getActiveSheetIndex()] * sheet.layoutInfo.scaleFactors[1]) + 0.5);
			
			frame = new RectF(0, 0, horizontals, verticals);
		}
		int alpha = g.save();
		// Clipping keeps cells and shapes that extend past the page's content area off the page.
		g.clipRect(frame);

		sheetRenderer.draw(g, viewState);
		shapeRenderer.drawShapes(g, viewState, false);
		
		g.restoreToCount(alpha);
		
		shapeRenderer.setFixedOrigin(false);
		// restore original rendering properties
		sheetRenderer.wrapCanvas = false;
	}
    
    /**
	 * Returns <code>Vector</code> with cell ranges to be printed in course of exporting specified sheet.
	 * @param sheetIndex			index of sheet
	 * @param range					range in sheet that will be printed
	 * @param partialSelection		not used
	 * @return	<code>Vector</code>	with cell ranges to be printed
	 */
	public final Vector splitSheetPages(int sheetIndex, CVRegion range, boolean partialSelection) {
		CVSheet sheet = (CVSheet)workbook.getSheet(sheetIndex);

		// Sheet type 2 is treated as a chart sheet. It gets one empty range as its page and does
		// not add to pageCount.
		final boolean isChartSheet = (sheet.getSheetType() == 2);

		if (isChartSheet) {
			sheetPageRanges[sheetIndex].add(emptyRange);
		} else { // export non chart (with tables inside)
			// Breaks are measured at zoom 1.0, and the sheet's own zoom is put back right after,
			// so only the print helper keeps the print scale.
			float activeSheetZoom = sheet.getZoomRatio();

			// compute page breaks on the prescaled sheet
			sheet.setZoomFactor(1.0f);
			computeBreaks(sheet);
			sheet.setZoomFactor(activeSheetZoom);
			sheet.printHelper.setZoom((float)sheetScales[sheetIndex]);

			// create and initialize page cursor
			pageCursors[sheetIndex] = new PageBreakCalculator(this, sheetIndex);

			// if selected cells are not empty, try to split them though pages
			if (range != null && range.getCount() > 0) {
				final int selectedCount = range.getCount();
				for (int i = 0; i < selectedCount; i++) {
					final CellRange cellRangeAddress = range.get(i);
					int rowTo = cellRangeAddress.lastRow;
					short colTo = cellRangeAddress.lastCol;

					// continue search for nonempty row if needed
					if (cellRangeAddress.spansAllRows(workbook)) {
						rowTo = -1;
						for (int j = cellRangeAddress.firstCol; j <= colTo; j++) {
							int ri = Math.min(cellRangeAddress.lastRow, columnBreak);
							while (ri >= 0 && sheet.findRow(ri) == null) {
								ri--;
							}
							if (ri > rowTo) {
								rowTo = ri;
							}
						}
					}
					// take colTo from the rows of the range
					if (cellRangeAddress.spansAllCols(workbook)) {
						// colTo becomes min(lastCol, rowBreak) if at least one row in the range
						// exists, else -1; a -1 bound makes paginateRange return without adding a
						// page.
						colTo = -1;
						for (int j = cellRangeAddress.firstRow; j <= cellRangeAddress.lastRow; j++) {
							RowInfo row = sheet.findRow(j);
							if (row != null) {
								final short edge = (short) Math.min(cellRangeAddress.lastCol, rowBreak);
								if (edge > colTo) {
									colTo = edge;
								}
							}
						}
					}

					// page-split subrange
					paginateRange(sheetIndex, new CellRange(cellRangeAddress.firstRow, cellRangeAddress.firstCol, rowTo, colTo), sheet);
				}
			} else { // paginate the whole sheet surface
				// Without a print area, the whole used surface from cell 0,0 to columnBreak,
				// rowBreak is split.
				paginateRange(sheetIndex, new CellRange(0, 0, columnBreak,
						rowBreak), sheet);
			}

			// set page count
			pageCount += sheetPageRanges[sheetIndex].size();
		}

		// drop pages without nonempty cells and without shapes
		Vector dupl = sheetPageRanges[sheetIndex];
		// Walks from the last page down to index 1, so the first page is always kept; dupl is the
		// stored vector itself, so removals change sheetPageRanges too.
		for (int i = dupl.size()-1; i > 0; i--) {
			CellRange cellRangeAddress = (CellRange)dupl.get(i);
			CellRangeIterator ci = workbook.getSheet(sheetIndex).createCellIterator((byte)127,
				cellRangeAddress.firstRow, cellRangeAddress.firstCol,
				cellRangeAddress.lastRow, cellRangeAddress.lastCol);
			while (ci.advance()) {
				if (!ci.cursor.currentCell().isEmpty()) {
					// The first page met with a nonempty cell ends the walk, keeping it and every
					// earlier page unchecked. Example: pages A, B (empty), C (shape only), D
					// (empty) become A, C; if C had a filled cell instead, A, B, C would be kept.
					return (Vector)dupl.clone();
				}
			}
			// no cells (defined information) on this page

			// check the first visible shape
			CVSheet sh = (CVSheet)workbook.getSheet(sheetIndex);
			ShapeCollection sm = sh.getChildContainer();
			int n = sm.size();
			boolean found = false;
			for (int j = 0; j < n; j++) {
				IShape s = sm.getShape(j);
				// Comment auto-shapes under page order flags other than 4096 are skipped, and so
				// is every hidden shape, since && binds before ||.
				if (s instanceof CVAutoShape && s.isDefined(CVAutoShape.COMMENT_KEY)
						&& sh.layoutInfo.getPageOrderFlags() != 4096
						|| s.isHidden()
				) { // skip invisible shapes
				} else {
					CellAnchor a = ((ShapeBounds)s.getBounds()).anchor;
					// A shape counts for this page when its anchor's top-left cell falls inside
					// the page range; its extent is not checked.
					if (a.firstRow >= cellRangeAddress.firstRow && a.firstRow <= cellRangeAddress.lastRow
							&& a.firstCol >= cellRangeAddress.firstCol && a.firstCol <= cellRangeAddress.lastCol) {
						found = true;
						// The loop stops at the first shown shape that lies on this page.
						break;
					}
				}
			}
			if (!found) { // shapes are not on current page
				dupl.remove(i);
			}
		}
		return (Vector)dupl.clone(); // clone to disable later modifications
	}

    /**
     * Splits specified range into pages.
     * Modifies sheetPageRanges.
     * @param sheetIndex	index of sheet
     * @param range			range to be splitted
     * @param sheet			the sheet at sheetIndex
     */
    private final void paginateRange(int sheetIndex, CellRange range, CVSheet sheet) {
        // A -1 bound means the searches in splitSheetPages found nothing to print.
        if (range.lastRow == -1 || range.lastCol == -1) {
            return;
        }
        int rowStart = range.firstRow;
        int colStart = range.firstCol;

        // setStartIndex takes the first row and setEndIndex the first column; after
        // computePageBreaks, breakIndex is used as the next page's first row and pageIndex as its
        // first column.
        pageCursors[sheetIndex].setStartIndex(rowStart, sheet);
        pageCursors[sheetIndex].setEndIndex(colStart, sheet);

        PageLayout printHelper = sheet.printHelper;
        // The print helper is bounded by the range and laid out again after every cursor move
        // below.
        printHelper.setMaxBounds(range.lastRow, range.lastCol);
        printHelper.layout();

        final PageSetup2 pr = sheet.layoutInfo;
        int columnLimit = sheet.getLimits().getMaxColumn();
        int rowLimit = sheet.getLimits().getMaxRow();

        // Centered setups walk pages left to right within a row band, then move down; otherwise
        // pages run top to bottom within a column band, then move right.
        if (pr.isCentered()) {
            while (rowStart <= range.lastRow && rowStart <= rowLimit) {
                while (colStart <= range.lastCol && colStart <= columnLimit) {
                    pageCursors[sheetIndex].computePageBreaks(sheet);
                    int rowEnd = Math.min(range.lastRow, pageCursors[sheetIndex].breakIndex - 1);
                    int columnEnd = Math.min(range.lastCol, pageCursors[sheetIndex].pageIndex - 1);

                    CellRange page = new CellRange(pageCursors[sheetIndex].startIndex, pageCursors[sheetIndex].endIndex,
                                                                    rowEnd, columnEnd);
                    sheetPageRanges[sheetIndex].addElement(page);

                    // A break index of 0 gives rowEnd -1 and stops all pagination, after that page
                    // has already been added.
                    if (rowEnd == -1) {
                        return;
                    }
                    
                    colStart = pageCursors[sheetIndex].pageIndex;
                    pageCursors[sheetIndex].setEndIndex(colStart, sheet);
                    printHelper.layout();
                }
                colStart = range.firstCol;
                pageCursors[sheetIndex].setEndIndex(colStart, sheet);
                rowStart = pageCursors[sheetIndex].breakIndex;
                pageCursors[sheetIndex].setStartIndex(rowStart, sheet);
                printHelper.layout();
            }
        } else {
            // Example: rows 0..99 and columns 0..9 with breaks only at row 50 and column 6 yield
            // (0,0,49,5), (50,0,99,5), (0,6,49,9), (50,6,99,9), in this order.
            while (colStart <= range.lastCol && colStart <= columnLimit) {
                while (rowStart <= range.lastRow && rowStart <= rowLimit) {
                    pageCursors[sheetIndex].computePageBreaks(sheet);
                    int rowEnd = Math.min(range.lastRow, pageCursors[sheetIndex].breakIndex - 1);
                    int columnEnd = Math.min(range.lastCol, pageCursors[sheetIndex].pageIndex - 1);

                    CellRange page = new CellRange(pageCursors[sheetIndex].startIndex, pageCursors[sheetIndex].endIndex,
                                                                    rowEnd, columnEnd);
                    sheetPageRanges[sheetIndex].addElement(page);

                    if (rowEnd == -1) {
                        return;
                    }
                    
                    rowStart = pageCursors[sheetIndex].breakIndex;
                    pageCursors[sheetIndex].setStartIndex(rowStart, sheet);
                    printHelper.layout();
                }
                // Rows restart at the top of the range and columns jump to the next column break.
                rowStart = range.firstRow;
                pageCursors[sheetIndex].setStartIndex(rowStart, sheet);
                colStart = pageCursors[sheetIndex].pageIndex;
                pageCursors[sheetIndex].setEndIndex(colStart, sheet);
                printHelper.layout();
            }
        } // if
    }
    
    /**
     * Computes the last used bounds of the sheet, stores them in columnBreak and rowBreak
     * and sets them to the print/layout helper.
     * @param sheet			input sheet
     * @return	int[]		containing columnBreak at index 0 and rowBreak at index 1
     */
    private int[] computeBreaks(final CVSheet sheet) {
        // The last row with content is found first and bounds the edge search; both values are
        // stored in fields that splitSheetPages reads afterwards.
        columnBreak = sheet.getLastRowWithContent();
        rowBreak = CalcUtils.getMaxBoundEdge(sheet, columnBreak);

        sheet.printHelper.setMaxBounds(columnBreak, rowBreak);
        return new int[] { columnBreak, rowBreak };
    }
    
    /**
     * Reduces sheet scale in steps of 0.1 until the sheet fits into the printable area,
     * then stores it as the sheet's zoom percent.
     * @param sheet			Sheet that needs to be fitted
     * @param width			printable width 
     * @param height		printable height
     * @param breakCol		breakCol
     * @param breakRow		breakRow
     * @param scale			starting scale
     */
    private static void fitScale(CVSheet sheet, int width, int height, int breakCol, int breakRow, float scale) {
        // Each pass measures from index 0 to breakRow + 1 across and to breakCol + 1 down at the
        // trial scale; for example, starting at 0.66, a sheet that fits only at about 0.46 takes
        // two reductions before the percent is stored.
        for (;;) {
            int fittedWidth = sheet.getColumnsWidthPixels(0,breakRow + 1, scale);
            int fittedHeight = sheet.computeOffset(0,breakCol + 1, scale);
            if (width < fittedWidth || height < fittedHeight) { // scale `til fits
                scale -= 0.1;
            } else {
                sheet.layoutInfo.zoomPercent = (int)(scale * 100);
                return;
            }
        }
    }
    
    /**
     * Executed in the background. Exports the active sheet and returns the page count or the failure.
     */
    @Override
    protected final Object doInBackground(Object ... params) {
    	CalcViewerActivity activity = null;
    	Bundle bundle = null;
    	String dir = null;
    	// Expected params are the activity first, the output path second, an optional Boolean
    	// preview flag third and, only when at least seven are passed, a print-settings Bundle
    	// seventh; the fourth to sixth are not read.
    	final int paramLength = params.length;
    	if (paramLength >0) {
    		activity = (params[0] instanceof Activity) ? (CalcViewerActivity)params[0] : null;
    		if (paramLength > 1) {
    			dir = (params[1] instanceof String) ? (String)params[1] : null;
        		if (paramLength > 2) {
                    if (params[2]  instanceof Boolean) {
                    	usePreview = (Boolean)params[2];
                    }
        			if (paramLength > 3 && paramLength > 4 && paramLength > 5 && paramLength > 6) {
            			bundle = (params[6] instanceof Bundle) ? (Bundle)params[6] : null;
            		}
        		}
    		}
    	}
    	// Failures are returned rather than thrown, so the caller must check whether the result is
    	// an Integer page count or an exception.
    	if (activity != null && dir != null) {
        	try{
        		return exportPages(activity, dir, bundle);
        	}catch(Exception e){
        		return e;
        	}
    	} else {
    		return new IllegalArgumentException("Activity and destination directory should be provided.");
    	}
	}
    
    /**
     * Reads the paper size option (index 0) and the page range text (index 1) from the print settings XML.
     */
    private static String[] parsePrintSettings(Bundle bundle){
        final String SI_FEATURE = "si:Feature";
        final String SI_OPTION = "si:Option";
        final String SI_VALUE = "si:Value";
        final String SI_PAPERSIZE = "PaperSize";
        final String SI_PAGERANGE = "PageRange";
        String attri_name = "name";
    	// Index 0 holds the paper size option name and index 1 the page range text; either stays
    	// null when absent.
    	String strArr[] = new String[2];
		try{
    	Set<String> keys = bundle.keySet();
    	for(String key : keys){
    		// Only the print-settings XML extra is parsed; other keys are ignored.
    		if(key.equals("com.directoffice.android.intent.extra.PRINT_SETTINGS_XML")){
    			String str = (String)bundle.get(key);
    			
    			XmlPullParser parser = XmlParsers.newParser(false, false);
    			parser.setInput(new StringReader(str));
    			
    			boolean paperSizeFlag = false;
    			boolean pageRangeFlag = false;
    			boolean valueFlag = false;
    			int eventType = parser.next();
    			while (eventType != XmlPullParser.END_DOCUMENT) {
    				switch(eventType) {
    					case XmlPullParser.START_TAG: {
    						String name = parser.getName();
    						// An si:Feature start tag sets a flag according to its name attribute;
    						// the next matching si:Option or si:Value tag supplies the value, and
    						// only the first match of each is kept.
    						if (name.equals(SI_FEATURE)) {
    							int length = parser.getAttributeCount(); 
    							for (int i = 0; i < length; i ++) {
    								if (parser.getAttributeName(i).equals(attri_name)) {
    									String value = parser.getAttributeValue(i);
    									if (value.equals(SI_PAPERSIZE)) {
    										paperSizeFlag = true;
    									} else if(value.equals(SI_PAGERANGE)) {
    										pageRangeFlag = true;
    									}
    								}
    							}
    						} else if(paperSizeFlag && strArr[0] == null && name.equals(SI_OPTION)){
    							int length = parser.getAttributeCount(); 
    							for (int i = 0; i < length; i ++) {
    								String attrName = parser.getAttributeName(i);
    								if (attrName.equals(attri_name)) {
    									strArr[0] = parser.getAttributeValue(i);
    									paperSizeFlag = false;
    								}
    							}
    						}else if(pageRangeFlag && strArr[1] == null && name.equals(SI_VALUE)){
    							// The page range is the text event right after the si:Value start
    							// tag; for example <si:Feature
    							// name="PageRange"><si:Value>1-3,5</si:Value></si:Feature> gives
    							// "1-3,5".
    							valueFlag = true;
    						}
    						break;
    					}
    					case XmlPullParser.TEXT:
    						if(pageRangeFlag && valueFlag){
    							strArr[1] = parser.getText();
    							pageRangeFlag = false;
    							valueFlag = false;
    						}
    				}
    			eventType = parser.next();
    			}
    		}
    	}
    	
		}catch(Throwable e){
			// Any parse failure is printed, and whatever was read so far is returned.
			e.printStackTrace();
		}
    	return strArr;
    }

}
