/*
 * Draws chart fills, outlines and text onto the Canvas held in graphics, and measures text for
 * layout. Each shape is first turned into an Android Path by buildPath, which reuses one static
 * Path, so a caller draws with it before building another. Text measurements style textPaint for
 * one font and then reset it from baseTextPaint, whose size setScale keeps at the default font
 * size. Image and gradient fills draw at full resolution when PrintUtils reports printing;
 * otherwise they draw into a bitmap at 10% or 15% size that is stretched back. Printed pattern
 * shaders stay referenced in shaderCache until clearShaderCache, and beginPaint and endPaint pair
 * up to save and restore canvas state.
 */
package com.tf.thinkdroid.calcchart.view.chart;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.util.GeometryUtils;
import com.tf.cvchart.doc.rec.FillEffectRec;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.abs.LayoutBox;
import com.tf.cvchart.view.abs.PatternBox;
import com.tf.cvchart.view.abs.StrokeRenderer;
import com.tf.cvchart.view.ctrl.text.TextModel;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.util.ImageAdjustUtil;
import com.tf.drawing.util.ShapeTransforms;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.common.collection.IntArrayList;
import com.tf.thinkdroid.calcchart.util.TextHelper;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.calcchart.view.util.TextLine;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.view.ShapePaints;
import com.tf.thinkdroid.print.PrintUtils;

import com.tf.awt.Rectangle;
import com.tf.awt.Shape;
import com.tf.awt.geom.AffineTransform;
import com.tf.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Chart renderer that draws shapes and text on an Android {@link Canvas}.
 */
