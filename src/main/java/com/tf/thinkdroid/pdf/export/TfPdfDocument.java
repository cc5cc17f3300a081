/*
 * Builds a PDF from Android canvas drawing through one of two back ends chosen by API level. From
 * KitKat on it uses a PrintedPdfDocument whose pages are drawn through a PrintCanvas wrapper;
 * before KitKat it uses the native TfPdfWriter drawing on a PdfWriterCanvas. Callers set the page
 * size, pair beginPage with endPage for each page, then call saveAsPdf. On KitKat, setContext and
 * setPageSize must come before the first beginPage, because setPageSize creates the document with
 * the stored context. The font name, the disabled flag and the font manager status are static, so
 * all instances share them and the constructor resets them.
 */
package com.tf.thinkdroid.pdf.export;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;

import com.tf.base.DebugLog;
import com.tf.common.awt.AbstractToolkit;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.print.PrintCanvas;
import com.tf.thinkdroid.print.PrintUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class TfPdfDocument{
	
	private static Context context;
	
	public static void setContext(Context context) {
		TfPdfDocument.context = context;
	}
	
	private static final int[] fallbackChars = {
    	0xB0A1, 0xB0A1
	};
	
	/**
	 * The String constructor takes one code point from offset 0, so only the first value of
	 * fallbackChars is used.
	 */
	private static final String fallbackText = new String(fallbackChars, 0, 1);
	
	
	public PdfWriterCanvas canvas = null;
	private Canvas pageCanvas = null;
	private int pageWidth = 1000;
	private int pageHeight = 1000;
	/**
	 * Status of the last native call or size check; setPageSize stores 3 for an out-of-range size.
	 */
	private int resultCode;
	
	private int pageNumber = 1;
	/**
	 * Counts begun pages. On KitKat it numbers the next page and stops setPageSize from replacing
	 * the document once the first page exists.
	 */
	private int pageCount = 0;
	private PrintedPdfDocument pdfDocument;
	private PdfDocument.Page page;
	
	private static boolean disabled = false;
	
	public static boolean canDrawCanvas(final Canvas canvas) {
		if(disabled)
			return false;
		return PrintUtils.canDrawCanvas(canvas);
	}
	
	public static boolean canDrawFallback(final Canvas canvas) {
		if(disabled)
			return false;
		return PrintUtils.canDrawFallback(canvas);
	}
	
	public static boolean isDisabled() {
		return disabled;
	}
	
	public static void setDisabled(boolean flag) {
		disabled = flag;
	}
	
	/**
	 * Reports the same static flag as isDisabled.
	 */
	public static boolean isOverridden() {
		return disabled;
	}
	
	private static String fontName = null;

	public static void setFontName(String fName) {
		fontName = fName;
	}
	
	/**
	 * Holds the value returned by TfPdfWriter.initFontManager. 0 means ready, and 0 is also the
	 * starting value.
	 */
	private static int fontManagerStatus = 0;
	
	private static boolean isFontManagerReady() {
		return fontManagerStatus == 0;
	}
	
	static private boolean containsHangul (String text){
		for(int i = 0; i < text.length(); i++) {
			Character.UnicodeBlock ub = Character.UnicodeBlock.of(text.charAt(i));
			if(Character.UnicodeBlock.HANGUL_SYLLABLES.equals(ub) ||
					Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.equals(ub) ||
					Character.UnicodeBlock.HANGUL_JAMO.equals(ub)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true as soon as one char falls outside both the three Hangul blocks and the four
	 * Latin blocks. So "가a" gives false and "漢" gives true.
	 */
	static public boolean containsNonLatin(String text) {
    	for(int i = 0; i < text.length(); i++) {
    		Character.UnicodeBlock ub = Character.UnicodeBlock.of(text.charAt(i));
    		if(!Character.UnicodeBlock.HANGUL_SYLLABLES.equals(ub) &&
    				!Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.equals(ub) &&
    				!Character.UnicodeBlock.HANGUL_JAMO.equals(ub) &&
    				!Character.UnicodeBlock.BASIC_LATIN.equals(ub) &&
    				!Character.UnicodeBlock.LATIN_EXTENDED_A.equals(ub) &&
    				!Character.UnicodeBlock.LATIN_1_SUPPLEMENT.equals(ub) &&
    				!Character.UnicodeBlock.LATIN_EXTENDED_B.equals(ub)
					) {
    			return true;
    		}
    	}
    	return false;
    }
    
    static private boolean containsLatin(String text) {
    	for(int i = 0; i < text.length(); i++) {
    		Character.UnicodeBlock ub = Character.UnicodeBlock.of(text.charAt(i));
    		if(Character.UnicodeBlock.BASIC_LATIN.equals(ub) ||
					Character.UnicodeBlock.LATIN_EXTENDED_A.equals(ub) ||
					Character.UnicodeBlock.LATIN_1_SUPPLEMENT.equals(ub) ||
					Character.UnicodeBlock.LATIN_EXTENDED_B.equals(ub)
					) {
    			return true;
    		}
    	}
    	return false;
    }
	
	/**
	 * From KitKat on, paint is left untouched. Before KitKat with the font manager ready, Hangul
	 * text is checked through fallbackText instead of itself, and the index returned by
	 * confirmVisibleChar is applied to paint. Without the font manager, Hangul text gets the
	 * default typeface.
	 */
	public static void setFontForText (String fontName, String text, Paint paint) {
		if(isKitKatOrLater())
		    return;	
		
		if(isFontManagerReady()) {
			String fallback = text;
			if(containsHangul(text))
				fallback = fallbackText;
			TfPdfWriter.getFontIndex (fontName);
			int newFont = TfPdfWriter.confirmVisibleChar (fallback);
			TfPdfWriter.setFontByIndex (newFont, paint);
		}
		else {
			if(containsHangul(text))
				paint.setTypeface(Typeface.DEFAULT);
		}
	}
	
	/**
	 * Works like setFontForText but uses the static fontName set by setFontName, and does nothing
	 * while that name is null.
	 */
	public static void setFontForChar (String character, Paint paint) {
		if(isKitKatOrLater())
			return;
		
		if(isFontManagerReady()) {
			if(fontName == null)
				return;

			String fallback = character;
			if(containsHangul(character))
				fallback = fallbackText;
			TfPdfWriter.getFontIndex (fontName);
			int newFont = TfPdfWriter.confirmVisibleChar (fallback);
			TfPdfWriter.setFontByIndex (newFont, paint);
		}
		else {
			if(containsHangul(character))
				paint.setTypeface(Typeface.DEFAULT);
		}
	}
	
	/**
	 * Resets all static state, so any font name or disabled flag set before construction is lost.
	 * Before KitKat it starts the native writer with a 1000 by 1000 first page, points it at the
	 * documents root directory, and stores the font manager status returned by the native side.
	 */
	public TfPdfDocument () {
		fontName = null;
		page = null;
		disabled = false;
		fontManagerStatus = 0;
		if(isKitKatOrLater())
			;
		else {
			TfPdfWriter.initialize ();
			TfPdfWriter.createPdfDocument (pageNumber, pageWidth, pageHeight);
		}
		if (resultCode == 0){
			if(isKitKatOrLater())
				return;
			TfPdfWriter.setFileStoragePath(FileUtils.getDocumentsRootDir());
			fontManagerStatus = TfPdfWriter.initFontManager ();
		}
	}

	/**
	 * On KitKat, any page still open is finished first, and pdfDocument must already exist from
	 * setPageSize. The returned canvas is the PrintCanvas wrapper, not the page's own canvas.
	 * Before KitKat, a fresh PdfWriterCanvas is handed to the native writer and returned.
	 */
	public final Canvas beginPage () {
		if(isKitKatOrLater()) {
			if(page != null) {
	        	endPage();
	        }
	        page = pdfDocument.startPage (pageCount + 1);
	        pageCanvas = page.getCanvas();
	        pageCanvas = new PrintCanvas(pageCanvas);
	       	pageCount++;
		}
		else {
			canvas = new PdfWriterCanvas();
			resultCode = TfPdfWriter.setCanvas (canvas);
	       	pageCount++;
	       	return canvas;
		}
       	return pageCanvas;
	}
	
	/**
	 * Sizes are in points. On KitKat the size becomes the media size of a new PrintedPdfDocument
	 * with zero margins at the toolkit's dpi. Once a page has begun, it returns 0 and keeps the
	 * current document; a call before the first page replaces the document.
	 */
	public final int setPageSize (int pageWidth, int pageHeight) {
		this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        if(isKitKatOrLater()) {
        	 if(pageCount != 0) {
        		 return 0;
        	 }
        	 String libraryName  = "tfPdf";
            PrintAttributes.Builder builder = new PrintAttributes.Builder();
            int dpi = AbstractToolkit.getDpi();
            // MediaSize takes thousandths of an inch, so points are scaled by 1000/72: 612 by 792
            // points becomes 8500 by 11000.
            PrintAttributes.MediaSize mediaSize = new PrintAttributes.MediaSize(libraryName, "PdfDocument", Math.round(pageWidth * 1000 / 72f), Math.round(pageHeight * 1000 / 72f));
            PrintAttributes.Margins margins = new PrintAttributes.Margins(0, 0, 0, 0);
            PrintAttributes.Resolution resolution = new PrintAttributes.Resolution(libraryName, "PdfDocument", dpi, dpi);
            builder.setMinMargins(margins);
            builder.setResolution(resolution);
            builder.setMediaSize(mediaSize);
            PrintAttributes printAttrs = builder.build();
            pdfDocument = new PrintedPdfDocument (context, printAttrs);
            return 0;
        }
		
		else if(pageWidth > 80000 || pageHeight > 80000 || pageWidth < 0 || pageHeight < 0) {
			resultCode = 3;
			return resultCode;
		}
		
		TfPdfWriter.changeLayout (pageWidth, pageHeight);
		resultCode = 0;
		return resultCode;
	}
	
	/**
	 * On KitKat a page must be open, and resultCode is returned unchanged, so its value comes from
	 * an earlier native call or size check. Before KitKat, the result of the native page append is
	 * returned.
	 */
	public final int endPage () {
        if(isKitKatOrLater()) {
        	pdfDocument.finishPage(page);
        	pageCanvas = null;
        	page = null;
        }
        else {
       		resultCode = TfPdfWriter.pdfAppendPage ();
       		canvas = null;
        }
        return resultCode;
    }
	
	/**
	 * On KitKat, any failure while writing is logged and rethrown as an IOException. The stream is
	 * closed in every case, and errors from closing are ignored. Both paths clear the disabled
	 * flag; before KitKat the native save result is returned.
	 */
	public final int saveAsPdf (String savePath) throws IOException {
        if (DebugLog.getDebugEnabled()) {
        	Log.e ("TfPdfDocument", "TfPdfDocument.saveAsPdf Path : " + savePath);
        }
        
        File output = new File (savePath);
        if(isKitKatOrLater()) {
        	 FileOutputStream fos = null;
             try {
                 fos = new FileOutputStream(output);
                 if (DebugLog.getDebugEnabled()) {
                	 Log.e ("TfPdfDocument", "pdfDocument : " + pdfDocument);
                 }
                 pdfDocument.writeTo(fos);
             } catch (Exception e) {
                 Log.e("SaveAsPdf", e.getMessage());
                 throw new IOException(); 
             } finally {
         		if (fos != null) {
         			try {
         				fos.close();
         			}
         			catch (IOException e) {
         			}
         		}
             }
        }
        
        else {
        	resultCode = TfPdfWriter.saveAsPDF (savePath);
        }
        disabled = false;
		return resultCode;
	}
	
	private static boolean isKitKatOrLater() {
		return android.os.Build.VERSION_CODES.KITKAT <= android.os.Build.VERSION.SDK_INT;
	}
	
	private static boolean isSamsungDevice() {
		return android.os.Build.MANUFACTURER.compareTo("samsung") == 0;
	}
	
	/**
	 * On KitKat the whole string is drawn at once. Otherwise, centred or right-aligned text is
	 * turned into a left-aligned start point: a 40-wide string centred at x=100 starts at 80. Each
	 * char is then drawn alone with its own typeface, and x advances by that char's width. The
	 * original alignment is restored at the end, but the last typeface stays on paint.
	 */
	public static void drawTextSafe(Canvas canvas, final String fontName,
    		final String text, float x, final float y, final Paint paint) {
		final int[] buffer = new int[1];
		final float[] widthBuffer = {0f};
    	
		if(isKitKatOrLater()) {
			canvas.drawText(text, x, y, paint);
			return;
		}
		
    	final Paint.Align alignment = paint.getTextAlign();
    	if(alignment == Paint.Align.CENTER) {
    		float adv = paint.measureText(text, 0, text.length());
    		adv /= 2f;
    		x -= adv;
    		
    		paint.setTextAlign(Paint.Align.LEFT);
    	}
    	else if(alignment == Paint.Align.RIGHT) {
    		float adv = paint.measureText(text, 0, text.length());
    		x -= adv;
    		
    		paint.setTextAlign(Paint.Align.LEFT);
    	}
    	
    	for(int i = 0; i < text.length(); i++) {
    		char c = text.charAt(i);
    		buffer[0] = c;
    		
    		String character = new String(buffer, 0, 1);
    		
    		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
    		android.util.Log.e("FONT", android.os.Build.MANUFACTURER);
    		if (Character.UnicodeBlock.LETTERLIKE_SYMBOLS.equals(ub) && isSamsungDevice()) { 
    			// letterlike symbols use the default typeface on Samsung devices
    			paint.setTypeface(Typeface.DEFAULT);
    		}
    		else if (((c >= 65296 && c <=65305) ||// number
    				(c >= 65313 && c <=65338) ||// alphabet big
    				(c >= 65345 && c <=65370)) && isSamsungDevice()) {// alphabet small
    			paint.setTypeface(Typeface.DEFAULT);
    		}
    		else if(containsLatin(character)) {
    			paint.setTypeface(Typeface.DEFAULT);
    		}
    		else {
	    		// When this fontName is null, the static fontName chooses the font through
	    		// setFontForChar.
	    		if(fontName == null) {
	    			setFontForChar (character, paint);
	    		}
	    		else {
	    			setFontForText (fontName, character, paint);
	    		}
    		}
    		canvas.drawText(character, x, y, paint);
    		paint.getTextWidths(character, 0, 1, widthBuffer);
    		x += widthBuffer[0];
    	}
    	paint.setTextAlign(alignment);
		
	}
}
