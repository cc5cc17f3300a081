/*
 * Draws a single drawing-layer shape onto a PdfCanvas. draw translates to the shape's bounds and
 * paints the shadow first. It then applies a flip and rotation matrix and paints the fill, the
 * picture for picture shapes and the outline. After restoring the canvas it paints the text under
 * a separate rotation. The matrix and the four geometry paths (fill, line, outline, inline) are
 * cached lazily in fields. setSize discards them when the size changes, and each drawing method
 * releases the paths it used and clears its cache entries, so the next call rebuilds them.
 */
package com.lordedor.android.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.base.DebugLog;
import com.tf.common.imageutil.CancelInfo;
import com.tf.common.util.GeometryUtils;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.ShapePath;
import com.tf.drawing.TextFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.GroupBounds;
import com.tf.drawing.util.PictureShapeUtil;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.drawing.util.UnitConverter;
import com.tf.thinkdroid.common.util.PaintPool;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.util.PathConverter;
import com.tf.thinkdroid.drawing.view.ShapePathFactory;
import com.tf.thinkdroid.drawing.view.ShapeRenderer2;
import com.tf.thinkdroid.drawing.view.ShapeTextRenderer;
import com.tf.thinkdroid.drawing.view.ShapePaints;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.Rectangle2D;
import com.tf.awt.geom.GeneralPath;

/**
 * A renderer is tied to one model shape for its whole life. It keeps mutable caches, so each
 * instance renders one shape at a time.
 */
public class PdfCanvasShapeRenderer implements ShapeRenderer2<IShape> {
    /**
     * Passed to image loading in drawFill and in the non-bitmap branch of drawBlip.
     */
    CancelInfo cancelInfo;
    protected Matrix matrix;
    protected final IShape model;
    /**
     * A value of -1 means the size is not known yet. Once set, width and height also serve as the
     * integer grid size (the "twip" rectangle) in which path geometry is built before it is scaled
     * to pixels.
     */
    protected int width = -1;
    protected int height = -1;
    /**
     * Lazily built path caches, one for each createPath type: 0 fill, 1 line, 2 outline, 3 inline.
     */
    protected GeneralPath fillPath = null;
    protected GeneralPath linePath = null;
    protected GeneralPath outPath = null;
    protected GeneralPath inPath = null;
    ShapeTextRenderer textRenderer;

    public PdfCanvasShapeRenderer(IShape model) {
        this.model = model;
    }

    public IShape getModel() {
        return this.model;
    }

