// Part of the stand-in for the native word engine (libTfoWrite): the open documents, each laid out
// into pages of its own size (WordFile), the pages stacked from top to bottom with a gap; the view's
// size, zoom and scroll position; drawing the view, a frame or a page onto a Bitmap with the
// document's text; find and the selection. Plain: one font, one line height, no pictures or tables
// drawn as such; what it shows is the file's own text on pages of the file's own sizes.
package shadows.write;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class WordEngine {

	/** Model units are pixels at zoom 1: 96 a inch, a twip is 1/15 of one. */
	static final float TWIPS_PER_UNIT = 15f;
	static final float GAP = 16f;
	static final float TEXT_SIZE = 15f;
	static final float LINE_HEIGHT = 20f;
	static final float PARA_SPACE = 6f;

	static final Map<Integer, Doc> docs = new HashMap<Integer, Doc>();
	static int nextId = 1;
	static int defaultViewWidth = 480;
	static int defaultViewHeight = 800;
	static String textEncoding;

	static void reset() {
		docs.clear();
		nextId = 1;
		textEncoding = null;
	}

	static Doc doc(int docId) {
		return docs.get(docId);
	}

	/** A line of text on a page: where it stands (model units, page-relative) and its story range. */
	static final class Line {
		int page;
		float x;
		float baseline;
		int start;
		int end;
		String text;
	}

	static final class Doc {
		final int id;
		final WordFile file;
		final StringBuilder story = new StringBuilder();
		final List<Line> lines = new ArrayList<Line>();
		final List<RectF> pages = new ArrayList<RectF>();
		float layoutWidth;
		float layoutHeight;
		int viewWidth = defaultViewWidth;
		int viewHeight = defaultViewHeight;
		float zoom;
		float posX;
		float posY;
		int currentPage;
		int selStart = -1;
		int selEnd = -1;
		/** The story position of the last informed point (informPosition), which selectPosition puts the caret at; -1 none. */
		int informed = -1;
		final List<int[]> matches = new ArrayList<int[]>();
		int matchIndex = -1;
		boolean laidOut;
		int mode;
		int backgroundColor = 0xFFE0E0E0;
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		Doc(int id, WordFile file) {
			this.id = id;
			this.file = file;
			paint.setTextSize(TEXT_SIZE);
			paint.setColor(Color.BLACK);
			for (WordFile.Para p : file.paragraphs) {
				story.append(p.text).append('\r');
			}
		}

		private float measure(String s) {
			float w = paint.measureText(s);
			// without real font metrics (the host's legacy graphics) take half the text size a character
			if (s.length() > 0 && w < s.length() * TEXT_SIZE * 0.2f) {
				w = s.length() * TEXT_SIZE * 0.5f;
			}
			return w;
		}

		/** Lays the paragraphs out into lines and pages. */
		void layout() {
			lines.clear();
			pages.clear();
			WordFile f = file;
			float pw = f.pageWidth / TWIPS_PER_UNIT;
			float ph = f.pageHeight / TWIPS_PER_UNIT;
			float left = f.marginLeft / TWIPS_PER_UNIT;
			float top = f.marginTop / TWIPS_PER_UNIT;
			float width = Math.max(TEXT_SIZE * 4, pw - left - f.marginRight / TWIPS_PER_UNIT);
			float bottom = Math.max(top + LINE_HEIGHT, ph - f.marginBottom / TWIPS_PER_UNIT);
			int page = 0;
			float y = top;
			int pos = 0;
			for (WordFile.Para p : f.paragraphs) {
				if (p.pageBreakBefore && (y > top || !lines.isEmpty() && lines.get(lines.size() - 1).page == page)) {
					page++;
					y = top;
				}
				String text = p.text.replace('\t', ' ');
				int i = 0;
				do {
					int end = breakLine(text, i, width);
					if (y + LINE_HEIGHT > bottom && y > top) {
						page++;
						y = top;
					}
					Line line = new Line();
					line.page = page;
					line.x = left;
					line.baseline = y + TEXT_SIZE;
					line.start = pos + i;
					line.end = pos + end;
					line.text = text.substring(i, end);
					lines.add(line);
					y += LINE_HEIGHT;
					i = end;
					while (i < text.length() && text.charAt(i) == ' ') {
						i++;
					}
				} while (i < text.length());
				y += PARA_SPACE;
				pos += p.text.length() + 1;
			}
			int count = page + 1;
			float yy = GAP;
			for (int k = 0; k < count; k++) {
				pages.add(new RectF(GAP, yy, GAP + pw, yy + ph));
				yy += ph + GAP;
			}
			layoutWidth = pw + 2 * GAP;
			layoutHeight = yy;
			laidOut = true;
			if (zoom <= 0) {
				zoom = fittedZoom();
			}
			clamp();
		}

		private int breakLine(String text, int from, float width) {
			int n = text.length();
			if (from >= n) {
				return n;
			}
			int end = from + paint.breakText(text, from, n, true, width, null);
			if (measure(text.substring(from, Math.min(n, end))) > width * 1.01f) {
				// legacy metrics: count characters instead
				end = from + Math.max(1, (int) (width / (TEXT_SIZE * 0.5f)));
			}
			if (end >= n) {
				return n;
			}
			int space = text.lastIndexOf(' ', end);
			return space > from ? space : Math.max(end, from + 1);
		}

		float fittedZoom() {
			return layoutWidth > 0 ? viewWidth / layoutWidth : 1f;
		}

		int pageCount() {
			return pages.size();
		}

		/** Keeps the view inside the laid-out document; centres it when the document is narrower. */
		void clamp() {
			float w = layoutWidth * zoom;
			float h = layoutHeight * zoom;
			if (w <= viewWidth) {
				posX = -(viewWidth - w) / 2;
			} else {
				posX = Math.max(0, Math.min(posX, w - viewWidth));
			}
			posY = Math.max(0, Math.min(posY, Math.max(0, h - viewHeight)));
		}

		/** The page at the view's middle (or top) line. */
		int pageAt(boolean top) {
			float y = (posY + (top ? 0 : viewHeight / 2f)) / zoom;
			for (int i = 0; i < pages.size(); i++) {
				if (y < pages.get(i).bottom + GAP / 2) {
					return i;
				}
			}
			return Math.max(0, pages.size() - 1);
		}

		void scrollToPage(int page) {
			if (page < 0 || page >= pages.size()) {
				return;
			}
			posY = (pages.get(page).top - GAP / 2) * zoom;
			clamp();
		}

		/** Draws the region (x, y, w, h) of a view whose top left stands at (originX, originY) screen pixels. */
		void draw(Bitmap bitmap, float originX, float originY, float z, float x, float y, float w, float h) {
			Canvas canvas = new Canvas(bitmap);
			canvas.save();
			canvas.clipRect(x, y, x + w, y + h);
			canvas.drawColor(backgroundColor);
			canvas.translate(-originX, -originY);
			canvas.scale(z, z);
			float top = (originY + y) / z;
			float bottom = (originY + y + h) / z;
			Paint white = new Paint();
			white.setColor(Color.WHITE);
			Paint frame = new Paint();
			frame.setColor(Color.GRAY);
			frame.setStyle(Paint.Style.STROKE);
			for (int i = 0; i < pages.size(); i++) {
				RectF r = pages.get(i);
				if (r.bottom < top || r.top > bottom) {
					continue;
				}
				canvas.drawRect(r, white);
				canvas.drawRect(r, frame);
				drawPageText(canvas, i, r.left, r.top);
			}
			canvas.restore();
		}

		void drawPageText(Canvas canvas, int page, float pageLeft, float pageTop) {
			for (Line line : lines) {
				if (line.page == page && !line.text.isEmpty()) {
					canvas.drawText(line.text, pageLeft + line.x, pageTop + line.baseline, paint);
				}
			}
		}

		/** Draws page `page` fitted into the bitmap. */
		boolean drawPage(Bitmap bitmap, int page) {
			if (page < 0 || page >= pages.size()) {
				return false;
			}
			RectF r = pages.get(page);
			float s = Math.min(bitmap.getWidth() / r.width(), bitmap.getHeight() / r.height());
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			canvas.scale(s, s);
			drawPageText(canvas, page, 0, 0);
			return true;
		}

		/** Screen bounds (view pixels) of the text between story positions start and end on one line. */
		float[] screenRect(Line line, int start, int end) {
			RectF page = pages.get(line.page);
			float x0 = page.left + line.x + measure(line.text.substring(0, Math.max(0, Math.min(line.text.length(), start - line.start))));
			float x1 = page.left + line.x + measure(line.text.substring(0, Math.max(0, Math.min(line.text.length(), end - line.start))));
			float y0 = page.top + line.baseline - TEXT_SIZE;
			float y1 = page.top + line.baseline - TEXT_SIZE + LINE_HEIGHT;
			return new float[] { x0 * zoom - posX, y0 * zoom - posY, x1 * zoom - posX, y1 * zoom - posY };
		}

		Line lineOf(int pos) {
			Line last = null;
			for (Line line : lines) {
				if (pos >= line.start && pos <= line.end) {
					return line;
				}
				if (line.start <= pos) {
					last = line;
				}
			}
			return last;
		}

		/** The story position at the view point (x, y), or -1 off the text. */
		int positionAt(float x, float y) {
			float mx = (x + posX) / zoom;
			float my = (y + posY) / zoom;
			for (Line line : lines) {
				RectF page = pages.get(line.page);
				float top = page.top + line.baseline - TEXT_SIZE;
				if (my >= top && my < top + LINE_HEIGHT && mx >= page.left && mx <= page.right) {
					float dx = mx - page.left - line.x;
					int k = 0;
					while (k < line.text.length() && measure(line.text.substring(0, k + 1)) <= dx) {
						k++;
					}
					return line.start + k;
				}
			}
			return -1;
		}

		boolean hasSelection() {
			return selStart >= 0 && selEnd > selStart;
		}

		/** Finds all places of what in the story. */
		void find(String what, boolean matchCase) {
			matches.clear();
			matchIndex = -1;
			if (what == null || what.isEmpty()) {
				return;
			}
			String hay = matchCase ? story.toString() : story.toString().toLowerCase(Locale.ROOT);
			String needle = matchCase ? what : what.toLowerCase(Locale.ROOT);
			for (int i = hay.indexOf(needle); i >= 0; i = hay.indexOf(needle, i + Math.max(1, needle.length()))) {
				matches.add(new int[] { i, i + needle.length() });
			}
		}

		/** Selects match i and scrolls it into view when it is not. */
		void selectMatch(int i) {
			if (i < 0 || i >= matches.size()) {
				return;
			}
			matchIndex = i;
			selStart = matches.get(i)[0];
			selEnd = matches.get(i)[1];
			Line line = lineOf(selStart);
			if (line != null) {
				float[] r = screenRect(line, selStart, selEnd);
				if (r[1] < 0 || r[3] > viewHeight) {
					posY += r[1] - viewHeight / 3f;
				}
				if (r[0] < 0 || r[2] > viewWidth) {
					posX += r[0] - viewWidth / 3f;
				}
				clamp();
			}
		}

		/** The first match at or after the current page (the last before it when reverse). */
		int firstMatchFrom(int page, boolean reverse) {
			if (matches.isEmpty()) {
				return -1;
			}
			if (reverse) {
				for (int i = matches.size() - 1; i >= 0; i--) {
					Line l = lineOf(matches.get(i)[0]);
					if (l != null && l.page <= page) {
						return i;
					}
				}
				return matches.size() - 1;
			}
			for (int i = 0; i < matches.size(); i++) {
				Line l = lineOf(matches.get(i)[0]);
				if (l != null && l.page >= page) {
					return i;
				}
			}
			return 0;
		}
	}
}
