// Stands in for the native PDF backend of android.graphics.pdf.PdfDocument (and so of
// android.print.pdf.PrintedPdfDocument), which Robolectric's native runtime does not carry, as a
// Robolectric shadow. Each page is drawn on a bitmap of the page's size (at twice its points) and
// writeTo writes one PDF page of the same size in points per page, holding that picture (iText 5).
package shadows.hwp;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.graphics.pdf.PdfDocument.PageInfo;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Page content reaches the written file only as one PNG picture per page, unlike Android's own
 * PdfDocument, which keeps canvas drawing as vector content.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

	/** Pixels per point of the page bitmaps. */
	static final int SCALE = 2;

	@RealObject
	private PdfDocument realDocument;

	private final List<PageInfo> pageInfos = new ArrayList<PageInfo>();
	private final List<Bitmap> pageBitmaps = new ArrayList<Bitmap>();
	private PageInfo currentInfo;
	private Bitmap currentBitmap;
	private boolean closed;

	@Implementation
	protected Page startPage(PageInfo pageInfo) {
		if (closed) {
			throw new IllegalStateException("document is closed!");
		}
		if (currentBitmap != null) {
			throw new IllegalStateException("Previous page not finished!");
		}
		if (pageInfo == null) {
			throw new IllegalArgumentException("page cannot be null");
		}
		currentInfo = pageInfo;
		currentBitmap = Bitmap.createBitmap(pageInfo.getPageWidth() * SCALE,
				pageInfo.getPageHeight() * SCALE, Bitmap.Config.ARGB_8888);
		currentBitmap.eraseColor(0xFFFFFFFF);
		Canvas canvas = new Canvas(currentBitmap);
		canvas.scale(SCALE, SCALE);
		return ReflectionHelpers.callConstructor(Page.class, from(Canvas.class, canvas),
				from(PageInfo.class, pageInfo));
	}

	@Implementation
	protected void finishPage(Page page) {
		if (closed) {
			throw new IllegalStateException("document is closed!");
		}
		// A null page throws IllegalStateException here, where Android throws
		// IllegalArgumentException. The page is matched by its PageInfo rather than by identity as
		// in Android, and its canvas is not released afterwards.
		if (page == null || currentBitmap == null || page.getInfo() != currentInfo) {
			throw new IllegalStateException("invalid page");
		}
		pageInfos.add(currentInfo);
		pageBitmaps.add(currentBitmap);
		currentInfo = null;
		currentBitmap = null;
	}

	@Implementation
	protected void writeTo(OutputStream out) throws IOException {
		if (closed) {
			throw new IllegalStateException("document is closed!");
		}
		if (pageInfos.isEmpty()) {
			return;
		}
		Document document = new Document();
		try {
			PdfWriter writer = PdfWriter.getInstance(document, out);
			writer.setCloseStream(false);
			for (int i = 0; i < pageInfos.size(); i++) {
				PageInfo info = pageInfos.get(i);
				document.setPageSize(new Rectangle(info.getPageWidth(), info.getPageHeight()));
				document.setMargins(0, 0, 0, 0);
				if (i == 0) {
					document.open();
				} else {
					document.newPage();
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				pageBitmaps.get(i).compress(Bitmap.CompressFormat.PNG, 100, png);
				Image image = Image.getInstance(png.toByteArray());
				image.scaleAbsolute(info.getPageWidth(), info.getPageHeight());
				image.setAbsolutePosition(0, 0);
				document.add(image);
			}
			document.close();
		} catch (DocumentException e) {
			throw new IOException(e);
		}
	}

	@Implementation
	protected List<PageInfo> getPages() {
		return Collections.unmodifiableList(pageInfos);
	}

	@Implementation
	protected void close() {
		if (closed) {
			throw new IllegalStateException("document is closed!");
		}
		closed = true;
		Object closeGuard = ReflectionHelpers.getField(realDocument, "mCloseGuard");
		if (closeGuard != null) {
			ReflectionHelpers.callInstanceMethod(closeGuard, "close");
		}
	}
}
