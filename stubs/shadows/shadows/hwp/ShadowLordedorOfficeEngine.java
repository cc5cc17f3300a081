// Stands in for the native HWP engine (libhancomofficeengine) behind
// com.lordedor.office.LordedorOfficeEngine's native methods, as a Robolectric shadow: the document
// is read by HwpDocument (pages and text from the file itself), shown as pages stacked from top to
// bottom, at scale 1 as wide as the view; drawing, scrolling, zoom, pagination and find are worked
// out from that layout.
package shadows.hwp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lordedor.office.LordedorOfficeEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LordedorOfficeEngine.class)
public class ShadowLordedorOfficeEngine {

	/** The gap around and between pages, in pixels. */
	static final int GAP = 8;

	private HwpDocument document;
	private int paginated;
	private int viewWidth;
	private int viewHeight;
	private int dpi = 96;
	private float scale = 1.0f;
	private int scrollX;
	private int scrollY;
	private final Map<Integer, Integer> options = new HashMap<Integer, Integer>();
	/** The last match of find: page, line and character, or page -1 for none. */
	private int matchPage = -1;
	private int matchLine;
	private int matchStart;
	private int matchLength;

	/** Skips loading the native library. */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected void onCreate() {
	}

	@Implementation
	protected void onDestroy() {
		document = null;
	}

	@Implementation
	protected static void onStart() {
	}

	@Implementation
	protected static void onFinish() {
	}

	@Implementation
	protected static void loadJni() {
	}

	/** Opens the file with the password; the two ints are the screen's dots per inch. */
	@Implementation
	protected int open(String filename, String password, int dpiX, int dpiY) {
		HwpDocument doc = new HwpDocument();
		int result = doc.open(filename, password);
		if (result == HwpDocument.E_NO_ERROR) {
			document = doc;
			paginated = 0;
			scale = 1.0f;
			scrollX = 0;
			scrollY = 0;
			matchPage = -1;
			if (dpiX > 0) {
				dpi = dpiX;
			}
		}
		return result;
	}

	@Implementation
	protected int close() {
		document = null;
		paginated = 0;
		matchPage = -1;
		return 0;
	}

	@Implementation
	protected int setGeometry(int x, int y, int width, int height) {
		viewWidth = width;
		viewHeight = height;
		clampScroll();
		return 0;
	}

	/** Lays out pages up to the given count; true while the document has more. */
	@Implementation
	protected boolean paginateTo(int pages) {
		if (document == null) {
			return false;
		}
		paginated = Math.max(paginated, Math.min(pages, document.pages.size()));
		return paginated < document.pages.size();
	}

	@Implementation
	protected int getPaginatedCount() {
		return document == null ? 0 : Math.max(1, paginated);
	}

	@Implementation
	protected int getNumberOfPages() {
		return document == null ? 0 : document.pages.size();
	}

	@Implementation
	protected int getPageWidth(int page) {
		HwpDocument.Page p = page(page);
		return p == null ? 0 : p.width;
	}

	@Implementation
	protected int getPageHeight(int page) {
		HwpDocument.Page p = page(page);
		return p == null ? 0 : p.height;
	}

	private HwpDocument.Page page(int page) {
		if (document == null || page < 0 || page >= document.pages.size()) {
			return null;
		}
		return document.pages.get(page);
	}

	/** The pages laid out so far. */
	private int shownPages() {
		return document == null ? 0 : Math.min(document.pages.size(), Math.max(1, paginated));
	}

	private int widestPage() {
		int max = 1;
		for (int i = 0; i < shownPages(); i++) {
			max = Math.max(max, document.pages.get(i).width);
		}
		return max;
	}

	/** Pixels per HWP unit at the current scale: at scale 1 the widest page fills the view's width. */
	private float unitScale() {
		if (document == null) {
			return 0.0f;
		}
		float width = viewWidth > 2 * GAP ? viewWidth - 2 * GAP : widestPage() * dpi / (float)HwpDocument.UNITS_PER_INCH;
		return scale * width / widestPage();
	}

