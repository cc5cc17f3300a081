/*
 * Renders one drawing shape on a calc sheet, supplying the text, picture and outer-shadow steps
 * that the ShapeRenderer base calls while it paints. The constructor finds the owning sheet
 * through the shape's root container and sets up paints and a default font. Text drawing applies
 * the sheet's zoom ratio, its right-to-left setting and the workbook font table, and PaintUtils
 * does the glyph layout. If loading a picture runs out of memory, the code asks the
 * SheetShapeRenderer host to drop its shape cache and tries once more.
 */
package com.tf.thinkdroid.calc.view;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.tf.common.imageutil.CancelInfo;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.ShapeClientTextbox;
import com.tf.drawing.TextFormat;
import com.tf.drawing.util.ShapeUtil;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.view.tab.ThreadedComments;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.calcchart.view.util.TextLine;
import com.tf.thinkdroid.common.app.DisplayConfig;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.view.OuterShadowPainter;
import com.tf.thinkdroid.drawing.view.ShapePaints;
import com.tf.thinkdroid.drawing.view.ShapeRenderer;

import com.tf.awt.Rectangle;
import java.util.ArrayList;

/**
 * This is a basic shape renderer, works on low level apis. Mostly draws things on the canvas, but do other minor things too.
 */
public final class CalcShapeView extends ShapeRenderer {
	/**
	 * The rectangle instance to use during text drawing.
	 */
	private Rectangle textBounds;

	/**
	 * The paint instance used for drawing text.
	 */
	private Paint textPaint;

	private Paint basePaint;

	/**
	 * The common font descriptor instance for text operations.
	 */
	private FontDescriptor cellFormat;

	private SheetShapeRenderer host = null;

	private CVSheet sheet;
	private CellFormat styleRef;

	/**
	 * Casts the root shape's container to CVSheet, so the shape must belong to a sheet. The
	 * default font is taken once from the sheet's format at index 0 and reused for every text draw
	 * of this shape.
	 */
	public CalcShapeView(IShape shape, SheetShapeRenderer host) {
		super(shape);
		this.host = host;
		this.basePaint = ShapePaints.createDefaultPaint();
		basePaint.setAntiAlias(true);
		this.textPaint = ShapePaints.createDefaultPaint();
		sheet = (CVSheet) ShapeUtil.getRootShape(shape).getContainer();
		styleRef = sheet.getFormat(0).copy();
		cellFormat = (FontDescriptor) sheet.getFont(styleRef).clone();
		this.textBounds = new Rectangle();
	}

	/**
	 * Draw text within a shape.
	 * 
	 * @param g
	 *            the canvas
	 * @param shape
	 *            the shape
	 * @param format
	 *            the text format
	 * @param rt
	 *            the rich text instance representing the textboxes text
	 * @param width
	 *            width of the shape
	 * @param height
	 *            height of the shape
	 */
	@Override
	public final void drawText(Canvas g, IShape shape, TextFormat format, ShapeClientTextbox rt, int width, int height, CancelInfo cancelInfo) {
		drawTextScaled(g, shape, format, rt, width, height, cancelInfo, sheet.getZoomRatio());
	}

	/**
	 * Draw text within a shape.
	 * 
	 * @param g
	 *            the canvas
	 * @param shape
	 *            the shape
	 * @param format
	 *            the text format
	 * @param rt
	 *            the rich text instance representing the textboxes text
	 * @param width
	 *            width of the shape
	 * @param height
	 *            height of the shape
	 * @param scale
	 *            the zoom ratio
	 */
	@Override
	public final void drawTextScaled(Canvas g, IShape shape, TextFormat format, ShapeClientTextbox rt, int width, int height,
											CancelInfo cancelInfo, float scale) {
		// A zero-sized shape draws nothing. Returning here, before the canvas is saved, leaves the
		// save stack untouched.
		if (width == 0 || height == 0) {
			return;
		}
		RichText txtbox = (RichText) rt;
		String text = txtbox.text;
		boolean isComment = shape.isDefined(IShape.CLIENT_TEXTBOX);
		if (CalcViewerActivity.THREADED_COMMENTS && isComment && ThreadedComments.isThreadedComment(text)) {
			int tag = ThreadedComments.indexOfThreadedComment(text);

			// String.split treats the label as a regular expression, and limit -1 keeps trailing
			// empty pieces. sp[1] is the text between the first and second match, or all of the
			// text after a single match.
			String[] sp = text.split(ThreadedComments.commentLabels[tag], -1);

			text = sp[1];
		}

		TextRun[] textRuns = txtbox.runs;
		/** The text color. */
		int textColor = txtbox.color;
		int fontSpacing = txtbox.spacing;

		textBounds.setBounds(0, 0, width, height);
		Rectangle frame = shape.getTextboxRect().computeTextRect(shape, textBounds, false);

		int x = frame.x;
		int y = frame.y;
		int iWidth = frame.width;
		int iHeight = frame.height;
		RectF frame_ = new RectF(x, y, x + iWidth, y + iHeight);

		// The clip keeps text inside the text rectangle. restoreToCount at the end pops it, so
		// later shape drawing is not clipped.
		int saveCount = g.save();
		g.clipRect(frame_);

		// bidi support
		if (sheet.isRightToLeft()) {
			text = PaintUtils.toRtlNumberText(text);
		}

		// If there are no runs, draw the plain text
		if (textRuns == null) {
			Paint paint = textPaint;
			paint.set(basePaint);
			float underlineWidth = PaintUtils.getUnderlineWidth(paint, scale);
			// 0xa is the newline character. Multi-line text is split and drawn line by line; a
			// single line goes through the defaults path.
			if (text.indexOf(0xa) >= 0) {
				ArrayList<String> lines = CalcUtils.splitLines(text, '\n');

				PaintUtils
						.drawTextLines(g, paint, lines.toArray(new String[lines.size()]), cellFormat, scale, 0, underlineWidth, textColor, fontSpacing, x,
								y, iWidth, iHeight, true, false);
			} else {
				PaintUtils.drawTextWithDefaults(g, paint, text, cellFormat, scale, 0, underlineWidth, textColor,
						fontSpacing, x, y, iWidth, iHeight, true, false, false, false);
			}
		}
		// Else draw text runs
		else {
			CVWorkbook workbook = sheet.getWorkbook();

			TextLine textLine = TextLine.obtain(basePaint, scale);
			// A null result means the single textLine filled here is drawn. Otherwise the returned
			// lines are drawn aligned, and each branch recycles what it drew.
			ArrayList<TextLine> sourceLines = PaintUtils.buildTextLines(textLine, workbook.fontTable, cellFormat,
					text, textRuns, scale);
			// The first run's paint and font set the underline width and the base style. If the
			// line has no runs, a run is built from textPaint, the whole text and the default
			// font.
			com.tf.thinkdroid.calcchart.view.util.TextRun firstRun = (textLine.runs.size() > 0) ? textLine.getRun(0) : new com.tf.thinkdroid.calcchart.view.util.TextRun(textPaint, text,
					cellFormat, scale);
			Paint paint = firstRun.paint;
			FontDescriptor font = firstRun.cellFont;

			ColorPalette settings = workbook.getDefaultStyles();

			float underlineWidth = PaintUtils.getUnderlineWidth(paint, scale);

			if (sourceLines == null) {
				PaintUtils.drawRichTextLineSimple(g, paint, textLine, font, settings, scale, 0, underlineWidth,
						textColor, fontSpacing, x, y, iWidth, iHeight, true, false);
				TextLine.recycle(textLine);
			} else {
				PaintUtils.drawRichTextLinesAligned(g, paint, sourceLines, font, settings, scale, 0, underlineWidth,
						textColor, fontSpacing, x, y, iWidth, iHeight, true);
				TextLine.recycleAll(sourceLines);
			}
		}

		g.restoreToCount(saveCount);
	}

