/*
 * Draws runs of styled text onto the canvas field, using the paint of the style last passed to
 * applyStyle, so applyStyle must come before any drawing call. drawText is the main path: it
 * applies caps and script shifts, draws offset grey copies for some flags, then either an outlined
 * highlight or the glyphs, and finally underline or strikethrough bars. drawGlyphs chooses between
 * right-to-left glyph placement when tabIndex is 1, one whole-string call for indic styles, and a
 * per-character loop that rotates some characters by their line-break class. drawLine and fillRect
 * switch the paint's style only for their own call.
 */
package com.tf.thinkdroid.show.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.tf.base.measure.TimeMeasure;
import com.tf.common.imageutil.CancelInfo;
import com.tf.show.util.ListNumbering;
import com.tf.thinkdroid.pdf.export.TfPdfDocument;
import com.tf.thinkdroid.print.PrintUtils;

import java.util.Stack;

/**
 * Utility class for rendering riched text.
 */
public final class TextRenderer {

	/** The performance measurer. */
	private static TimeMeasure measure = TimeMeasure.create("drawSimpleText");

	public CancelInfo image;

	/** The backing canvas. */
	Canvas canvas;

	/** The style to apply. */
	TextAttributes currentStyle;

	/** Whether the system fonts are already loaded or not. */
	boolean fontsLoaded = false;

	/** The flag for anti-aliasing. */
	boolean antiAlias = true;

	/** The saved properties. */
	private int alpha = 255;

	/** The clip nodes. */
	private Stack<Rect> clipStack = new Stack<Rect>();

	/**
	 * Sets currentStyle and configures its paint: color, anti-aliasing and an alpha taken from the
	 * color's top byte, so 0x80c0c0c0 gives alpha 128. Stroke settings are touched only when the
	 * style has a stroke; a null cap or join falls back to BUTT or MITER.
	 */
	public final void applyStyle(TextAttributes style) {
		currentStyle = style;
		Paint paint = currentStyle.getPaint();
		int color = style.getColor();
		paint.setColor(color);
		paint.setAntiAlias(antiAlias);
		paint.setAlpha(Color.alpha(color));

		if (style.stroke != null) {
			StrokeStyle stroke = style.stroke;

			paint.setStrokeWidth(stroke.width);

			StrokeCap strokeCap = stroke.cap;
			Paint.Cap cap = Paint.Cap.BUTT;
			if (strokeCap != null) {
				switch (strokeCap) {
				case BUTT:
					cap = Paint.Cap.BUTT;
					break;
				case ROUND:
					cap = Paint.Cap.ROUND;
					break;
				case SQUARE:
					cap = Paint.Cap.SQUARE;
					break;
				}
			}
			paint.setStrokeCap(cap);

			StrokeJoin strokeJoin = stroke.join;
			Paint.Join join = Paint.Join.MITER;
			if (strokeJoin != null) {
				switch (strokeJoin) {
				case MITER:
					join = Paint.Join.MITER;
					break;
				case ROUND:
					join = Paint.Join.ROUND;
					break;
				case BEVEL:
					join = Paint.Join.BEVEL;
					break;
				}
			}
			paint.setStrokeJoin(join);

			paint.setStrokeMiter(stroke.miterLimit);

			final float[] dashes = stroke.dashPattern;
			final float dashPhase = stroke.dashOffset;
			DashPathEffect path = null;
			// A dash effect is built only from at least two entries; otherwise the paint's
			// existing path effect is left in place.
			if (dashes != null && dashes.length > 1) {
				path = new DashPathEffect(dashes, dashPhase);
			}

			if (path != null) {
				paint.setPathEffect(path);
			}
		}
	}