	private float pageTop(int page) {
		float k = unitScale();
		float top = GAP;
		for (int i = 0; i < page; i++) {
			top += document.pages.get(i).height * k + GAP;
		}
		return top;
	}

	private int contentWidth() {
		return document == null ? 0 : Math.round(widestPage() * unitScale()) + 2 * GAP;
	}

	private int contentHeight() {
		return document == null ? 0 : Math.round(pageTop(shownPages()));
	}

	private void clampScroll() {
		scrollX = Math.max(0, Math.min(scrollX, contentWidth() - viewWidth));
		scrollY = Math.max(0, Math.min(scrollY, contentHeight() - viewHeight));
	}

	@Implementation
	protected float getScale() {
		return scale;
	}

	@Implementation
	protected int getScrollX() {
		return scrollX;
	}

	@Implementation
	protected int getScrollY() {
		return scrollY;
	}

	@Implementation
	protected int getScrollWidth() {
		return contentWidth();
	}

	@Implementation
	protected int getScrollHeight() {
		return contentHeight();
	}

	/** How far down the document the view is, 0 to 1. */
	@Implementation
	protected float getPosition() {
		int range = contentHeight() - viewHeight;
		return range <= 0 ? 0.0f : scrollY / (float)range;
	}

	@Implementation
	protected int setPosition(float position) {
		int range = Math.max(0, contentHeight() - viewHeight);
		scrollY = Math.round(Math.max(0.0f, Math.min(1.0f, position)) * range);
		clampScroll();
		return 0;
	}

	/** The page under the middle of the view, from 0. */
	@Implementation
	protected int getCurrentPage() {
		if (document == null) {
			return 0;
		}
		float middle = scrollY + viewHeight / 2.0f;
		float k = unitScale();
		float top = GAP;
		int n = shownPages();
		for (int i = 0; i < n; i++) {
			top += document.pages.get(i).height * k + GAP;
			if (middle < top) {
				return i;
			}
		}
		return n - 1;
	}

	@Implementation
	protected int setCurrentPage(int page) {
		if (document == null || page < 0 || page >= shownPages()) {
			return -1;
		}
		scrollY = Math.round(pageTop(page)) - GAP;
		clampScroll();
		return page;
	}

	/** Scales by factor about the focus point (in view pixels), which stays in place. */
	@Implementation
	protected int zoom(float factor, int focusX, int focusY) {
		if (document == null || factor <= 0.0f) {
			return -1;
		}
		scale *= factor;
		scrollX = Math.round((scrollX + focusX) * factor - focusX);
		scrollY = Math.round((scrollY + focusY) * factor - focusY);
		clampScroll();
		return 0;
	}

	@Implementation
	protected int scroll(int distX, int distY) {
		scrollX += distX;
		scrollY += distY;
		clampScroll();
		return 0;
	}

	@Implementation
	protected int setOption(int key, int value) {
		options.put(key, value);
		return 0;
	}

	/** Draws what the view shows (its top-left at start_x, start_y) into the bitmap. */
	@Implementation
	protected int drawBitmap(Object bitmap, int startX, int startY, int width, int height) {
		Bitmap b = (Bitmap)bitmap;
		Canvas canvas = new Canvas(b);
		canvas.clipRect(startX, startY, startX + width, startY + height);
		canvas.drawColor(Color.LTGRAY);
		if (document == null) {
			return 0;
		}
		float k = unitScale();
		float left = GAP - scrollX + startX;
		float top = GAP - scrollY + startY;
		int n = shownPages();
		for (int i = 0; i < n; i++) {
			HwpDocument.Page page = document.pages.get(i);
			float pw = page.width * k;
			float ph = page.height * k;
			if (top < startY + height && top + ph > startY) {
				drawPage(canvas, i, left, top, k);
			}
			top += ph + GAP;
		}
		return 0;
	}

