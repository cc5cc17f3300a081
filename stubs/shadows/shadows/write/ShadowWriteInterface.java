// Stands in for the native word engine behind com.tf.thinkdroid.write.ni.WriteInterface's native
// methods: layout (events 17, 18, 19 and 20), pages (count, current page, bounds, drawing a page or a
// frame of the view), find (events 28 and 29, the matches' areas on the screen, next and previous),
// the selection and the story's text (read aloud takes it from getText). All is computed from the
// open document (WordFile, WordEngine).
package shadows.write;

import android.graphics.Bitmap;

import com.tf.ni.Bounds;
import com.tf.ni.Range;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.PageInfo;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WriteInterface.class)
public class ShadowWriteInterface extends ShadowAndroidInterface {

	@Implementation
	protected void setTextEncoding(String encoding) {
		WordEngine.textEncoding = encoding;
	}

	@Implementation
	protected void layout(int docId, boolean clear, int maxLayoutCount) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d == null) {
			return;
		}
		fire(17, docId, 0, 0);
		d.layout();
		int count = d.pageCount();
		fire(18, docId, count, 1);
		fire(19, docId, count, 1); // 1: the whole document is laid out (its page count is final)
		d.currentPage = d.pageAt(false);
		fire(20, docId, d.currentPage, 0);
	}

	@Implementation
	protected void layoutAll(int docType, int docId) {
		layout(docId, true, 0);
	}

	@Implementation
	protected int getTotalPageCount(int docId) {
		WordEngine.Doc d = WordEngine.doc(docId);
		return d == null ? 0 : d.pageCount();
	}

	@Implementation
	protected int getCurrentPage(int docId) {
		WordEngine.Doc d = WordEngine.doc(docId);
		return d == null ? 0 : d.pageAt(false);
	}

	@Implementation
	protected int getCurrentViewPage(int docId, boolean isTop) {
		WordEngine.Doc d = WordEngine.doc(docId);
		return d == null ? 0 : d.pageAt(isTop);
	}

	@Implementation
	protected float getFittedZoomAtScreen(int docId) {
		WordEngine.Doc d = WordEngine.doc(docId);
		return d == null ? 1f : d.fittedZoom();
	}

	/**
	 * A page's size in 1/1440 inch (twips), at the origin: the unit the page-image export works its pixels out
	 * from (pixels = units * dpi / 1440); the other callers use only its proportions.
	 */
	@Implementation
	protected boolean getPageBounds(int docId, int pageNumber, Bounds outPageBounds) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d == null || pageNumber < 0 || pageNumber >= d.pageCount()) {
			return false;
		}
		outPageBounds.set(0, 0, d.file.pageWidth, d.file.pageHeight);
		return true;
	}

	/** A page's bounds on the view, in view pixels. */
	private static void screenBounds(WordEngine.Doc d, int pageNumber, Bounds out) {
		android.graphics.RectF r = d.pages.get(pageNumber);
		out.set(Math.round(r.left * d.zoom - d.posX), Math.round(r.top * d.zoom - d.posY),
				Math.round(r.right * d.zoom - d.posX), Math.round(r.bottom * d.zoom - d.posY));
	}

	@Implementation
	protected void getPageBoundsListInScreen(int docId, ArrayList<Bounds> outPageBoundsList, boolean adjustToContentLayout) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d == null) {
			return;
		}
		for (int i = 0; i < d.pageCount(); i++) {
			Bounds b = new Bounds();
			screenBounds(d, i, b);
			if (b.bottom >= 0 && b.top <= d.viewHeight) {
				outPageBoundsList.add(b);
			}
		}
	}

	/** The current page's size and margins in points. */
	@Implementation
	protected boolean getPageInfo(int docId, PageInfo info) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d == null) {
			return false;
		}
		WordFile f = d.file;
		info.width = f.pageWidth / 20f;
		info.height = f.pageHeight / 20f;
		info.marginLeft = f.marginLeft / 20f;
		info.marginTop = f.marginTop / 20f;
		info.marginRight = f.marginRight / 20f;
		info.marginBottom = f.marginBottom / 20f;
		info.isPortrait = f.pageHeight >= f.pageWidth;
		return true;
	}

	/** Draws page `top` (its index) fitted into the bitmap. */
	@Implementation
	protected boolean drawPage(int docId, Bitmap bitmap, int top, float zoom, float dpi) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d == null || bitmap == null) {
			return false;
		}
		if (!d.laidOut) {
			d.layout();
		}
		return d.drawPage(bitmap, top);
	}

	/**
	 * Draws a region of the view into the bitmap. As WriteFlingRenderer (its only caller) passes them,
	 * the values are: zoom, the view's origin in model units (x, y), the frame's width and height,
	 * then the region (x, y, width, height) in view pixels.
	 */
	@Implementation
	protected boolean drawFrame(int docId, Bitmap bitmap, float zoom, float originX, float originY, float frameWidth, float frameHeight,
			float x, float y, float width, float height) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d == null || !d.laidOut || bitmap == null || zoom <= 0) {
			return false;
		}
		d.draw(bitmap, originX * zoom, originY * zoom, zoom, x, y, width, height);
		return true;
	}

	@Implementation
	protected void changePage(int docId, int pageDelta) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d == null) {
			return;
		}
		// every caller passes the page to go to
		d.scrollToPage(pageDelta);
		d.currentPage = d.pageAt(false);
		fire(20, docId, d.currentPage, 0);
	}

	// find

	@Implementation
	protected void find(int docId, String findString, boolean matchCase, boolean isReverse, int matchScope) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d == null) {
			return;
		}
		fire(28, docId, d.pageCount(), 0);
		d.find(findString, matchCase);
		int i = d.firstMatchFrom(d.pageAt(true), isReverse);
		d.selectMatch(i);
		fire(29, docId, d.matches.size(), d.matches.isEmpty() ? 0 : i + 1);
	}

	private void step(int docId, int delta) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d == null || d.matches.isEmpty()) {
			return;
		}
		int n = d.matches.size();
		int i = ((d.matchIndex + delta) % n + n) % n;
		d.selectMatch(i);
		fire(29, docId, n, i + 1);
	}

	@Implementation
	protected void findNext(int docId) {
		step(docId, 1);
	}

	@Implementation
	protected void findPrevious(int docId) {
		step(docId, -1);
	}

	@Implementation
	protected void resetFindContext(int docId) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d != null) {
			d.matches.clear();
			d.matchIndex = -1;
		}
	}

	@Implementation
	protected int getFindTotalCount(int docId) {
		WordEngine.Doc d = WordEngine.doc(docId);
		return d == null ? 0 : d.matches.size();
	}

	@Implementation
	protected boolean isInFirstFindItem(int docId) {
		WordEngine.Doc d = WordEngine.doc(docId);
		return d != null && d.matchIndex == 0;
	}

	@Implementation
	protected boolean isInLastFindItem(int docId) {
		WordEngine.Doc d = WordEngine.doc(docId);
		return d != null && !d.matches.isEmpty() && d.matchIndex == d.matches.size() - 1;
	}

	@Implementation
	protected void goToFindRange(int docId) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d != null) {
			d.selectMatch(d.matchIndex);
		}
	}

	private ArrayList<Bounds> areas(WordEngine.Doc d, int start, int end, ArrayList<Bounds> out) {
		for (WordEngine.Line line : d.lines) {
			if (line.end < start || line.start > end || line.start == line.end) {
				continue;
			}
			float[] r = d.screenRect(line, Math.max(start, line.start), Math.min(end, line.end));
			if (r[3] < 0 || r[1] > d.viewHeight || r[2] <= r[0]) {
				continue;
			}
			out.add(new Bounds(Math.round(r[0]), Math.round(r[1]), Math.round(r[2]), Math.round(r[3])));
		}
		return out;
	}

	@Implementation
	protected ArrayList<Bounds> getVisibleBodyFindAreas(int docId) {
		ArrayList<Bounds> out = new ArrayList<Bounds>();
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d != null) {
			for (int[] m : d.matches) {
				areas(d, m[0], m[1], out);
			}
		}
		return out;
	}

	@Implementation
	protected ArrayList<Bounds> getVisibleHeaderFooterFindAreas(int docId) {
		return new ArrayList<Bounds>();
	}

	@Implementation
	protected ArrayList<Bounds> getVisibleTextSelectionAreas(int docId) {
		ArrayList<Bounds> out = new ArrayList<Bounds>();
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d != null && d.hasSelection()) {
			areas(d, d.selStart, d.selEnd, out);
		}
		return out;
	}

	// selection and text

	@Implementation
	protected boolean hasSelection(int docId) {
		WordEngine.Doc d = WordEngine.doc(docId);
		return d != null && d.hasSelection();
	}

	@Implementation
	protected String getSelectedText(int docId) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d == null || !d.hasSelection()) {
			return "";
		}
		return d.story.substring(d.selStart, Math.min(d.selEnd, d.story.length())).replace('\r', '\n');
	}

	@Implementation
	protected void removeSelection(int docId) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d != null) {
			d.selStart = -1;
			d.selEnd = -1;
		}
	}

	@Implementation
	protected void getRange(int docId, Range range) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d == null || d.selStart < 0) {
			range.mValid = false;
			return;
		}
		range.set(d.selStart, Math.max(d.selStart, d.selEnd));
	}

	@Implementation
	protected void setRange(int docId, int start, int end) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d != null) {
			int n = d.story.length();
			d.selStart = Math.max(0, Math.min(start, n));
			d.selEnd = Math.max(d.selStart, Math.min(end, n));
		}
	}

	@Implementation
	protected int getStoryLength(int docId) {
		WordEngine.Doc d = WordEngine.doc(docId);
		return d == null ? 0 : d.story.length();
	}

	@Implementation
	protected String getText(int docId, int index, int length) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d == null) {
			return "";
		}
		int n = d.story.length();
		int s = Math.max(0, Math.min(index, n));
		int e = Math.max(s, Math.min(index + length, n));
		return d.story.substring(s, e).replace('\r', '\n');
	}

	@Implementation
	protected String getTextInBody(int docId, int from, int to) {
		return getText(docId, from, to - from);
	}

	@Implementation
	protected char getChar(int docId, int index) {
		WordEngine.Doc d = WordEngine.doc(docId);
		return d == null || index < 0 || index >= d.story.length() ? 0 : d.story.charAt(index);
	}

	/** The bounds of the selection's start (true) or end (false) on the view. */
	@Implementation
	protected boolean modelToScreen(int docId, boolean twice, Bounds bounds) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d == null || d.selStart < 0) {
			return false;
		}
		int pos = twice ? d.selStart : d.selEnd;
		WordEngine.Line line = d.lineOf(pos);
		if (line == null) {
			return false;
		}
		float[] r = d.screenRect(line, pos, pos);
		bounds.set(Math.round(r[0]), Math.round(r[1]), Math.round(r[0]) + 1, Math.round(r[3]));
		return true;
	}

	@Implementation
	protected boolean screenToModel(int docId, float x, float y, Range range) {
		WordEngine.Doc d = WordEngine.doc(docId);
		if (d == null) {
			return false;
		}
		int pos = d.positionAt(x, y);
		if (pos < 0) {
			range.mValid = false;
			return false;
		}
		range.set(pos, pos);
		return true;
	}
}
