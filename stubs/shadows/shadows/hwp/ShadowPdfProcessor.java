// Stands in for the native PDF renderer (pdfium) behind android.graphics.pdf.PdfRenderer, which
// Robolectric's native runtime does not carry, as a Robolectric shadow of its PdfProcessor: the page
// count and page sizes (in points) are read from the file with iText 5, and a page is drawn plain,
// white with its text lines in black. A document with a user password is refused as PdfRenderer
// refuses it (SecurityException).
package shadows.hwp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
public class ShadowPdfProcessor {

	private PdfReader reader;

	/** Skips loading the native library. */
	@Implementation
	protected void __constructor__() {
	}

	@Implementation
	protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
		// params goes unread, so no password is ever tried. A protected file fails here even when
		// the LoadParams carry the right password, though PdfRenderer opened with such LoadParams
		// would open it.
		try {
			// the descriptor stays the caller's: the stream is not closed
			reader = new PdfReader(new FileInputStream(input.getFileDescriptor()));
		} catch (BadPasswordException e) {
			throw new SecurityException("password required or incorrect password");
		} catch (IOException | RuntimeException e) {
			throw new IOException("file not in PDF format or corrupted", e);
		}
	}

	@Implementation
	protected int getNumPages() {
		return reader.getNumberOfPages();
	}

	@Implementation
	protected int getPageWidth(int page) {
		return (int) reader.getPageSizeWithRotation(page + 1).getWidth();
	}

	@Implementation
	protected int getPageHeight(int page) {
		return (int) reader.getPageSizeWithRotation(page + 1).getHeight();
	}

	/** Draws the page through the transform, or scaled to the bitmap (or the clip) without one. */
	@Implementation
	protected void renderPage(int page, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean forPrinting) {
		// params and forPrinting go unread, so display and print rendering look alike, whereas
		// PdfRenderer hands its render mode on to pdfium.
		Rect box = clip != null ? clip : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Matrix m = transform;
		if (m == null) {
			m = new Matrix();
			m.postScale(box.width() / (float) getPageWidth(page), box.height() / (float) getPageHeight(page));
			m.postTranslate(box.left, box.top);
		}
		Canvas canvas = new Canvas(bitmap);
		canvas.clipRect(box);
		canvas.concat(m);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		canvas.drawRect(0, 0, getPageWidth(page), getPageHeight(page), paint);
		paint.setColor(Color.BLACK);
		paint.setTextSize(12);
		try {
			String[] lines = PdfTextExtractor.getTextFromPage(reader, page + 1).split("\n");
			for (int i = 0; i < lines.length; i++) {
				canvas.drawText(lines[i], 36, 48 + 16 * i, paint);
			}
		} catch (IOException e) {
			// a page whose content can't be read stays blank
		}
	}

	@Implementation
	protected void retainPage(int page) {
	}

	@Implementation
	protected void releasePage(int page) {
	}

	@Implementation
	protected void ensurePdfDestroyed() {
		if (reader != null) {
			reader.close();
			reader = null;
		}
	}
}
