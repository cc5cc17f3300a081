/*
 * Turns Android Canvas calls into PDF content-stream operators. Every state call (save, restore,
 * translate, scale, rotate, concat and the clips) goes both to the PdfContentByte and to the super
 * Canvas, so the Android save count and matrix stay in step with the PDF graphics state. A drawing
 * call puts its path into the content with appendPath; paintPath then sets colour and line style
 * from the Paint, inside its own saveState/restoreState, and fills or strokes the path. Text uses
 * a Helvetica font made on first use, bitmaps are re-encoded as PNG images, and finish closes any
 * saveState still open at the end of a page.
 */
package com.lordedor.android.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathIterator;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfGState;
import com.tf.awt.geom.GeneralPath;

import java.io.ByteArrayOutputStream;

/**
 * A canvas that writes what is drawn on it into a PDF page through iText's PdfContentByte, in the
 * canvas's own coordinates (PdfWriter has set the page's transform): paths, rectangles, lines,
 * ovals, text and bitmaps, with the paint's colour, alpha, style, stroke width, caps and joins,
 * and the canvas's save, restore, transforms and clips.
 */
public class PdfCanvas extends Canvas implements com.tf.thinkdroid.common.dex.pdf.PdfCanvas {

	private final PdfContentByte cb;
	private final int width;
	private final int height;
	/**
	 * textAsShapes makes drawText set the fill rendering mode; autoColor makes colorOf turn every
	 * colour grey.
	 */
	private final boolean textAsShapes;
	private final boolean autoColor;
	private final float grayLevel;
	/**
	 * Counts the saveState calls made by save that restore has not yet matched, so that
	 * restoreState never runs unpaired.
	 */
	private int depth;
	/**
	 * Made by the first drawText; it stays null after a failed creation.
	 */
	private BaseFont font;

