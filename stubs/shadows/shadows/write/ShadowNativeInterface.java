// Stands in for the native word engine (libTfoWrite) behind com.tf.ni.NativeInterface's native
// methods, as a Robolectric shadow: opening and closing documents (read by WordFile, laid out and
// drawn by WordEngine), the file type from the file's bytes, zoom, scrolling and the view's size.
// The engine's events reach the Java side through NativeInterface.onNativeEvent, as the engine calls
// them: 44 (document created), 0 and 2 (filtering started and ended with its result), 8 (zoom), 20
// (page changed).
package shadows.write;

import com.tf.ni.NativeInterface;
import com.tf.ni.Position;
import com.tf.ni.ScrollInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

@Implements(NativeInterface.class)
public class ShadowNativeInterface {

	@RealObject
	protected NativeInterface realInterface;

	@Resetter
	public static void reset() {
		WordEngine.reset();
	}

	protected void fire(int type, int docId, int a1, int a2) {
		realInterface.onNativeEvent(type, docId, a1, a2);
	}

	/** up is the file type (FILTER_TYPE_*), width the text encoding, height the session's folder. */
	@Implementation
	protected void open(int docType, String path, String password, int up, String width, String height, boolean skipSpreadsheet) {
		int type = up;
		if (type < 0 || type == WordFile.TYPE_UNKNOWN) {
			type = WordFile.fileType(path);
		}
		int id = WordEngine.nextId++;
		fire(44, id, 0, 0);
		fire(0, id, type, 0);
		WordFile file = new WordFile();
		int result = file.read(path, type, password, width != null ? width : WordEngine.textEncoding);
		if (result == WordFile.OK) {
			WordEngine.docs.put(id, new WordEngine.Doc(id, file));
		}
		fire(2, id, type, result);
	}

	@Implementation
	protected void close(int docType, int docId) {
		WordEngine.docs.remove(docId);
	}

	@Implementation
	protected int getFileType(int docType, String path) {
		return WordFile.fileType(path);
	}

	@Implementation
	protected boolean isLargeFile(int docType, String path, int fileSize, int fileCapacity) {
		return false;
	}

	/** Called as load(dpi, screen width, screen height, locales...): the screen is the view until its size is told. */
	@Implementation
	protected void load(int docType, int docId, int integer, String path, String width, String height, boolean skipSpreadsheet) {
		if (docId > 0 && integer > 0) {
			WordEngine.defaultViewWidth = docId;
			WordEngine.defaultViewHeight = integer;
		}
	}