    /**
     * Caches are dropped only when a dimension actually changes, so repeated draws at the same
     * size keep the cached matrix.
     */
    public void setSize(int width, int height) {
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            sizeChanged();
        }
    }

    @Override
    public void draw(Canvas canvas, Rect clipBounds) {
        draw(canvas, clipBounds, new RectF(clipBounds), 1.0f);
    }

    public void draw(Canvas canvas, Rect clipBounds, float parentOpacity) {
        draw(canvas, clipBounds, new RectF(clipBounds), parentOpacity);
    }

    @Override
    public void draw(Canvas canvas, Rect clipBounds, RectF bounds) {
        draw(canvas, clipBounds, bounds, 1.0f);
    }

    @Override
    public void draw(Canvas canvas, Rect clipBounds, RectF bounds, float parentOpacity) {
        IShape shape = getModel();
        int type = shape.getShapeType();
        // The path grid size comes from the clip rectangle, while the translation and the pixel
        // size w×h come from bounds.
        setSize(clipBounds.width(), clipBounds.height());
        float w = bounds.width();
        float h = bounds.height();
        // This outermost save is restored at the very end, undoing the translation and every later
        // transform.
        int shapeSaveCount = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        boolean shadow = shape.isShadowOK();
        boolean fill = shape.isFillOK();
        boolean line = shape.isStrokeOK();
        boolean picture = ShapeTypeUtil.isPictureType(type);
        if (picture) {
            // For picture shapes, the shape's own flags are further narrowed by the picture's fill
            // and line visibility.
            fill &= PictureShapeUtil.isFillVisible(shape);
            line &= PictureShapeUtil.isLineVisible(shape);
        }
        // shadow
        if (shadow) {
            // The shadow is drawn before the shape matrix is applied to the canvas; drawShadow
            // maps its own geometry through getMatrix instead.
            drawShadow(canvas, shape, shape.getOuterShadowFormat(), w, h, parentOpacity, picture);
        }
        // This inner save lets the flip and rotation matrix be undone before the text is drawn, so
        // the text gets its own transform.
        int restoreShadowCount = canvas.save();
        Matrix transform = getMatrix(w, h);
        if (!transform.isIdentity()) {
            canvas.concat(transform);
        }
        // A zero width or height skips the fill and the picture, but the outline below is still
        // drawn, so a flat straight line remains visible.
        if (!(w == 0.0f || h == 0.0f)) {
            if (fill) {
                drawFill(canvas, shape, shape.getFillFormat(), w, h);
            }
            if (picture) {
                BlipFormat blipFormat = shape.getBlipFormat();
                try {
                    drawBlip(canvas, shape, blipFormat, w, h);
                } catch (Exception ex) {
                    // Failures while loading or drawing the picture are only logged; the outline
                    // and text still render.
                    TFLog.warn(Category.DRAWING, ex.getMessage());
                }
            }
        }
        if (line) {
            drawLine(canvas, shape, shape.getLineFormat(), w, h, parentOpacity);
        }
        canvas.restoreToCount(restoreShadowCount);
        if (ShapeTypeUtil.canHaveText(type) && shape.getClientTextbox() != null) {
            TextFormat textFormat = shape.getTextFormat();
            Matrix textTransform = new Matrix();
            float rot = (float) shape.getRotation();
            boolean rotFlip = shape.isFlipV();
            // Because ! binds tighter than ^, the rotation is negated when it is nonzero and flipH
            // equals flipV. For example, 30 degrees with no flips becomes -30.
            if (!(rot == 0.0f || !shape.isFlipH() ^ rotFlip)) {
                rot = -rot;
            }
            // The text body's rotation property counts quarter turns, so a value of 1 adds 90
            // degrees.
            rot = (float) (((double) rot) + (textFormat.getDoubleProperty(TextFormat.rotation) * 90.0d));
            // A vertical flip turns the text a further half turn instead of mirroring it.
            if (rotFlip) {
                rot += 180.0f;
            }
            // Rotation pivots on the centre of the w×h box.
            textTransform.postRotate(rot, w * 0.5f, h * 0.5f);
            if (!textTransform.isIdentity()) {
                canvas.concat(textTransform);
            }
            drawText(canvas, shape, (int) w, (int) h);
        }
        canvas.restoreToCount(shapeSaveCount);
    }

    protected boolean canDisplayVirtualText(IShape shape) {
        return ShapeTypeUtil.canHaveText(shape.getShapeType());
    }

    protected void drawObjectVirtualText(Canvas canvas, IShape shape, int w, int h) {
    }

    protected void drawShadow(Canvas canvas, IShape shape, OuterShadowFormat shadowFormat, float w, float h, float parentOpacity, boolean picture) {
        // Shadows are drawn here only when ROTATE_WITH_SHAPE is set; otherwise this method draws
        // nothing.
        if (shadowFormat != null && shadowFormat.getBooleanProperty(OuterShadowFormat.ROTATE_WITH_SHAPE)) {
            Matrix transform = getMatrix(w, h);
            // Pictures always count as filled, so their shadow follows the picture's shape even
            // without a fill format.
            boolean isFilled = picture || (shape.isFillOK() && shape.getFillFormat().getBooleanProperty(FillFormat.filled));
            boolean isLined = shape.isStrokeOK() && shape.getLineFormat().getBooleanProperty(LineFormat.visible);
            GeneralPath fillPath = isFilled ? getFillPath(w, h) : null;
            GeneralPath linePath = isLined ? getOutlinePath(w, h) : null;
            GeneralPath inPath = isLined ? getInlinePath(w, h) : null;
            double shadowScaleX = shadowFormat.getDoubleProperty(OuterShadowFormat.SCALE_X);
            if (shadowScaleX > 0.0d && (fillPath != null || linePath != null || inPath != null)) {
                // SCALE_X is converted to an 8-bit alpha. For example, 0.5 gives Math.round(127.5)
                // = 128.
                int shadowAlpha = (int) Math.round(255.0d * shadowScaleX);
                RectF bounds = new RectF(0.0f, 0.0f, w, h);
                // The box is mapped through the flip and rotation matrix. mapRect returns the
                // axis-aligned box that encloses the rotated rectangle.
                transform.mapRect(bounds);
                float l = bounds.left;
                float t = bounds.top;
                float width = bounds.width();
                float height = bounds.height();
                int alpha = shadowFormat.getIntProperty(OuterShadowFormat.ALPHA);
                // When the ALPHA property is 1 or 5, an extra pass with the flag set to true is
                // drawn before the normal pass.
                boolean inside = alpha == 1 || alpha == 5;
                if (inside) {
                    ShadowRenderer.drawOuterShadow(canvas, shape, shadowFormat, l, t, width, height, transform, fillPath, linePath, inPath, shadowAlpha, true, parentOpacity, null);
                }
                ShadowRenderer.drawOuterShadow(canvas, shape, shadowFormat, l, t, width, height, transform, fillPath, linePath, inPath, shadowAlpha, false, parentOpacity, null);
            }
            // The paths are pooled, so they go back to the pool and their cache fields are
            // cleared, forcing a rebuild on the next use. The outline path is cached in outPath,
            // which is why outPath is the field cleared after linePath is released.
            if (fillPath instanceof GeneralPath) {
                GeometryUtils.releasePath(fillPath);
                this.fillPath = null;
            }
            if (linePath instanceof GeneralPath) {
                GeometryUtils.releasePath(linePath);
                this.outPath = null;
            }
            if (inPath instanceof GeneralPath) {
                GeometryUtils.releasePath(inPath);
                this.inPath = null;
            }
        }
    }

    protected void drawFill(Canvas canvas, IShape shape, FillFormat fillFormat, float w, float h) {
        if (fillFormat.getBooleanProperty(FillFormat.filled)) {
            GeneralPath hPath = getFillPath(w, h);
            // This Android path is used only to set up the paint; if it cannot be built, nothing
            // is filled.
            Path fillPath = createAndroidPath(0, w, h);
            if (fillPath != null) {
                Paint paint = ShapePaints.applyFillPaint(canvas, shape, fillFormat, w, h, null, PaintPool.obtain(), hPath, fillPath);
                if (paint != null) {
                    Bitmap bitmap = null;
                    // When this property is nonzero the paint color becomes opaque white.
                    if (fillFormat.getIntProperty(FillFormat.intKey1) != 0) {
                        // When this property is nonzero, the paint color is forced to opaque
                        // white.
                        paint.setColor(Color.WHITE);
                    }
                    Shader shader = paint.getShader();
                    // A bitmap shader means the fill is an image, so the image is loaded
                    // separately and drawn on top of the path fill.
                    if (shader != null && (shader instanceof BitmapShader)) {
                        bitmap = DrawingImageManager.getBitmap(fillFormat.getIntProperty(FillFormat.intKey2), shape, this.cancelInfo);
                    }
                    // This cast requires the canvas to be a PdfCanvas; any other Canvas throws
                    // ClassCastException here.
                    PdfCanvas pdfCanvas = (PdfCanvas) canvas;
                    boolean hasBitmap = bitmap != null;
                    if (DebugLog.isEnabled()) {
                        Log.i("[PdfCanvas]", pdfCanvas.getLogPrefix() + "drawPath[3](" + hPath + ", " + paint + ", " + hasBitmap + ");");
                    }
                    pdfCanvas.drawPath(hPath, paint, hasBitmap);
                    if (bitmap != null) {
                        Matrix localMatrix = new Matrix();
                        shader.getLocalMatrix(localMatrix);
                        // The shader's local matrix positions the bitmap exactly as the shader
                        // would have.
                        pdfCanvas.drawBitmap(bitmap, localMatrix, paint);
                    }
                    PaintPool.recycle(paint);
                    // The path is released only on this branch, which runs when a paint was
                    // produced.
                    if (hPath instanceof GeneralPath) {
                        GeometryUtils.releasePath(hPath);
                        this.fillPath = null;
                    }
                }
            }
        }
    }

    protected void drawBlip(Canvas canvas, IShape shape, BlipFormat blipFormat, float w, float h) {
        float left;
        float top;
        float right;
        float bottom;
        int blipIndex = blipFormat.getIntProperty(BlipFormat.blipIndex);
        Drawable drawable = DrawingImageManager.getDrawable(blipIndex, shape, null);
        if (drawable != null) {
            // a glowing picture gets a drawing area that reaches past the shape bounds
            if (shape.getGlowFormat().getBooleanProperty(GlowFormat.booleanKey)) {
                float extraHeight;
                float extraWidth;
                Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
                if (bitmap != null) {
                    float scaleW = UnitConverter.pointsToPixelsExact(UnitConverter.emuToPoints(shape.getGlowFormat().getLongProperty(GlowFormat.longKey)));
                    // Example: with h = 100, a bitmap 120 pixels high and a glow radius of 10
                    // pixels, extraHeight = 100 / (120 - 20) * 10 = 10, so the picture spans -10
                    // to 110.
                    extraHeight = (h / (((float) bitmap.getHeight()) - (2.0f * scaleW))) * scaleW;
                    extraWidth = (w / (((float) bitmap.getWidth()) - (2.0f * scaleW))) * scaleW;
                } else {
                    extraHeight = 0.0f;
                    extraWidth = 0.0f;
                }
                right = w + extraWidth;
                bottom = h + extraHeight;
                left = extraWidth * -1.0f;
                top = extraHeight * -1.0f;
            } else {
                right = w;
                bottom = h;
                left = 0.0f;
                top = 0.0f;
            }
            RatioBounds rb = blipFormat.getRatioBounds();
            double l = rb.left;
            double t = rb.top;
            double r = rb.right;
            double b = rb.bottom;
            // The ratio bounds give the visible part of the picture as fractions. For example,
            // left 0.1 and right 0.6 give scaleX = 1 / 0.5 = 2 and dx = -0.1 * w, which enlarges
            // that slice to fill the width.
            float scaleX = (float) (1.0d / (r - l));
            float scaleY = (float) (1.0d / (b - t));
            float dx = (float) (-(l * ((double) w)));
            float dy = (float) (-(((double) h) * t));
            Bitmap refBitmap = null;
            boolean hasReflection = shape.getReflectionFormat().getBooleanProperty(ReflectionFormat.firstBooleanKey);
            float shapeRefOffset = 0.0f;
            float shapeRefRatio = 0.0f;
            if (hasReflection) {
                ReflectionFormat shapeRefFormat = shape.getReflectionFormat();
                refBitmap = DrawingImageManager.getReflectionImage(blipIndex, drawable, shape, null);
                shapeRefOffset = UnitConverter.pointsToPixelsExact(UnitConverter.emuToPoints(shapeRefFormat.getLongProperty(ReflectionFormat.longKeySecond)));
                // The reflection size is stored in units of 1/100000, so 50000 means a reflection
                // half the shape's height.
                shapeRefRatio = ((float) shapeRefFormat.getIntProperty(ReflectionFormat.intKeyThree)) / 100000.0f;
            }
            if (rb.equals(RatioBounds.UNIT)) {
                canvas.save();
                // The clip extends below the shape by the reflection height plus its offset, so
                // the reflection drawn below is not cut off.
                canvas.clipRect(left, top, right, (bottom + (shapeRefRatio * h)) + shapeRefOffset);
                canvas.scale(scaleX, scaleY);
                canvas.translate(dx, dy);
                // Bitmap drawables draw straight onto the canvas. Other drawables are first
                // rasterised into a w×h bitmap, which is then stretched into the target rectangle.
                if (drawable instanceof BitmapDrawable) {
                    drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
                    drawable.draw(canvas);
                } else {
                    Bitmap ratioBmp = null;
                    try {
                        ratioBmp = DrawingImageManager.createRatioBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888, this.cancelInfo);
                        Canvas ratioCanvas = new Canvas(ratioBmp);
                        drawable.setBounds(0, 0, ratioBmp.getWidth(), ratioBmp.getHeight());
                        drawable.draw(ratioCanvas);
                    } catch (Throwable ex) {
                        TFLog.warn(Category.DRAWING, ex.getMessage());
                        if (ratioBmp != null) {
                            ratioBmp.recycle();
                            ratioBmp = null;
                        }
                    }
                    TFLog.verbose(Category.DRAWING, "DEFAULT DRAWING META IMAGE");
                    canvas.drawBitmap(ratioBmp, null, new RectF(-left, top, w + left, h), null);
                }
                if (hasReflection) {
                    canvas.drawBitmap(refBitmap, null, new RectF(-left, h + shapeRefOffset, w + left, (1.0f + shapeRefRatio) * h), null);
                }
                canvas.restore();
                return;
            }
            // For any other ratio bounds, the cropped picture is drawn into an offscreen bitmap of
            // size right×bottom. It is then copied at the origin and the bitmap is recycled right
            // away.
            Bitmap ratioBitmap = Bitmap.createBitmap((int) right, (int) bottom, Bitmap.Config.ARGB_8888);
            Canvas ratioCanvas = new Canvas(ratioBitmap);
            RectF newClipBounds = new RectF(left, top, right, (bottom + (shapeRefRatio * h)) + shapeRefOffset);
            ratioCanvas.clipRect(newClipBounds);
            ratioCanvas.scale(scaleX, scaleY);
            ratioCanvas.translate(dx, dy);
            drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
            drawable.draw(ratioCanvas);
            canvas.drawBitmap(ratioBitmap, 0.0f, 0.0f, null);
            ratioBitmap.recycle();
        }
    }

    protected void drawLine(Canvas canvas, IShape shape, LineFormat lineFormat, float w, float h, float parentOpacity) {
        if (lineFormat.getBooleanProperty(LineFormat.visible)) {
            GeneralPath lPath = getLinePath(w, h);
            GeneralPath oPath = getOutlinePath(w, h);
            GeneralPath iPath = getInlinePath(w, h);
            // With arrowheads, only the line-end routine runs, once for the outline and once for
            // the inline path. The flag it receives is true when the first contour of the path is
            // open.
            if (lineFormat.hasArrowhead()) {
                Paint paint = PaintPool.obtain();
                if (oPath != null) {
                    Path androidPath = PathConverter.toAndroidPath(oPath);
                    PathMeasure pathMeasure = new PathMeasure(androidPath, false);
                    ShapeDrawer.drawLineEnds(canvas, lineFormat, oPath, paint, !pathMeasure.isClosed());
                }
                if (iPath != null) {
                    Path androidPath = PathConverter.toAndroidPath(iPath);
                    PathMeasure pathMeasure = new PathMeasure(androidPath, false);
                    ShapeDrawer.drawLineEnds(canvas, lineFormat, iPath, paint, !pathMeasure.isClosed());
                }
                PaintPool.recycle(paint);
            } else if (lPath != null) {
                Paint paint = ShapePaints.applyLinePaint(canvas, shape, lineFormat, parentOpacity, null, PaintPool.obtain());
                float lineWidth = ShapePaints.scaleLineWidth(lineFormat.getDoubleProperty(LineFormat.lineWidth), parentOpacity);
                int compoundType = lineFormat.getIntProperty(LineFormat.compoundType);
                ShapeDrawer.drawStyledPath(canvas, paint, compoundType, lPath, lineWidth);
                PaintPool.recycle(paint);
            }
            // All three paths are released and their caches cleared, even if one of them was not
            // used above.
            if (lPath instanceof GeneralPath) {
                GeometryUtils.releasePath(lPath);
                this.linePath = null;
            }
            if (oPath instanceof GeneralPath) {
                GeometryUtils.releasePath(oPath);
                this.outPath = null;
            }
            if (iPath instanceof GeneralPath) {
                GeometryUtils.releasePath(iPath);
                this.inPath = null;
            }
        }
    }

    protected void drawText(Canvas canvas, IShape model, int width, int height) {
        if (this.textRenderer != null) {
            this.textRenderer.drawText(canvas, model, width, height);
        }
    }

    protected Matrix getMatrix(float w, float h) {
        // The matrix is cached until sizeChanged clears it. With no flip and no rotation it stays
        // the identity, and draw then skips concat.
        if (this.matrix == null) {
            float dx;
            float dy;
            float sy;
            IShape model = this.model;
            Matrix transform = new Matrix();
            boolean flippedH = model.isFlipH();
            boolean flippedV = model.isFlipV();
            double rotation = model.getRotation();
            if (flippedH || flippedV || rotation != 0.0d) {
                dx = w * 0.5f;
                dy = 0.5f * h;
                float sx = flippedH ? -1.0f : 1.0f;
                sy = flippedV ? -1.0f : 1.0f;
                float r = (float) rotation;
                // The rotation direction is reversed when exactly one axis is mirrored, so that
                // the visible turn matches the unflipped case.
                if (flippedH ^ flippedV) {
                    r = -r;
                }
                // The matrix moves the centre to the origin, mirrors, rotates and moves back. For
                // example, with w = 200, h = 100, flipH and 30 degrees, it applies translate(-100,
                // -50), scale(-1, 1), rotate(-30) and translate(100, 50).
                transform.setTranslate(-dx, -dy);
                transform.postScale(sx, sy);
                transform.postRotate(r);
                transform.postTranslate(dx, dy);
            }
            this.matrix = transform;
        }
        return this.matrix;
    }

    /**
     * Builds the Android counterpart of a path type on the same grid and pixel size that
     * createPath uses.
     */
    private Path createAndroidPath(int type, float w, float h) {
        int twipW = getTwipWidthForPath();
        int twipH = getTwipHeightForPath();
        Rectangle r = new Rectangle(0, 0, twipW, twipH);
        Rectangle2D.Float rect = new Rectangle2D.Float(0.0f, 0.0f, w, h);
        return ShapePathFactory.createPath(this.model, type, r, rect);
    }

    // type: 0 fill, 1 line, 2 outline, 3 inline
    private GeneralPath createPath(int type, float w, float h) {
        int twipW = getTwipWidthForPath();
        int twipH = getTwipHeightForPath();
        Rectangle r = new Rectangle(0, 0, twipW, twipH);
        Rectangle2D rect = new Rectangle2D.Float(0.0f, 0.0f, w, h);
        GeneralPath newPath = null;
        IShape ishape = this.model;
        // Shape types with a default path, and shapes that are not AutoShapes (the final return),
        // get a generic path for the requested type scaled to w×h.
        if (ShapeTypeUtil.usesDefaultPath(ishape.getShapeType())) {
            return DefaultShapePaths.create(type, (float) rect.getWidth(), (float) rect.getHeight());
        }
        if (ishape instanceof AutoShape) {
            ShapePath shapePath = ((AutoShape) ishape).getPath();
            GeneralPath pathObj = null;
            if (shapePath != null) {
                switch (type) {
                    case 0:
                        pathObj = shapePath.fillPath((AutoShape) ishape, r);
                        break;
                    case 1:
                        pathObj = shapePath.combinedPath((AutoShape) ishape, r);
                        break;
                    case 2:
                        pathObj = shapePath.geometryPath((AutoShape) ishape, r);
                        break;
                    case 3:
                        pathObj = shapePath.strokePath((AutoShape) ishape, r);
                        break;
                }
                // The geometry is built in the integer grid r and then projected into the w×h
                // pixel rectangle. The intermediate path is returned to the pool. A type outside 0
                // to 3 leaves pathObj null, so null is returned.
                if (pathObj != null) {
                    CoordinateSpace twProjection = new CoordinateSpace(r);
                    newPath = twProjection.toPath(pathObj, rect);
                    if (pathObj instanceof GeneralPath) {
                        GeometryUtils.releasePath(pathObj);
                    }
                }
                return newPath;
            }
            // An AutoShape without its own path falls back to a w×h rectangle, whatever the type.
            newPath = GeometryUtils.obtainPath();
            newPath.moveTo(0.0f, 0.0f);
            newPath.lineTo((float) rect.getWidth(), 0.0f);
            newPath.lineTo((float) rect.getWidth(), (float) rect.getHeight());
            newPath.lineTo(0.0f, (float) rect.getHeight());
            newPath.closePath();
            return newPath;
        }
        return DefaultShapePaths.create(type, (float) rect.getWidth(), (float) rect.getHeight());
    }

    /**
     * These getters build a path on first use only. The draw methods release and clear them after
     * use, so they are usually rebuilt on each draw.
     */
    protected GeneralPath getFillPath(float w, float h) {
        if (this.fillPath == null) {
            this.fillPath = createPath(0, w, h);
        }
        return this.fillPath;
    }

    protected GeneralPath getLinePath(float w, float h) {
        if (this.linePath == null) {
            this.linePath = createPath(1, w, h);
        }
        return this.linePath;
    }

    protected GeneralPath getOutlinePath(float w, float h) {
        if (this.outPath == null) {
            this.outPath = createPath(2, w, h);
        }
        return this.outPath;
    }

    protected GeneralPath getInlinePath(float w, float h) {
        if (this.inPath == null) {
            this.inPath = createPath(3, w, h);
        }
        return this.inPath;
    }

    protected int getTwipWidthForPath() {
        // A negative value means no size has been stored yet. After setSize stores a non-negative
        // size, the model's coordinate space is no longer consulted.
        if (this.width < 0) {
            calculateSizeForPath();
        }
        return this.width;
    }

    protected int getTwipHeightForPath() {
        if (this.height < 0) {
            calculateSizeForPath();
        }
        return this.height;
    }

    protected void calculateSizeForPath() {
        IShape model = this.model;
        ShapeBounds bounds = model.getBounds();
        // Shapes inside a group use the group's coordinate space; other shapes use their own.
        // Sizes are truncated to int and clamped at zero.
        Rectangle2D prjSpace = bounds instanceof GroupBounds ? ((GroupBounds) bounds).getSpace(model) : model.getCoordinateSpace().space;
        this.width = Math.max(0, (int) prjSpace.getWidth());
        this.height = Math.max(0, (int) prjSpace.getHeight());
    }

    protected void sizeChanged() {
        // Clearing the caches makes the next draw rebuild the matrix and all four paths at the new
        // size.
        this.matrix = null;
        this.fillPath = null;
        this.linePath = null;
        this.outPath = null;
        this.inPath = null;
    }

    @Override
    public void setCancelInfo(CancelInfo cancelInfo) {
        this.cancelInfo = cancelInfo;
    }

    @Override
    public void setShapeTextRenderer(ShapeTextRenderer textRenderer) {
        this.textRenderer = textRenderer;
    }
}