	/** Draws one page scaled into width x height, after padding_left pixels. */
	@Implementation
	protected int drawPreviewPageBitmap(Object bitmap, int page, int paddingLeft, int paddingRight, int pageWidth, int pageHeight) {
		HwpDocument.Page p = page(page);
		if (p == null) {
			return -1;
		}
		Canvas canvas = new Canvas((Bitmap)bitmap);
		float k = Math.min(pageWidth / (float)p.width, pageHeight / (float)p.height);
		drawPage(canvas, page, paddingLeft, 0, k);
		return 0;
	}

	private void drawPage(Canvas canvas, int index, float left, float top, float k) {
		HwpDocument.Page page = document.pages.get(index);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		canvas.drawRect(left, top, left + page.width * k, top + page.height * k, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		canvas.drawRect(left, top, left + page.width * k, top + page.height * k, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(HwpDocument.FONT_SIZE * k);
		List<HwpDocument.Line> lines = page.lines;
		for (int i = 0; i < lines.size(); i++) {
			HwpDocument.Line line = lines.get(i);
			float x = left + line.left * k;
			float baseline = top + (line.top + HwpDocument.FONT_SIZE) * k;
			if (index == matchPage && i == matchLine) {
				float from = x + paint.measureText(line.text, 0, matchStart);
				float to = x + paint.measureText(line.text, 0, matchStart + matchLength);
				paint.setColor(Color.YELLOW);
				canvas.drawRect(from, top + line.top * k, to, top + (line.top + HwpDocument.LINE_HEIGHT) * k, paint);
			}
			paint.setColor(Color.BLACK);
			canvas.drawText(line.text, x, baseline, paint);
		}
	}

	/**
	 * Finds the next (or, backward, the previous) place of str after (or before) the last match,
	 * and scrolls it into view; false when there is none. The viewer passes backward true for
	 * Previous and false for Next.
	 */
	@Implementation
	protected boolean find(String str, boolean backward, boolean matchCase) {
		if (document == null || str == null || str.length() == 0) {
			return false;
		}
		boolean forward = !backward;
		String what = matchCase ? str : str.toLowerCase(Locale.ROOT);
		int n = shownPages();
		int page = matchPage < 0 ? (forward ? 0 : n - 1) : matchPage;
		int line = matchPage < 0 ? (forward ? 0 : Integer.MAX_VALUE) : matchLine;
		int from = matchPage < 0 ? (forward ? 0 : Integer.MAX_VALUE) : (forward ? matchStart + 1 : matchStart - 1);
		while (page >= 0 && page < n) {
			List<HwpDocument.Line> lines = document.pages.get(page).lines;
			if (line == Integer.MAX_VALUE) {
				line = lines.size() - 1;
			}
			while (line >= 0 && line < lines.size()) {
				String text = lines.get(line).text;
				String hay = matchCase ? text : text.toLowerCase(Locale.ROOT);
				int at;
				if (forward) {
					at = hay.indexOf(what, Math.max(0, from));
				} else {
					at = from < 0 ? -1 : hay.lastIndexOf(what, Math.min(from, hay.length()));
				}
				if (at >= 0) {
					matchPage = page;
					matchLine = line;
					matchStart = at;
					matchLength = what.length();
					float k = unitScale();
					float y = pageTop(page) + lines.get(line).top * k;
					if (y < scrollY || y + HwpDocument.LINE_HEIGHT * k > scrollY + viewHeight) {
						scrollY = Math.round(y - viewHeight / 3.0f);
						clampScroll();
					}
					return true;
				}
				line += forward ? 1 : -1;
				from = forward ? 0 : Integer.MAX_VALUE;
			}
			page += forward ? 1 : -1;
			line = forward ? 0 : Integer.MAX_VALUE;
			from = forward ? 0 : Integer.MAX_VALUE;
		}
		return false;
	}

	@Implementation
	protected boolean findCancel() {
		boolean had = matchPage >= 0;
		matchPage = -1;
		return had;
	}

}