	@Implementation
	protected void onSizeChanged(int docType, int docId, int width, int height) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d == null || width <= 0 || height <= 0) {
			return;
		}
		boolean fitted = d.laidOut && Math.abs(d.zoom - d.fittedZoom()) < 1e-4f;
		d.viewWidth = width;
		d.viewHeight = height;
		if (fitted) {
			d.zoom = d.fittedZoom();
		}
		d.clamp();
	}

	@Implementation
	protected float getZoom(int docType, int docId) {
		WordEngine.Doc d = WordEngine.doc(docId);
		return d == null ? 1f : d.zoom;
	}

	/** A factor (1 is 100%); -1 fits the page width to the view, as the zoom menu's "fit" asks. */
	@Implementation
	protected void changeZoom(int docType, int docId, float zoom) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d != null && zoom == -1) {
			zoom = d.fittedZoom();
		}
		if (d == null || zoom <= 0) {
			return;
		}
		float cx = (d.posX + d.viewWidth / 2f) / d.zoom;
		float cy = (d.posY + d.viewHeight / 2f) / d.zoom;
		d.zoom = zoom;
		d.posX = cx * zoom - d.viewWidth / 2f;
		d.posY = cy * zoom - d.viewHeight / 2f;
		d.clamp();
		fire(8, docId, 0, 0);
	}

	protected boolean moveTo(WordEngine.Doc d, float x, float y) {
		float ox = d.posX;
		float oy = d.posY;
		int page = d.pageAt(false);
		d.posX = x;
		d.posY = y;
		d.clamp();
		int now = d.pageAt(false);
		if (now != page) {
			d.currentPage = now;
			fire(20, d.id, now, 0);
		}
		return ox != d.posX || oy != d.posY;
	}

	@Implementation
	protected boolean moveBy(int docType, int docId, float xoff, float yoff) {
		WordEngine.Doc d = WordEngine.doc(docId);
		return d != null && moveTo(d, d.posX + xoff, d.posY + yoff);
	}

	@Implementation
	protected void moveTo(int docType, int docId, float x, float y) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d != null) {
			moveTo(d, x, y);
		}
	}

	@Implementation
	protected Position getPosition(int docType, int docId) {
		WordEngine.Doc d = WordEngine.doc(docId);
		return d == null ? new Position() : new Position(d.posX, d.posY);
	}

	@Implementation
	protected boolean getPosition2(int docType, int docId, Position pos) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d == null) {
			return false;
		}
		pos.x = d.posX;
		pos.y = d.posY;
		return true;
	}

	@Implementation
	protected boolean getScrollInfo(int docType, int docId, ScrollInfo si) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d == null || !d.laidOut) {
			return false;
		}
		si.totalWidth = d.layoutWidth * d.zoom;
		si.totalHeight = d.layoutHeight * d.zoom;
		si.viewWidth = d.viewWidth;
		si.viewHeight = d.viewHeight;
		si.x = d.posX;
		si.y = d.posY;
		return true;
	}

	@Implementation
	protected String getTitle(int docType, int docId) {
		WordEngine.Doc d = WordEngine.doc(docId);
		return d == null ? null : d.file.title;
	}

	@Implementation
	protected void setMode(int docType, int docId, int mode) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d != null) {
			d.mode = mode;
		}
	}

	@Implementation
	protected int getMode(int docType, int docId) {
		WordEngine.Doc d = WordEngine.doc(docId);
		return d == null ? 0 : d.mode;
	}

	@Implementation
	protected void setDocumentViewBackgroundColor(int docType, int docId, int color) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d != null) {
			d.backgroundColor = color;
		}
	}

	@Implementation
	protected int getDocumentViewBackgroundColor(int docType, int docId) {
		WordEngine.Doc d = WordEngine.doc(docId);
		return d == null ? 0 : d.backgroundColor;
	}

	@Implementation
	protected void selectAll(int docType, int docId) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d != null) {
			d.selStart = 0;
			d.selEnd = d.story.length();
		}
	}

	/**
	 * Saves pages as a PDF file, each page drawn as the engine shows it (iText). As every caller passes
	 * them, the two ints are the quality (0) and the number of pages. Fires the save events 23 and 25;
	 * the result is 10 (saved, as the viewer reads a save's end), or 2 when the file can't be written.
	 */
	@Implementation
	protected int saveAsPDF(int docType, int docId, String path, int doQuality, int password, boolean embedFont) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d == null) {
			return 2;
		}
		int count = password > 0 ? Math.min(password, d.pageCount()) : d.pageCount();
		int[] pages = new int[count];
		for (int i = 0; i < count; i++) {
			pages[i] = i + 1;
		}
		return savePdf(d, path, pages);
	}

	/** Saves the given pages (1-based numbers) as a PDF file. */
	@Implementation
	protected int saveAsPDFPage(int docType, int docId, String path, int[] pagesNum, boolean optimizeTxt) {
		WordEngine.Doc d = WordEngine.doc(docId);
		return d == null ? 2 : savePdf(d, path, pagesNum);
	}

	protected int savePdf(WordEngine.Doc d, String path, int[] pages) {
		fire(23, d.id, 0, 0);
		int result = 10;
		if (!d.laidOut) {
			d.layout();
		}
		float w = d.file.pageWidth / 20f;
		float h = d.file.pageHeight / 20f;
		com.itextpdf.text.Document pdf = new com.itextpdf.text.Document(new com.itextpdf.text.Rectangle(w, h), 0, 0, 0, 0);
		try (java.io.OutputStream out = new java.io.FileOutputStream(path)) {
			com.itextpdf.text.pdf.PdfWriter.getInstance(pdf, out);
			pdf.open();
			for (int n : pages) {
				if (n < 1 || n > d.pageCount()) {
					continue;
				}
				android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(Math.round(w * 2), Math.round(h * 2), android.graphics.Bitmap.Config.ARGB_8888);
				d.drawPage(bmp, n - 1);
				java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
				bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
				bmp.recycle();
				com.itextpdf.text.Image img = com.itextpdf.text.Image.getInstance(png.toByteArray());
				img.scaleAbsolute(w, h);
				img.setAbsolutePosition(0, 0);
				pdf.newPage();
				pdf.add(img);
			}
			pdf.close();
		} catch (Exception e) {
			result = 2;
		}
		fire(25, d.id, 0, result);
		return result;
	}

	@Implementation
	protected int getDocumentOpenCount() {
		return WordEngine.docs.size();
	}

	/**
	 * The link at the caret (or under the pointer). The documents as WordFile reads them carry no links, so no
	 * place holds one: type 0 (none), count 0.
	 */
	@Implementation
	protected com.tf.ni.HyperlinkInfo getHyperlinkInfo(int docType, int docId, boolean isMouseOver) {
		com.tf.ni.HyperlinkInfo info = new com.tf.ni.HyperlinkInfo();
		info.type = 0;
		info.count = 0;
		return info;
	}

	/**
	 * A point of the view the finger is at: remembered as the story position under it (-1 off the text), for
	 * selectPosition. Answers whether the point lies on the text.
	 */
	@Implementation
	protected boolean informPosition(int docType, int docId, float xoff, float yoff, boolean isTap, boolean isSelect, boolean isMove) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d == null) {
			return false;
		}
		d.informed = d.positionAt(xoff, yoff);
		return d.informed >= 0;
	}

	/** Puts the caret (an empty selection) at the last informed position, if it lay on the text. */
	@Implementation
	protected void selectPosition(int docType, int docId) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d != null && d.informed >= 0) {
			d.selStart = d.informed;
			d.selEnd = d.informed;
		}
	}
}