	@Override
	public final void drawBlip(Canvas g, IShape shape, BlipFormat format, float width, float height) {
		drawBlipWithRetry(g, shape, format, width, height, true);
	}

	@Override
	public final void drawOuterShadow(Canvas g, IShape shape, OuterShadowFormat format, float width, float height, float scale, boolean forceFillShape) {
		Matrix mat = getShapeMatrix(width, height);
		// && binds tighter than ||, so forceFillShape alone is enough for a fill shadow. Otherwise
		// the shape needs fill enabled and its filled property set.
		boolean fillOk = forceFillShape || shape.isFillOK() && shape.getFillFormat().getBooleanProperty(FillFormat.filled);
		boolean lineOk = shape.isStrokeOK() && shape.getLineFormat().getBooleanProperty(LineFormat.visible);

		Path oshape = null;
		if (fillOk) {
			// Textbox shadows are an L-shaped strip along the right and bottom edges. With width
			// 100, height 50 and offsets 10 and 5, the path runs (100,0), (90,0), (90,45), (0,45),
			// (0,50), (100,50).
			if (shape.get(IShape.CLIENT_TEXTBOX) != null) {
				float dpi = DisplayConfig.averageDpi;
				// offsets are in EMU, 914400 per inch
				float ox = (float) format.getIntProperty(OuterShadowFormat.OFFSET_X) * dpi / 914400.0F;
				float oy = (float) format.getIntProperty(OuterShadowFormat.OFFSET_Y) * dpi / 914400.0F;
				oshape = new Path();
				float pt = width;
				oshape.moveTo(pt, 0);
				oshape.lineTo(pt - ox, 0);
				pt = height - oy;
				oshape.lineTo(width - ox, pt);
				oshape.lineTo(0, pt);
				oshape.lineTo(0, height);
				oshape.lineTo(width, height);
			} else {
				oshape = getFillPath(width, height);
			}
		}

		Path headPath = null;
		Path tailPath = null;
		// Arrow head and tail shadows are built only for visible strokes on non-textbox shapes;
		// otherwise both stay null.
		if (lineOk && shape.get(IShape.CLIENT_TEXTBOX) == null) {
			headPath = getHeadPath(width, height);
			tailPath = getTailPath(width, height);
		}
		OuterShadowPainter.draw(g, shape, format, width, height, mat, oshape, headPath, tailPath, scale, cancelInfo);
	}

	/**
	 * Loads the picture at the format's blip index and draws it. On the first OutOfMemoryError it
	 * empties the image manager's unlimited cache and the host's shape cache, then calls itself
	 * once with isRetry false. An error on that second try is swallowed, and the picture stays
	 * undrawn.
	 */
	private void drawBlipWithRetry(Canvas g, IShape shape, BlipFormat format, float width, float height, boolean isRetry) {
		Drawable dr = null;
		try {
			int index = format.getIntProperty(BlipFormat.blipIndex);
			dr = DrawingImageManager.getDrawable(index, shape, isRetry, null);

			drawBlipDrawable(g, format, width, height, dr);
		} catch (OutOfMemoryError e) {
			if (isRetry) {
				DrawingImageManager.clearUnlimitedCache();
				host.clearShapeCache();
				drawBlipWithRetry(g, shape, format, width, height, false);
			}
		}
	}
}