public final class ChartShapeRenderer
    extends ChartRenderer<Canvas>
{
    // Keeps the shaders used while printing referenced until clearShaderCache is called.
    private static List<Shader> shaderCache = new LinkedList<Shader>();
    // Stack of canvas save counts, pushed by beginPaint and popped by endPaint.
    private IntArrayList saveStack = new IntArrayList(4);
    /**
     * Static, so shared by every instance: buildPath refills pathPoints for each segment (six
     * floats hold the three points of a cubic) and rebuilds sharedPath, so a Path from one call is
     * overwritten by the next call from any renderer.
     */
    private static float[] pathPoints = new float[6];
    private static Path sharedPath = new Path();
    /**
     * Fraction of full size used by the low-resolution fills; 0.1 turns a 200-pixel side into 20,
     * and the result is scaled back by 10.
     */
    protected final float smallScale = 0.1f;
    /**
     * Fraction used by the gradient fills of drawSector and drawArc; a 400-pixel side becomes 60
     * and is stretched back by 1/0.15.
     */
    protected final float mediumScale = 0.15f;
    private TextHelper textHelper = new TextHelper();
    private Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    /**
     * Reused for all shape fills and strokes; methods that put a shader or alpha on it clear or
     * reset that value afterwards, but colour and style stay as the last call left them.
     */
    Paint fillPaint;
    /**
     * Scratch paint for text: each measuring or drawing method styles it for one font and then
     * copies baseTextPaint back into it.
     */
    Paint textPaint;
    private Rect clipBounds = new Rect();

    /**
     * Drops the references to the shaders kept from printed pattern and tiled-image fills.
     */
    public static void clearShaderCache() {
        shaderCache.clear();
    }
    
    /**
     * fillColorScheme goes to the superclass and, through createStyler, to each
     * ChartStrokeRenderer.
     */
    public ChartShapeRenderer(Workbook doc, ShapeContainer fillColorScheme) {
        super(doc, fillColorScheme);
        fillPaint = ShapePaints.createDefaultPaint();
        textPaint = ShapePaints.createDefaultPaint();
        baseTextPaint = ShapePaints.createDefaultPaint();
    }
    
    @Override
    public final void release() { }

    @Override
    public final void setScale(final float scale) {
        super.setScale(scale);
        // Keeps the reset state of textPaint at the default font size for the current scale, so
        // each measurement starts from the same size.
        baseTextPaint.setTextSize(FontDescriptor.toPixels(FontTable.defaultSize, scale));
    }

    /**
     * Template copied into textPaint after each use; in this class its text size is set only by
     * setScale.
     */
    Paint baseTextPaint;

    @Override
    public final float getFormatSize(FontDescriptor cellFont) {
        textPaint.setTextSize(FontDescriptor.toPixels(cellFont.size, scale));
        textPaint.getFontMetrics(fontMetrics);
        // fontMetrics already holds the values, so textPaint can be reset before the sum is taken.
        textPaint.set(baseTextPaint);
        // Line height of the font: ascent -12, descent 3 and leading 1 give 12 + 3 + 1 = 16.
        return -fontMetrics.ascent + fontMetrics.descent + fontMetrics.leading;
    }

    @Override
    public final void beginPaint() {
        // Records the save count so endPaint can restore exactly this state, undoing clips and
        // translations made since.
        int saveCount = graphics.save();

        // Grows the backing array to twice its length when full; with the initial four slots, the
        // fifth beginPaint copies into an array of eight.
        if (saveStack.size >= saveStack.elements.length) {
            int[] grown = new int[saveStack.elements.length << 1];
            System.arraycopy(saveStack.elements, 0, grown, 0, saveStack.size);
            saveStack.elements = grown;
        }

        saveStack.elements[saveStack.size++] = saveCount;
    }

    @Override
    public final void endPaint() {
        // With no matching beginPaint the call does nothing, so an extra endPaint leaves the
        // canvas untouched.
        boolean isEmpty = saveStack.size <= 0;
        if (!isEmpty) {
            if (saveStack.size <= 0) {
                throw new IllegalStateException("The stack is empty");
            }
            // Pops the latest count; restoreToCount also discards any saves made after it.
            graphics.restoreToCount(saveStack.elements[--saveStack.size]);
        }
    }

    @Override
    public final void fillRectangle(int x, int y, int width, int height) {
        // Only narrows the clip to x..x+width by y..y+height; nothing is painted, and the clip
        // lasts until an enclosing endPaint restores the canvas.
        graphics.clipRect(x, y, x + width, y + height);
    }

    @Override
    public final void setFillColor(int x, int y) {
        // Moves the canvas origin by (x, y); later drawing is offset until the state is restored.
        graphics.translate(x, y);
    }

    @Override
    public final StrokeRenderer<Canvas, Bitmap> createStyler() {
        // Each call builds a new stroke renderer that shares this renderer's fill colour scheme.
        return new ChartStrokeRenderer(fillColorScheme);
    }

    @Override
    public final PatternBox createFill(int layout) {
        // Returns metrics for the font at index layout, read while textPaint carries that style
        // and before it is reset.
        FontDescriptor format = getFont(layout);
        PaintUtils.applyTextStyle(textPaint, format, scale);
        CanvasFontMetrics metrics = new CanvasFontMetrics(textPaint.getFontMetrics());
        textPaint.set(baseTextPaint);

        return metrics;
    }

    @Override
    public final int drawChars(int fontIndex, char[] buffer, int offset, int len) {
        FontDescriptor format = getFont(fontIndex);
        PaintUtils.applyTextStyle(textPaint, format, scale);

        float f = PaintUtils.getUnderlineWidth(textPaint, scale);
        // Width of the single character at offset plus one underline width on each side,
        // truncated: 7.6 plus 2 × 0.5 gives 8.
        int i = (int) (textPaint.measureText(buffer, offset, 1) + 2.0F * f);

        textPaint.set(baseTextPaint);

        return i;
    }

    @Override
    public final int measureString(int fontIndex, String s) {
        PaintUtils.applyTextStyle(textPaint, getFont(fontIndex), scale);
        // Plain advance width of the string, without underline padding, truncated toward zero.
        int i = (int) textPaint.measureText(s);
        textPaint.set(baseTextPaint);

        return i;
    }

    @Override
    public final int getTextWidth(int fontIndex, String s) {
        FontDescriptor format = getFont(fontIndex);
        PaintUtils.applyTextStyle(textPaint, format, scale);

        float f = PaintUtils.getUnderlineWidth(textPaint, scale);
        // Same underline padding as drawChars, applied to the whole string.
        int i = (int) (textPaint.measureText(s) + 2.0F * f);

        textPaint.set(baseTextPaint);

        return i;
    }
    
    @Override
    public final int getTextHeight(String text, int formatIndex, boolean isThousand) {
    	return super.getTextHeight(text, formatIndex, isThousand);
    }
    
    @Override
    public final double measureTextHeight(String text, int formatIndex, boolean isThousand, boolean isScientific) {
    	return super.measureTextHeight(text, formatIndex, isThousand, isScientific);
    }
    

    /**
     * Fills the shape in black at the given alpha (0–255); alpha goes back to 255 afterwards so
     * later fills are opaque.
     */
    @Override
    public final void fillPattern(Shape area, int alpha) {
        Path path = buildPath(area);

        fillPaint.setColor(Color.BLACK);
        fillPaint.setAlpha(alpha);
        fillPaint.setStyle(Paint.Style.FILL);

        graphics.drawPath(path, fillPaint);
        fillPaint.setAlpha(255);
    }

    /**
     * Outlines the shape in the given colour; fillPaint is left in stroke style, which fillShape
     * resets before its next fill.
     */
    @Override
    public final void drawStroke(Shape area, int color) {
        Path path = buildPath(area);

        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.STROKE);
        graphics.drawPath(path, fillPaint);
    }

    /**
     * Fills area according to the shape's fill format; when the format is null nothing is drawn.
     */
    @Override
    public final void fillWithFormat(Shape area, FillEffectRec gradInfo) {
        IShape shape = gradInfo.shape;
        FillFormat fillFormat = shape.getFillFormat();

        if (fillFormat != null) {
            // Opacity from 0 to 1 becomes an alpha byte: 0.5 gives (int) 127.5 = 127.
            int foreColor = fillFormat.getColor().toColorWithAlpha(shape,
                (int) (255.0D * fillFormat.getDoubleProperty(FillFormat.OPACITY))).getRGB();
            int backColor = fillFormat.getBackColor().toColorWithAlpha(shape,
                (int) (255.0D * fillFormat.getDoubleProperty(FillFormat.BACK_OPACITY))).getRGB();
            Rectangle bounds = area.getBounds();
            double boundsWidth = bounds.width;
            double boundsHeight = bounds.height;
            // Centre of the area's bounds, the pivot of the shape's transform; bounds at (10, 20)
            // sized 100 × 50 give (60, 45).
            float centerX = (float) (bounds.x + boundsWidth / 2.0D);
            float centerY = (float) (bounds.y + boundsHeight / 2.0D);
            AffineTransform transform = ShapeTransforms.buildTransform(shape, centerX, centerY);
            // Printing draws fills at full resolution; screen drawing goes through reduced-size
            // bitmaps.
            boolean isPrinting = PrintUtils.isPrinting(graphics);
            int fillType = fillFormat.getIntProperty(FillFormat.FILL_TYPE);

            // Fill type 10 builds its paint through ShapePaints and returns early; every other
            // type goes to the switch below.
            if (fillType == 10) {
                // the fill paint is built by ShapePaints for the untransformed outline
                Path path = buildPath(area);
                // Pooled outline from GeometryUtils, passed to applyFillPaint alongside the
                // Android path.
                com.tf.awt.geom.GeneralPath outline = GeometryUtils.acquirePath(area);
                Canvas canvas = graphics;
                fillPaint = ShapePaints.applyFillPaint(canvas, shape, fillFormat,
                        bounds.x + bounds.width, bounds.y + bounds.height,
                        null, fillPaint, outline, path);
                // The pooled outline is released on each return below, after its last use.
                // A null paint means nothing could be built; a default paint is put back so later
                // fills have a paint to use.
                if (fillPaint == null) {
                    fillPaint = ShapePaints.createDefaultPaint();
                    GeometryUtils.releasePath(outline);
                    return;
                }
                // When printing, the paint from applyFillPaint is drawn directly at full
                // resolution, then its shader is cleared so later fills on fillPaint don't inherit
                // it.
                if (isPrinting) {
                    canvas.drawPath(path, fillPaint);
                    fillPaint.setShader(null);
                    GeometryUtils.releasePath(outline);
                    return;
                }
                // The shader is dropped so fillPaint, which later copies the small bitmap onto the
                // canvas, carries no fill of its own; p below is copied after this.
                fillPaint.setShader(null);

                // draw the fill into a 10% scale bitmap and stretch it back
                float width = bounds.width;
                float height = bounds.height;
                Paint basePaint = fillPaint;
                // isRect tells whether the path is an axis-aligned rectangle; the answer decides
                // how the fill paint is sized below.
                boolean isRectangle = path.isRect(new RectF());
                float smallWidth = width * smallScale;
                float smallHeight = height * smallScale;
                // A bounds width below 10px makes (int)(width * 0.1) zero, so each side is kept at
                // least one pixel for createBitmap.
                Bitmap smallBitmap = Bitmap.createBitmap(Math.max(1, (int) smallWidth),
                    Math.max(1, (int) smallHeight), Bitmap.Config.ARGB_8888);
                Canvas tempCanvas = new Canvas(smallBitmap);
                Paint p = new Paint(basePaint);
                Paint gradientPaint;
                // For a rectangle the paint is built for the reduced size and the canvas stays
                // unscaled; for other outlines it is built at full size and the canvas is scaled
                // by 0.1 before the full-size path is drawn.
                if (isRectangle) {
                    gradientPaint = ShapePaints.applyFillPaint(tempCanvas, shape, fillFormat,
                        smallWidth, smallHeight, null, p, outline, path);
                }
                else {
                    gradientPaint = ShapePaints.applyFillPaint(tempCanvas, shape, fillFormat,
                        width, height, null, p, outline, path);
                }
                // If no paint could be built, nothing is copied onto the canvas.
                if (gradientPaint != null) {
                    if (!isRectangle) {
                        tempCanvas.scale(smallScale, smallScale);
                    }
                    tempCanvas.drawPath(path, gradientPaint);
                    Matrix matrix = new Matrix();
                    // Scaling by 1/0.1 = 10 turns a 20 × 8 bitmap back into 200 × 80; the matrix
                    // has no translation, so the bitmap's corner sits at the canvas origin.
                    matrix.setScale(1 / smallScale, 1 / smallScale);
                    graphics.drawBitmap(smallBitmap, matrix, basePaint);
                    smallBitmap.recycle();
                }
                GeometryUtils.releasePath(outline);
                return;
            }

            switch (fillType) {
                case 0:
                    // solid color
                    fillShape(transform.createTransformedShape(area), foreColor);
                    break;
                case 1: {
                    // two-color pattern
                    Shape path = transform.createTransformedShape(area);
                    Bitmap bitmap = null;
                    // A non-negative BLIP value selects a built-in pattern by index, drawn in the
                    // fore and back colours; otherwise the BLIP property holds a picture, decoded
                    // with the shape's image adjustments.
                    if (fillFormat.getIntProperty(FillFormat.BLIP) >= 0) {
                        bitmap = DrawingImageManager.getPatternBitmap(fillFormat.getIntProperty(FillFormat.BLIP),
                            shape,
                            fillFormat.getColor().toColor(shape), fillFormat.getBackColor().toColor(shape),
                            null);
                    }
                    else {
                        bitmap = DrawingImageManager.getBitmap((TFPicture) fillFormat
                            .getAdditionalProperty(FillFormat.BLIP), ImageAdjustUtil.buildImageAdjust(shape), null);
                        if (bitmap != null) {
                            // The decoded picture is recoloured to the fore and back colours, so
                            // pattern images follow the format's colours.
                            bitmap = DrawingImageManager.createColorPatternBitmap(bitmap, foreColor, backColor,
                                DrawingImageManager.isPatternScale(), null);
                        }
                    }
                    if (bitmap != null) {
                        // REPEAT tiles the bitmap in both directions across the shape.
                        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        // Printed shaders are also added to shaderCache, which keeps them
                        // referenced until clearShaderCache is called.
                        if (isPrinting) {
                            fillShape(path, shader);
                            shaderCache.add(shader);
                        }
                        else {
                            fillShapeLowRes(path, shader);
                        }
                    }
                    else {
                        // Without a bitmap the shape falls back to a solid fill in the fore
                        // colour.
                        fillShape(path, foreColor);
                    }
                    break;
                }
                case 2: {
                    // tiled image
                    Shape path = transform.createTransformedShape(area);
                    Bitmap bitmap = null;
                    if (fillFormat.getIntProperty(FillFormat.BLIP) >= 0) {
                        bitmap = DrawingImageManager.getPatternBitmap(fillFormat.getIntProperty(FillFormat.BLIP),
                            shape,
                            fillFormat.getColor().toColor(shape), fillFormat.getBackColor().toColor(shape),
                            null);
                    }
                    else {
                        // Unlike the pattern case, the picture keeps its own colours.
                        bitmap = DrawingImageManager.getBitmap((TFPicture) fillFormat
                            .getAdditionalProperty(FillFormat.BLIP), ImageAdjustUtil.buildImageAdjust(shape), null);
                    }
                    if (bitmap != null) {
                        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        if (isPrinting) {
                            fillShape(path, shader);
                            shaderCache.add(shader);
                        }
                        else {
                            fillShapeLowRes(path, shader);
                        }
                    }
                    else {
                        fillShape(path, foreColor);
                    }
                    break;
                }
                case 3: {
                    // image stretched over the shape bounds
                    Shape path = transform.createTransformedShape(area);
                    Bitmap bitmap = null;
                    if (fillFormat.getIntProperty(FillFormat.BLIP) >= 0) {
                        bitmap = DrawingImageManager.getPatternBitmap(fillFormat.getIntProperty(FillFormat.BLIP),
                            shape,
                            fillFormat.getColor().toColor(shape), fillFormat.getBackColor().toColor(shape),
                            null);
                    }
                    else {
                        bitmap = DrawingImageManager.getBitmap((TFPicture) fillFormat
                            .getAdditionalProperty(FillFormat.BLIP), ImageAdjustUtil.buildImageAdjust(shape), null);
                    }
                    if (bitmap != null) {
                        Rectangle shapeBounds = path.getBounds();
                        int width = shapeBounds.width;
                        int height = shapeBounds.height;
                        // The image is resized to the transformed shape's bounds, for example 300
                        // × 120, and CLAMP extends its edge pixels beyond them.
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                        if (isPrinting) {
                            fillShape(path, new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                        }
                        else {
                            fillShapeLowRes(path, new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                        }
                    }
                    else {
                        fillShape(path, foreColor);
                    }
                    break;
                }
                default:
                    // Unknown fill types get a solid fill in the fore colour.
                    fillShape(transform.createTransformedShape(area), foreColor);
                    break;
            }

        }

    }

    /**
     * Linear gradient from foreColor at (x1, y1) to lineColor at (x2, y2), clamped past both ends.
     */
    @Override
    public final void drawSector(Shape shape, float x1, float y1, int foreColor,
            float x2, float y2, int lineColor) {
        boolean isPrinting = PrintUtils.isPrinting(graphics);

        if (isPrinting) {
            fillShape(shape, new LinearGradient(x1, y1, x2, y2, foreColor, lineColor,
                Shader.TileMode.CLAMP));
        }
        else {
            // create gradient from medium scale bitmap
            Path path = buildPath(shape);
            // The path here only serves the rectangle test; fillShapeMidRes builds it again from
            // shape.
            boolean isRectangle = path.isRect(new RectF());
            Shader shader = new LinearGradient(x1, y1, x2, y2, foreColor, lineColor,
                Shader.TileMode.CLAMP);
            // fillShapeMidRes leaves its bitmap canvas unscaled for rectangles, so the gradient
            // end points are scaled by 0.15 here instead: x1 = 200 becomes 30.
            if (isRectangle) {
                shader = new LinearGradient(x1 * mediumScale, y1 * mediumScale,
                        x2 * mediumScale, y2 * mediumScale, foreColor, lineColor, Shader.TileMode.CLAMP);
            }
            fillShapeMidRes(shape, shader);
        }
    }

    /**
     * Radial gradient centred at (cx, cy), running from foreColor to lineColor at radius and
     * clamped beyond it.
     */
    @Override
    public final void drawArc(Shape shape, float cx, float cy, float radius, int foreColor, int lineColor) {
        boolean isPrinting = PrintUtils.isPrinting(graphics);

        if (isPrinting) {
            fillShape(shape, new RadialGradient(cx, cy, radius, foreColor, lineColor, Shader.TileMode.CLAMP));
        }
        else {
            // create gradient from medium scale bitmap
            Path path = buildPath(shape);
            boolean isRectangle = path.isRect(new RectF());
            Shader shader = new RadialGradient(cx, cy, radius, foreColor, lineColor, Shader.TileMode.CLAMP);
            // Same rectangle rule as drawSector: centre and radius shrink by 0.15, so radius 80
            // becomes 12.
            if (isRectangle) {
                cx *= mediumScale;
                cy *= mediumScale;
                radius *= mediumScale;
                shader = new RadialGradient(cx, cy, radius, foreColor, lineColor, Shader.TileMode.CLAMP);
            }
            fillShapeMidRes(shape, shader);
        }
    }

    /**
     * Solid fill; setting the style to FILL undoes the stroke style drawStroke may have left.
     */
    @Override
    public final void fillShape(Shape area, int color) {
        Path path = buildPath(area);

        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);
        graphics.drawPath(path, fillPaint);
    }

    /**
     * fill provided shape with the bitmap shader
     * 
     * @param area shape
     * @param shader bitmap shader
     */
    private void fillShape(Shape area, Shader shader) {
        Path path = buildPath(area);

        fillPaint.setShader(shader);
        fillPaint.setStyle(Paint.Style.FILL);
        graphics.drawPath(path, fillPaint);
        // Clearing the shader keeps it out of later colour fills that share fillPaint.
        fillPaint.setShader(null);
    }

    /**
     * fill provided shape with the bitmap shader in 10% scale
     * 
     * @param area shape
     * @param shader bitmap shader
     */
    private void fillShapeLowRes(Shape area, Shader shader) {
        Path path = buildPath(area);
        // The reduced bitmap covers the whole canvas, not just the shape: an 800 × 600 canvas
        // gives 80 × 60, so the canvas needs at least 10 pixels per side for createBitmap to get a
        // non-zero size.
        int width = (int) (graphics.getWidth() * smallScale);
        int height = (int) (graphics.getHeight() * smallScale);

        Bitmap smallBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(smallBitmap);

        Paint p = new Paint(fillPaint);
        p.setShader(shader);
        p.setStyle(Paint.Style.FILL);

        // Scaling the temporary canvas by 0.1 maps the full-size path coordinates into the small
        // bitmap.
        tempCanvas.scale(smallScale, smallScale);
        tempCanvas.drawPath(path, p);

        Matrix matrix = new Matrix();
        // Stretching by 10 brings the lower-detail fill back to full size, aligned with the canvas
        // origin.
        matrix.setScale(1 / smallScale, 1 / smallScale);

        graphics.drawBitmap(smallBitmap, matrix, fillPaint);
        smallBitmap.recycle();
    }

    private void fillShapeMidRes(Shape area, Shader shader) {
        Path path = buildPath(area);
        boolean isRectangle = path.isRect(new RectF());

        // At 15% the canvas needs at least 7 pixels per side: 7 × 0.15 = 1.05 truncates to 1,
        // while 6 gives 0.
        int width = (int) (graphics.getWidth() * mediumScale);
        int height = (int) (graphics.getHeight() * mediumScale);

        Bitmap mediumBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(mediumBitmap);

        Paint p = new Paint(fillPaint);
        p.setShader(shader);
        p.setStyle(Paint.Style.FILL);

        // For a rectangle the canvas stays unscaled and the path is drawn at its full-size
        // coordinates, with the shader already scaled by drawSector or drawArc.
        if (!isRectangle) {
            tempCanvas.scale(mediumScale, mediumScale);
        }
        tempCanvas.drawPath(path, p);

        Matrix matrix = new Matrix();
        matrix.setScale(1 / mediumScale, 1 / mediumScale);

        graphics.drawBitmap(mediumBitmap, matrix, fillPaint);
        mediumBitmap.recycle();
    }

    /**
     * Draws the anchor's text into bounds: rich text when runs are present, otherwise plain text
     * that may be wrapped, split on newlines or drawn rotated.
     */
    @Override
    public final void drawImage(LayoutBox anchor, Rectangle bounds) {
        TextModel text = anchor.textModel;
        FontDescriptor format = anchor.format;
        ColorPalette fontColor = anchor.fontColor;
        float zoom = anchor.zoom;
        int horizontalAlignment = anchor.horizontalAlignment;
        int verticalAlignment = anchor.verticalAlignment;
        short rotation = anchor.rotation;
        int x = bounds.x;
        int y = bounds.y;
        int width = bounds.width;
        int height = bounds.height;
        String str = text.text;
        TextRun[] runs = text.runs;
        int type = text.type;

        // For non-zero text types the string passes through textHelper, and its result replaces
        // the text drawn.
        if (type != 0) {
            textHelper.setText(str.toCharArray());
            str = textHelper.getText();
        }

        Canvas graphics = this.graphics;
        if (runs != null) {
            // Rich text: buildTextLines splits the text into lines; when it returns null, the
            // single TextLine layout is drawn instead, using the paint and font of its first run.
            TextLine layout = new TextLine(baseTextPaint, zoom);
            ArrayList<TextLine> lines = PaintUtils.buildTextLines(layout,
                anchor.fontTable, format, str, runs, zoom);
            com.tf.thinkdroid.calcchart.view.util.TextRun firstRun = layout.getRun(0);
            Paint paint = firstRun.paint;
            FontDescriptor cellFont = firstRun.cellFont;
            if (lines != null) {
                PaintUtils.drawRichTextLines(graphics, paint, lines, cellFont, fontColor,
                    zoom, 0, 0.0F, horizontalAlignment, verticalAlignment, x, y, width, height, false, false);
            }
            else {
                PaintUtils.drawRichTextLine(graphics, paint, layout, cellFont, fontColor,
                    zoom, 0, 0.0F, horizontalAlignment, verticalAlignment, x, y, width, height, false, false, false);
            }
        }
        else {
            // Character wrap, done only when the whole string is wider than the bounds: a newline
            // goes before each character that would overflow, and the new line starts at that
            // character's width. With width 20 and characters 8 wide, the third gets a newline (8,
            // 16, 24 > 20) and the line restarts at 8.
            if (text.wrap) {
                char[] chars = str.toCharArray();
                float lineWidth = 0.0F;
                int textWidth = measureString(getFontIndex(format), str);
                if (textWidth > width) {
                    StringBuilder wrapped = new StringBuilder();
                    for (int charIndex = 0; charIndex < chars.length; ++charIndex) {
                        int fm = getFontIndex(format);
                        float charWidth = drawChars(fm, chars, charIndex,
                            1);
                        lineWidth += charWidth;
                        if (width < lineWidth) {
                            wrapped.append('\n');
                            wrapped.append(chars[charIndex]);
                            lineWidth = charWidth;
                        }
                        else {
                            wrapped.append(chars[charIndex]);
                        }
                    }
                    str = wrapped.toString();
                }
            }
            // The font's colour index is resolved through the palette and applied to textPaint for
            // both drawing paths.
            this.textPaint.setColor(fontColor.getColor(format.color).getRGB());
            // Any newline, wrapped or original, selects multi-line drawing, which takes no
            // rotation; a single line is drawn with the anchor's rotation.
            if (str.indexOf('\n') >= 0) {
                String[] textLines = str.split("\n");
                PaintUtils.drawTextLines(graphics, this.textPaint, textLines, format,
                    zoom, 0, 0.0F, horizontalAlignment,
                    verticalAlignment, x, y, width, height, false, false);
            }
            else {
                PaintUtils.drawRotatedText(graphics, this.textPaint, str, format, zoom, 0,
                    0.0F, horizontalAlignment, verticalAlignment, x, y,
                    width, height, false, false, false, false, rotation);
            }
            // Resets textPaint for the next measurement.
            this.textPaint.set(baseTextPaint);
        }
    }

    /**
     * Builds a Path from the outline of a shape. The returned Path is shared
     * and is reset on the next call.
     * 
     * @param area shape to convert
     * @return a Path
     */
    public static Path buildPath(Shape area) {
        Path path = sharedPath;
        float[] points = pathPoints;
        path.reset();
        // A null transform keeps the outline's coordinates unchanged.
        PathIterator iterator = area.getPathIterator(null);
        while (!iterator.isDone()) {
            // currentSegment fills points with one point for move and line, two for quad, three
            // for cubic and none for close.
            switch (iterator.currentSegment(points)) {
                case PathIterator.SEG_MOVETO:
                    path.moveTo(points[0], points[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    path.lineTo(points[0], points[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    path.quadTo(points[0], points[1], points[2], points[3]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    path.cubicTo(points[0], points[1], points[2], points[3],
                        points[4], points[5]);
                    break;
                case PathIterator.SEG_CLOSE:
                    path.close();
                    break;
            }
            iterator.next();
        }

        return path;
    }
}