	private void drawGlyphs(String txt, float x, float y) {
		if (measure != null) {
			measure.start();
		}

		Paint paint = currentStyle.getPaint();
		if (!fontsLoaded) {
			TfPdfDocument.setFontName(currentStyle.getFontName());
		}

		// Advances come from the style's dashPattern when it has entries, otherwise each character
		// of txt is measured; each advance is multiplied by scale.
		float[] advances = currentStyle.dashPattern;
		if (advances == null || advances.length <= 0) {
			advances = new float[txt.length()];
			currentStyle.measureChars(txt, advances);
		}

		float scale = currentStyle.scale;

		// Characters are visited from last to first while x grows, so the string is laid out in
		// reverse order; byte order marks are skipped without advancing x.
		if (currentStyle.tabIndex == 1) {
			for (int i = txt.length() - 1; i >= 0; i--) {
				char ch = txt.charAt(i);

				if (ListNumbering.isByteOrderMark(ch)) {
					continue;
				}

				float w = advances[i] * scale;
				// Saving and restoring to this count keeps each character's translate and rotate
				// from affecting the next one.
				int save = canvas.save();
				int lineBreakClass = ListNumbering.getLineBreakClass(txt, i, currentStyle.textFormat, currentStyle.isSpecial);
				float charWidth = currentStyle.measureChar(txt.charAt(i));

				// Classes 6, 7, 4 and 1 are turned -90 degrees; any other class is drawn upright.
				// Example for class 1 with w 10 and charWidth 8: shift 9 right and 8 up, then
				// rotate about (x+4, y+5).
				switch (lineBreakClass) {
				case 6:
				case 7:
					canvas.translate(0.8f * w, 0);
					canvas.rotate(-90, x + (charWidth / 2), y);
					break;
				case 4:
					canvas.translate(0.9f * w, 1.5f * -charWidth);
					canvas.rotate(-90, x + (charWidth / 2), y + (w / 2));
					break;
				case 1:
					canvas.translate(0.9f * w, -charWidth);
					canvas.rotate(-90, x + (charWidth / 2), y + (w / 2));
					break;
				}

				canvas.drawText(txt, i, i + 1, x, y, paint);
				canvas.restoreToCount(save);
				x += w;
			}
		} else if (currentStyle.indic) {
			// Draw the whole string at once instead of character by character.
			String slice = txt;
			// The run is drawn in a single call, so the platform lays it out as a unit and no
			// per-character advances are used.
			canvas.drawText(slice, 0, slice.length(), x, y, paint);
		} else {
			for (int i = 0; i < txt.length(); i++) {
				char ch = txt.charAt(i);

				float w = advances[i] * scale;
				
				// A surrogate is drawn together with the following char, and x advances by both of
				// their widths.
				if (ListNumbering.isSurrogate(ch)) {
					String surrogate = txt.substring(i, i + 2);
					canvas.drawText(surrogate, x, y, paint);
					i++;
					x += (w + advances[i] * scale);
				} else {
					int save = canvas.save();
					int lineBreakClass = ListNumbering.getLineBreakClass(txt, i, currentStyle.textFormat, currentStyle.isSpecial);
					float charWidth = currentStyle.measureChar(txt.charAt(i));
					switch (lineBreakClass) {
					case 6:
					case 7:
						// Brackets are only shifted, other characters are rotated.
						boolean isBracket = ch == '(' || ch == ')' || ch == '<' || ch == '>' || ch == '['
								|| ch == ']' || ch == '{' || ch == '}';
						if (isBracket) {
							canvas.translate(0.8f * w, charWidth);
						} else {
							canvas.translate(0.8f * w, 0);
							canvas.rotate(-90, x + (charWidth / 2), y);
						}
						break;
					case 4:
						canvas.translate(0.9f * w, 1.5f * -charWidth);
						canvas.rotate(-90, x + (charWidth / 2), y + (w / 2));
						break;
					case 1:
						canvas.translate(0.9f * w, -charWidth);
						canvas.rotate(-90, x + (charWidth / 2), y + (w / 2));
						break;
					}

					canvas.drawText(txt, i, i + 1, x, y, paint);
					canvas.restoreToCount(save);
					x += w;
				}
			}
		}
		if (measure != null) {
			measure.stop();
		}
	}

	/**
	 * The paint is set to STROKE just for this line and its previous style is put back afterwards.
	 */
	public final void drawLine(float x1, float y1, float x2, float y2) {
		Paint paint = currentStyle.getPaint();
		Paint.Style style = paint.getStyle();
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(x1, y1, x2, y2, paint);
		paint.setStyle(style);
	}

