/*
 * Adapts the engine held by a LordedorOfficeEngineView to AbstractPrintAction. Page count,
 * orientation checks and drawing all query that engine on each call, so they follow whatever
 * document it has open. Each page is drawn by rendering it into a new bitmap and copying that
 * bitmap onto the print canvas.
 */
package com.lordedor.office;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.print.PrintAttributes;

import java.util.TreeSet;

public class HwpPrintAction extends AbstractPrintAction {
	LordedorOfficeEngineView engineView;
	
	public HwpPrintAction(Context context, LordedorOfficeEngineView engineView) {
		super(context);
		this.engineView = engineView;
	}

	/**
	 * True only when the page shape matches the requested orientation. A 595 by 842 page gives
	 * true for portrait and false for landscape, and a square page gives false either way.
	 */
	@Override
	protected boolean isSameDirectionWithMedia(int page, boolean isPortrait) {	
		LordedorOfficeEngine engine = engineView.getEngine();
		
		int pageWidth  = engine.getPageWidth(page);
		int pageHeight = engine.getPageHeight(page);
		
		if(pageWidth < pageHeight && isPortrait) {
			return true;
		}
		else if(pageWidth > pageHeight && !isPortrait) {			
			return true;
		}
		else {
			return false;
		}
	}	

	@Override
	protected int getTotalPage(PrintAttributes.MediaSize currentMediaSize) {
		LordedorOfficeEngine engine = engineView.getEngine();
		
		return engine.getNumberOfPages();
	}

	@Override
	protected void draw(int pageIndex, Canvas canvas, PrintAttributes currentPrintAttributes) {
		LordedorOfficeEngine engine = engineView.getEngine();

		int pageWidth  = engine.getPageWidth(pageIndex);
		int pageHeight = engine.getPageHeight(pageIndex);
		
		int docWidth = (int)SendAsImagesTask.hwpUnitToPixel(pageWidth, 72);
		int docHeight = (int)SendAsImagesTask.hwpUnitToPixel(pageHeight, 72);
		
		// A new ARGB_8888 bitmap the size of the whole page is allocated on each call, and it is
		// copied at the canvas origin without scaling.
		Bitmap bit = Bitmap.createBitmap(docWidth, docHeight, Bitmap.Config.ARGB_8888);
		engine.drawPreviewPageBitmap(bit, pageIndex, 0, 0, docWidth, docHeight);
		
		canvas.drawBitmap(bit, 0, 0, null);
	}

	@Override
	protected boolean canExportPdf() {
		return false;
	}
	
	@Override
	protected void exportPdfFile(TreeSet<Integer> pages, String filePath) {
	}

	/**
	 * The whole document is judged by page 0, and equal width and height count as landscape.
	 */
	@Override
	protected boolean isPortrait() {
		LordedorOfficeEngine engine = engineView.getEngine();
		int pageWidth  = engine.getPageWidth(0);
		int pageHeight = engine.getPageHeight(0);

		if(pageWidth < pageHeight) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	protected PrintAttributes.MediaSize getPreparedMediaSize() {
		return null;
	}
}