	public PdfCanvas(PdfContentByte cb, int width, int height, boolean textAsShapes, boolean autoColor, float grayLevel) {
		this.cb = cb;
		this.width = width;
		this.height = height;
		this.textAsShapes = textAsShapes;
		this.autoColor = autoColor;
		this.grayLevel = grayLevel;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	/** The prefix of this canvas's debug log lines. */
	public String getLogPrefix() {
		// The hex of the identity hash, so that lines from two canvases can be told apart.
		return "[" + Integer.toHexString(System.identityHashCode(this)) + "] ";
	}

	// ---- state ----

	@Override
	public int save() {
		// Pairs a PDF q with the Canvas save, so both stacks grow together.
		cb.saveState();
		depth++;
		return super.save();
	}

	@Override
	public void restore() {
		// Only a saveState made by save is undone, so an extra restore never writes an unmatched
		// Q; super.restore runs either way.
		if (depth > 0) {
			cb.restoreState();
			depth--;
		}
		super.restore();
	}

	@Override
	public void restoreToCount(int saveCount) {
		// Goes through restore so that each level also pops the PDF state. It stops at 1, the base
		// level that save never pushed.
		while (getSaveCount() > saveCount && getSaveCount() > 1) {
			restore();
		}
	}

	@Override
	public void translate(float dx, float dy) {
		// concatCTM(a, b, c, d, e, f) multiplies into the PDF matrix just as Canvas multiplies
		// into its own, so the two transforms stay the same.
		cb.concatCTM(1, 0, 0, 1, dx, dy);
		super.translate(dx, dy);
	}

	@Override
	public void scale(float sx, float sy) {
		cb.concatCTM(sx, 0, 0, sy, 0, 0);
		super.scale(sx, sy);
	}

	@Override
	public void rotate(float degrees) {
		double r = Math.toRadians(degrees);
		float cos = (float)Math.cos(r);
		float sin = (float)Math.sin(r);
		// The rotation matrix: 90 degrees gives (0, 1, -1, 0), which turns +x toward +y.
		cb.concatCTM(cos, sin, -sin, cos, 0, 0);
		super.rotate(degrees);
	}

	@Override
	public void concat(Matrix matrix) {
		if (matrix != null) {
			float[] v = new float[9];
			matrix.getValues(v);
			// Android stores the matrix row by row. The PDF's a, b, c, d, e and f are scaleX,
			// skewY, skewX, scaleY, transX and transY, and the perspective row is dropped.
			cb.concatCTM(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y], v[Matrix.MSKEW_X], v[Matrix.MSCALE_Y], v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]);
		}
		super.concat(matrix);
	}

	@Override
	public boolean clipRect(float left, float top, float right, float bottom) {
		// A PDF clip path must be ended by a painting operator, and newPath ends it without
		// painting anything.
		cb.rectangle(left, top, right - left, bottom - top);
		cb.clip();
		cb.newPath();
		return super.clipRect(left, top, right, bottom);
	}

	@Override
	public boolean clipRect(RectF rect) {
		return clipRect(rect.left, rect.top, rect.right, rect.bottom);
	}

	@Override
	public boolean clipRect(Rect rect) {
		return clipRect(rect.left, rect.top, rect.right, rect.bottom);
	}

	@Override
	public boolean clipPath(Path path) {
		// An empty path clips nothing in the PDF, while super.clipPath still applies it to the
		// Canvas.
		if (appendPath(path)) {
			if (path.getFillType() == Path.FillType.EVEN_ODD) {
				cb.eoClip();
			} else {
				cb.clip();
			}
			cb.newPath();
		}
		return super.clipPath(path);
	}

	// ---- paths ----

	/** Puts an android path into the content as a PDF path; false when it is empty. */
	private boolean appendPath(Path path) {
		// Android's iterator writes a segment's start point into p[0..1] ahead of the segment's
		// own points, so a line's end is p[2..3], a quadratic's control and end are p[2..5], and a
		// cubic's points are p[2..7]. lastX/lastY hold the current point, which the conversion of
		// quadratics needs.
		PathIterator it = path.getPathIterator();
		float[] p = new float[8];
		boolean any = false;
		float lastX = 0;
		float lastY = 0;
		while (it.hasNext()) {
			int verb = it.next(p, 0);
			switch (verb) {
				case PathIterator.VERB_MOVE:
					cb.moveTo(p[0], p[1]);
					lastX = p[0];
					lastY = p[1];
					any = true;
					break;
				case PathIterator.VERB_LINE:
					cb.lineTo(p[2], p[3]);
					lastX = p[2];
					lastY = p[3];
					break;
				// Each cubic control point lies two thirds of the way from an end point toward the
				// quadratic's control: from (0,0) with control (3,3) to (6,0), the controls are
				// (2,2) and (4,2).
				case PathIterator.VERB_QUAD:
				case PathIterator.VERB_CONIC:
					// a quadratic as the cubic with the same curve
					cb.curveTo(lastX + 2f / 3f * (p[2] - lastX), lastY + 2f / 3f * (p[3] - lastY),
						p[4] + 2f / 3f * (p[2] - p[4]), p[5] + 2f / 3f * (p[3] - p[5]), p[4], p[5]);
					lastX = p[4];
					lastY = p[5];
					break;
				case PathIterator.VERB_CUBIC:
					cb.curveTo(p[2], p[3], p[4], p[5], p[6], p[7]);
					lastX = p[6];
					lastY = p[7];
					break;
				case PathIterator.VERB_CLOSE:
					cb.closePath();
					break;
				default:
					break;
			}
		}
		// Only a move sets any, so a path without a move counts as empty.
		return any;
	}

	/** Puts a path of the AWT port into the content; false when it is empty. */
	private boolean appendPath(GeneralPath path) {
		// This iterator gives only a segment's own points, starting at c[0], so a curve's start
		// comes from the tracked lastX/lastY.
		com.tf.awt.geom.PathIterator it = path.getPathIterator(null);
		float[] c = new float[6];
		boolean any = false;
		float lastX = 0;
		float lastY = 0;
		while (!it.isDone()) {
			switch (it.currentSegment(c)) {
				case com.tf.awt.geom.PathIterator.SEG_MOVETO:
					cb.moveTo(c[0], c[1]);
					lastX = c[0];
					lastY = c[1];
					any = true;
					break;
				case com.tf.awt.geom.PathIterator.SEG_LINETO:
					cb.lineTo(c[0], c[1]);
					lastX = c[0];
					lastY = c[1];
					break;
				case com.tf.awt.geom.PathIterator.SEG_QUADTO:
					cb.curveTo(lastX + 2f / 3f * (c[0] - lastX), lastY + 2f / 3f * (c[1] - lastY),
						c[2] + 2f / 3f * (c[0] - c[2]), c[3] + 2f / 3f * (c[1] - c[3]), c[2], c[3]);
					lastX = c[2];
					lastY = c[3];
					break;
				case com.tf.awt.geom.PathIterator.SEG_CUBICTO:
					cb.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]);
					lastX = c[4];
					lastY = c[5];
					break;
				case com.tf.awt.geom.PathIterator.SEG_CLOSE:
					cb.closePath();
					break;
			}
			it.next();
		}
		return any;
	}

	/** The colour of a paint as PDF sees it: grey when the document prints in automatic colour. */
	private int colorOf(Paint paint) {
		// The grey is the luma, with weights 0.299, 0.587 and 0.114, and the alpha is kept: opaque
		// red, 0xFFFF0000, gives 76, so 0xFF4C4C4C.
		int color = paint.getColor();
		if (autoColor) {
			int r = (color >> 16) & 0xFF;
			int g = (color >> 8) & 0xFF;
			int b = color & 0xFF;
			int gray = Math.round(r * 0.299f + g * 0.587f + b * 0.114f);
			return (color & 0xFF000000) | gray << 16 | gray << 8 | gray;
		}
		return color;
	}

	/** Sets colour, opacity and line style from the paint. */
	private void applyPaint(Paint paint, boolean fill, boolean stroke) {
		int color = colorOf(paint);
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = color & 0xFF;
		// PDF colours carry no alpha, so the paint's alpha becomes an ExtGState opacity; e.g. 0x80
		// gives about 0.5.
		float alpha = ((color >>> 24) & 0xFF) / 255f;
		PdfGState state = new PdfGState();
		if (fill) {
			cb.setRGBColorFill(r, g, b);
			state.setFillOpacity(alpha);
		}
		if (stroke) {
			cb.setRGBColorStroke(r, g, b);
			state.setStrokeOpacity(alpha);
			// Keeps the width at 0.1 or more, so a paint with width 0 (hairline) still strokes a
			// thin line.
			cb.setLineWidth(Math.max(paint.getStrokeWidth(), 0.1f));
			Paint.Cap cap = paint.getStrokeCap();
			cb.setLineCap(cap == Paint.Cap.ROUND ? PdfContentByte.LINE_CAP_ROUND
				: cap == Paint.Cap.SQUARE ? PdfContentByte.LINE_CAP_PROJECTING_SQUARE : PdfContentByte.LINE_CAP_BUTT);
			Paint.Join join = paint.getStrokeJoin();
			cb.setLineJoin(join == Paint.Join.ROUND ? PdfContentByte.LINE_JOIN_ROUND
				: join == Paint.Join.BEVEL ? PdfContentByte.LINE_JOIN_BEVEL : PdfContentByte.LINE_JOIN_MITER);
			cb.setMiterLimit(paint.getStrokeMiter());
		}
		cb.setGState(state);
	}

	/** Paints the path just put into the content as the paint says. */
	private void paintPath(Paint paint, boolean evenOdd) {
		// FILL gives a fill only, STROKE a stroke only, and FILL_AND_STROKE both. The save/restore
		// pair keeps this paint's colour, opacity and line settings from reaching later drawing.
		Paint.Style style = paint.getStyle();
		boolean fill = style != Paint.Style.STROKE;
		boolean stroke = style != Paint.Style.FILL;
		cb.saveState();
		applyPaint(paint, fill, stroke);
		if (fill && stroke) {
			if (evenOdd) {
				cb.eoFillStroke();
			} else {
				cb.fillStroke();
			}
		} else if (fill) {
			if (evenOdd) {
				cb.eoFill();
			} else {
				cb.fill();
			}
		} else {
			cb.stroke();
		}
		cb.restoreState();
	}

	@Override
	public void drawPath(Path path, Paint paint) {
		// A path with no move is ended with newPath, so nothing is left pending for the next
		// operator.
		if (appendPath(path)) {
			paintPath(paint, path.getFillType() == Path.FillType.EVEN_ODD);
		} else {
			cb.newPath();
		}
	}

	/** Draws a path of the AWT port; when hasBitmap, the caller draws the bitmap of its fill over it next. */
	public void drawPath(GeneralPath path, Paint paint, boolean hasBitmap) {
		// A null path draws nothing. The winding rule of the path's iterator chooses even-odd or
		// nonzero filling.
		if (path == null) {
			return;
		}
		if (!appendPath(path)) {
			cb.newPath();
			return;
		}
		paintPath(paint, path.getPathIterator(null).getWindingRule() == com.tf.awt.geom.PathIterator.WIND_EVEN_ODD);
	}

	/** Draws a path of the AWT port with the paint. */
	public void drawGeometry(GeneralPath path, Paint paint) {
		drawPath(path, paint, false);
	}

	@Override
	public void drawRect(float left, float top, float right, float bottom, Paint paint) {
		cb.rectangle(left, top, right - left, bottom - top);
		paintPath(paint, false);
	}

	@Override
	public void drawRect(RectF rect, Paint paint) {
		drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
	}

	@Override
	public void drawRect(Rect rect, Paint paint) {
		drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
	}

	@Override
	public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
		// A line is always stroked, whatever the paint's style, and it has its own save/restore
		// because it doesn't go through paintPath.
		cb.saveState();
		applyPaint(paint, false, true);
		cb.moveTo(startX, startY);
		cb.lineTo(stopX, stopY);
		cb.stroke();
		cb.restoreState();
	}

	@Override
	public void drawOval(RectF oval, Paint paint) {
		// iText's ellipse takes the two corners of the bounding box, as RectF holds them.
		cb.ellipse(oval.left, oval.top, oval.right, oval.bottom);
		paintPath(paint, false);
	}

	@Override
	public void drawCircle(float cx, float cy, float radius, Paint paint) {
		cb.circle(cx, cy, radius);
		paintPath(paint, false);
	}

	@Override
	public void drawColor(int color) {
		// A new Paint has style FILL, so this fills the whole canvas rectangle with the colour;
		// the current clip still limits it.
		Paint paint = new Paint();
		paint.setColor(color);
		drawRect(0, 0, width, height, paint);
	}

	// ---- text ----

	private BaseFont font() {
		// Helvetica in WinAnsi encoding, not embedded. If creation fails, the error is logged,
		// font stays null, and the next call tries again.
		if (font == null) {
			try {
				font = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED);
			} catch (Exception e) {
				Log.e("PdfCanvas", "font: " + e);
			}
		}
		return font;
	}

	@Override
	public void drawText(String text, float x, float y, Paint paint) {
		BaseFont bf = font();
		if (bf == null || text == null || text.length() == 0) {
			return;
		}
		cb.saveState();
		applyPaint(paint, true, false);
		cb.beginText();
		// The paint's text size is the font size in canvas units, and y is the baseline, as
		// Canvas.drawText takes it.
		cb.setFontAndSize(bf, paint.getTextSize());
		if (textAsShapes) {
			cb.setTextRenderingMode(PdfContentByte.TEXT_RENDER_MODE_FILL);
		}
		// the page's y axis points down: the text matrix flips it back so glyphs stand upright
		cb.setTextMatrix(1, 0, 0, -1, x, y);
		cb.showText(text);
		cb.endText();
		cb.restoreState();
	}

	@Override
	public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
		// Both overloads copy the chosen range into a String: index and count for arrays, and
		// start inclusive to end exclusive for CharSequences.
		drawText(new String(text, index, count), x, y, paint);
	}

	@Override
	public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
		drawText(text.subSequence(start, end).toString(), x, y, paint);
	}

	// ---- bitmaps ----

	/** Draws the bitmap into the rectangle (left, top, w, h) of the canvas. */
	private void placeImage(Bitmap bitmap, float left, float top, float w, float h, Paint paint) {
		try {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// The bitmap is encoded as PNG bytes so that iText can read them with
			// Image.getInstance. An error is logged and the image is skipped.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			Image image = Image.getInstance(png.toByteArray());
			cb.saveState();
			// A translucent paint fades the whole image through the fill opacity; an opaque or
			// null paint leaves it as it is.
			if (paint != null && paint.getAlpha() < 255) {
				PdfGState state = new PdfGState();
				state.setFillOpacity(paint.getAlpha() / 255f);
				cb.setGState(state);
			}
			// the image's unit square, flipped to the page's downward y axis
			cb.addImage(image, w, 0, 0, -h, left, top + h);
			cb.restoreState();
		} catch (Exception e) {
			Log.e("PdfCanvas", "image: " + e);
		}
	}

	@Override
	public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
		placeImage(bitmap, left, top, bitmap.getWidth(), bitmap.getHeight(), paint);
	}

	@Override
	public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
		// A null src takes the whole bitmap; otherwise the src part is cut out first and then
		// stretched into dst.
		Bitmap part = src == null ? bitmap : Bitmap.createBitmap(bitmap, src.left, src.top, src.width(), src.height());
		placeImage(part, dst.left, dst.top, dst.width(), dst.height(), paint);
	}

	@Override
	public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
		drawBitmap(bitmap, src, new RectF(dst), paint);
	}

	@Override
	public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
		// The matrix holds only for this bitmap: save and restore also push and pop the PDF state,
		// as depth counts.
		save();
		concat(matrix);
		placeImage(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
		restore();
	}

	/** Ends the drawing of this page: whatever state is still saved is restored. */
	@Override
	public void finish() {
		// Closes every saveState left open by an unmatched save, so that the page's q and Q
		// operators balance.
		while (depth > 0) {
			cb.restoreState();
			depth--;
		}
	}
}