	/**
	 * ww and hh are sizes, turned into right and bottom edges for drawRect.
	 */
	public final void fillRect(float x1, float y1, float ww, float hh) {
		Paint paint = currentStyle.getPaint();
		Paint.Style style = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x1, y1, x1 + ww, y1 + hh, paint);
		paint.setStyle(style);
	}

	public final void drawText(String str, float x, float y, float width) {
		if (str.length() == 0) {
			return;
		}
		TextAttributes attr = currentStyle;
		// Change to uppercase if needed
		if (attr.isAllCaps()) {
			str = str.toUpperCase();
		}
		Paint paint = currentStyle.getPaint();
		float maxAsc = currentStyle.getAscent();

		// / Shift text for superscript and subscript
		if (currentStyle.scriptOffset != 0) {
			// Example: ascent 20 and scriptOffset 0.3 move the baseline up by 20 * 0.3 * 0.8 =
			// 4.8.
			y -= (maxAsc * currentStyle.scriptOffset * 0.8f);
		}

		if (attr.isDoubleUnderline()) {
			// A translucent grey copy is drawn before the main glyphs, offset right and down by
			// fontSize / 15 * scale; font size 30 at scale 1 gives 2.
			float hShift = (attr.getFontSize() / 15.0f) * attr.scale;
			drawTextWithColor(str, x, y, 0x80c0c0c0, hShift);
		}

		if (attr.isSuperscript()) {
			float hShift = currentStyle.getAscent() / 20.0f;
			// Superscript draws the grey copy right and down by ascent / 20; subscript uses the
			// negative value, moving it left and up.
			drawTextWithColor(str, x, y, 0xff808080, hShift);
		}

		if (attr.isSubscriptFlag()) {
			float hShift = -(currentStyle.getAscent() / 20.0f);
			drawTextWithColor(str, x, y, 0xff808080, hShift);
		}

		// / High Light
		if (attr.isHighlight()) {
			Paint p = currentStyle.getPaint();
			android.graphics.Path glyphPath = new android.graphics.Path();
			// The glyph outlines are captured first, the text is then filled in white, and the
			// outline is stroked in the original color; color and paint style are restored
			// afterwards.
			p.getTextPath(str, 0, str.length(), x, y, glyphPath);

			int savedColor = p.getColor();

			int newColor = 0xFFFFFFFF;
			p.setColor(newColor);

			Typeface typeface = p.getTypeface();
			// A font is set for the text only when not drawing to a print canvas and the typeface
			// is not the default.
			if (!PrintUtils.isPrintCanvas(canvas) && typeface != Typeface.DEFAULT) {
				 TfPdfDocument.setFontForText(currentStyle.getFontName(), str, p);
			}

			canvas.drawText(str, x, y, p);

			Paint.Style style = p.getStyle();
			p.setStyle(Paint.Style.STROKE);
			p.setColor(savedColor);
			canvas.drawPath(glyphPath, p);
			p.setStyle(style);

		} else {
			drawGlyphs(str, x, y);
		}

		if (attr.isUnderline()) {
			float asc = attr.getAscent();
			// Bar thickness is ascent / 25 but at least 1, and its top sits ascent / 3.5 above the
			// baseline; ascent 35 gives thickness 1.4 and an offset of 10.
			float th = Math.max(1, asc / 25);
			fillRect(x, y - (asc / 3.5f), width, th);
		}

		if (attr.isStrikethrough()) {
			float asc = attr.getAscent();
			float th = Math.max(1, asc / 25);
			// Strikethrough draws two bars, the second starting two thicknesses below the first.
			fillRect(x, y - (asc / 3.5f), width, th);
			fillRect(x, (y - (asc / 3.5f)) + (2 * th), width, th);
		}
	}

	/**
	 * Draws the string shifted by the given offset in the given color.
	 */
	private void drawTextWithColor(String str, float x, float y, int color, float offset) {
		TextAttributes originalStyle = currentStyle;
		// Drawing uses a copied style, so the caller's style keeps its color; applyStyle is called
		// again at the end so the original style's paint is current for the main glyphs.
		TextAttributes highlightStyle = originalStyle.copyStyle();
		highlightStyle.setColor(color);
		int savedAlpha = alpha;
		applyStyle(highlightStyle);
		drawGlyphs(str, x + offset, y + offset);
		alpha = savedAlpha;
		applyStyle(originalStyle);
	}

	/**
	 * True for line feed, carriage return and vertical tab (0x0B).
	 */
	public static boolean isNewlineChar(char code) {
		return ((code == '\n') || (code == '\r') || (code == 0xb));
	}
}
