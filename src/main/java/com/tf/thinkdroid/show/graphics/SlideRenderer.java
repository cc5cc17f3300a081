/*
 * Draws a slide onto an Android Canvas in order: the background, then the linked shapes, then the
 * slide's own shapes. When the context is a ShowActivity and isCacheable allows it, the background
 * and linked shapes are rendered once into a bitmap. That bitmap is kept in a process-wide
 * LruCache keyed by RenderKey and scaled onto the target canvas; otherwise everything is drawn
 * directly. Each shape is drawn by a renderer from ShapeRendererFactory that polls this object
 * through CancelInfo, and a cancel surfaces as an exception that drawSlide catches. A separate
 * static helper measures a shape's extent in twips, including line width, shadow, text and
 * rotation.
 */
package com.tf.thinkdroid.show.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.LruCache;
import android.util.SparseBooleanArray;

import com.tf.base.TFLog;
import com.tf.common.imageutil.CancelInfo;
import com.tf.common.imageutil.DrawingRenderingCanceledException;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.TextFormat;
import com.tf.drawing.GroupBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.AbstractDocument.AbstractElement;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.ShapeUtils;
import com.tf.thinkdroid.common.app.DisplayConfig;
import com.tf.thinkdroid.common.util.PaintPool;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.view.ShapePathFactory;
import com.tf.thinkdroid.drawing.view.ShapeRenderer2;
import com.tf.thinkdroid.drawing.view.ShapePaints;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.ShapeImages;
import com.tf.thinkdroid.show.SlideShapes;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.action.ActionLayoutUtils;
import com.tf.thinkdroid.show.SlideBitmapStorage;

import com.tf.awt.Dimension;
import com.tf.awt.Insets;
import com.tf.awt.Rectangle;
import com.tf.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements CancelInfo so every shape renderer created in drawShape can ask this instance whether
 * to stop mid-draw.
 */
public final class SlideRenderer implements CancelInfo {

    /**
     * Shared by all renderer instances and created lazily in getBitmapCache; volatile so a cache
     * built on one thread is seen by others.
     */
    private static volatile LruCache<RenderKey, Bitmap> bitmapCache;
    /**
     * Forwarded to ShapeRendererFactory.createRenderer for each shape; the constructor sets it to
     * false.
     */
    protected boolean drawMaster = false;

    protected Context context;
    private boolean canceled = false;

    protected ShapeRendererFactory shapeDrawer;

    /**
     * Remembers per shape id whether that shape's text allows caching, so isCacheable scans each
     * shape's text at most once per renderer instance.
     */
    private SparseBooleanArray fieldCheckCache = new SparseBooleanArray();

    public SlideRenderer(Context context) {
        this.context = context;
        drawMaster = false;
        shapeDrawer = new ShapeRendererFactory(context);
    }

    private static LruCache<RenderKey, Bitmap> getBitmapCache() {

        if (bitmapCache == null) {
            synchronized (DrawingImageManager.class) {
                // One sixteenth of the VM's maximum heap, used as a byte budget; e.g. a 256 MB
                // heap gives 16 MB, room for four 1024x1024 ARGB_8888 bitmaps at 4 MB each.
                long memoryCapacity = (Runtime.getRuntime().maxMemory() >> 4);
                bitmapCache = new LruCache<RenderKey, Bitmap>((int) memoryCapacity) {

                    /**
                     * {@inheritDoc}
                     */
                    @Override
                    protected int sizeOf(RenderKey key, Bitmap value) {
                        Bitmap bitmap = value;
                        // Sizing by byte count makes the capacity above a byte limit rather than
                        // an entry count.
                        return bitmap.getByteCount();
                    }

                    /**
                     * {@inheritDoc}
                     */
                    @Override
                    protected void entryRemoved(boolean evicted, RenderKey key, Bitmap oldValue,
                            Bitmap newValue) {
                    }

                };
            }
        }
        return bitmapCache;
    }

    /**
     * Returns true only when the background and all shapes were drawn; a cancellation or
     * OutOfMemoryError leaves it false.
     */
    public final boolean drawSlide(Canvas canvas, Slide slide, boolean drawingMaster) {

        boolean result = false;

        try {
            // The bitmap cache is used only when the context is a ShowActivity.
            if (isCacheable(slide)) {
                Dimension paperSize = slide.getPaperSize();
                ShowActivity sa = (ShowActivity) context;
                SlideBitmapStorage storage = SlideBitmapStorage.getInstance();

                Dimension bitmapSize = storage.bitmapSize;
                int fullWidth = Math.round(ShowUtils.twipsToPixels(paperSize.width));
                int fullHeight = Math.round(ShowUtils.twipsToPixels(paperSize.height));
                // Maps the fixed storage bitmap to the full slide size; e.g. a 1280x960 px slide
                // and a 640x480 bitmap give scaleW = scaleH = 2.
                float scaleW = fullWidth / (float) bitmapSize.width;
                float scaleH = fullHeight / (float) bitmapSize.height;

                LruCache<RenderKey, Bitmap> cache = getBitmapCache();

                // A slide that doesn't follow master shapes on a linked layout is keyed by the
                // master id, otherwise by the layout id, so slides sharing a layout share one
                // bitmap.
                Layout layout = slide.doc.getLayoutOf(slide);
                long layoutId = 0;
                if (!slide.linkInfo.isFollowMasterShapes() && layout.isLinked()) {
                    layoutId = layout.linkInfo.masterId;
                } else {
                    layoutId = layout.getSlideId();
                }

                // The follow-master flag is part of the key, so the variants with and without
                // linked shapes are cached separately.
                RenderKey key = new RenderKey(layoutId, slide.linkInfo.isFollowMasterShapes());
                Bitmap b = cache.get(key);

                if (b == null) {

                    // On a miss the bitmap is built at storage size, not at full slide size.
                    b = Bitmap.createBitmap(bitmapSize.width, bitmapSize.height, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(b);

                    // Scaling by 1/scale (1/2 in the example above) lets the background and shapes
                    // draw in full-slide pixel coordinates onto the smaller bitmap.
                    c.scale(1 / scaleW, 1 / scaleH);
                    drawBackground(c, slide);

                    if (slide.linkInfo.isFollowMasterShapes()) {

                        // Linked shapes are baked into the bitmap only here; drawShapes then skips
                        // them for cacheable slides.
                        ShapeCollection shapes = SlideShapes.getLinkedShapes(slide);
                        int shapesCount = shapes.getShapeCount();
                        List<IShape> drawShapes = new ArrayList<IShape>(shapesCount);
                        for (int i = 0; i < shapesCount; i++) {
                            drawShapes.add(shapes.getShape(i));
                        }
                        drawShapeList(c, slide, drawShapes, drawMaster, false);
                    }
                    // The bitmap is left to the cache, which may evict it later.
                    cache.put(key, b);
                }

                Matrix drawMatrix = new Matrix();
                // Scales the cached bitmap back up to full slide size, e.g. by 2 in the example
                // above.
                drawMatrix.setScale(scaleW, scaleH);
                // The Paint is borrowed from a pool and returned right after the single draw call.
                Paint paint = PaintPool.obtain();
                canvas.drawBitmap(b, drawMatrix, paint);
                PaintPool.recycle(paint);

            } else {
                // Slides that can't be cached get the background painted straight onto the target
                // canvas, with no bitmap.
                drawBackground(canvas, slide);
            }
            // The slide's shapes are drawn on both paths; drawShapes calls isCacheable again to
            // decide whether the linked shapes must be drawn too.
            drawShapes(canvas, slide, drawMaster, false);
            result = true;
        } catch (DrawingRenderingCanceledException e) {
            TFLog.d(TFLog.Category.SHOW, "DrawingRenderingCanceledException");
            // Clears the flag after a cancel so the next drawSlide call can render again.
            setCanceled(false);
        } catch (OutOfMemoryError e) {
            TFLog.d(TFLog.Category.SHOW, "OutofMemory Error");
            // Only a ShowActivity context frees storage memory and reloads the nearest bitmap; the
            // result stays false either way.
            if (context instanceof ShowActivity) {
                ShowActivity sa = (ShowActivity) context;
                SlideBitmapStorage storage = SlideBitmapStorage.getInstance();
                storage.releaseMemory();
                storage.loadNearestBitmap();
            }
        }
        return result;
    }

    /**
     * Returns true only for a ShowActivity context and a linked slide without shade-to-title or
     * its own theme. Every linked shape must also be free of the blocking field type, and the
     * slide must not combine a fill-type-0 background with zero linked shapes.
     */
    private boolean isCacheable(Slide slide) {

        if (!(context instanceof ShowActivity)) {
            return false;
        }

        ShowAutoShape sas = (ShowAutoShape) slide.getBackground();

        // A slide with its own background, shade-to-title or own theme is drawn directly.
        if (!slide.isLinked() || sas.isShadeToTitle() || slide.getOwnThemeKey() != null) {
            return false;
        }

        // Cache each layout only if it can be reused
        ShapeCollection shapes = SlideShapes.getLinkedShapes(slide);
        for (int i = 0; i < shapes.getShapeCount(); i++) {

            IShape shape = shapes.getShape(i);
            // SparseBooleanArray.get yields false for absent keys, so indexOfKey separates "not
            // checked yet" (null) from a stored false.
            Boolean canCache = fieldCheckCache.indexOfKey((int) shape.getShapeID()) >= 0
                    ? fieldCheckCache.get((int) shape.getShapeID()) : null;
            if (canCache == null) {

                canCache = true;
                DefaultStyledDocument doc = ShowTextUtils.getTextDocument(shape);
                if (doc != null) {
                    // Walks the text run by run: a field run jumps to the field's end offset and
                    // any other run to its own end, so each run is read once.
                    int offset = 0;
                    while (offset < doc.getLength()) {
                        AbstractElement elem = doc.getCharacterElement(offset);
                        FieldData fieldData = TextAttributes.getFieldData(elem);
                        if (fieldData != null) {
                            // a field of this type keeps the layout out of the cache
                            if (fieldData.type == 4056) {
                                canCache = false;
                                // The first blocking field settles the answer, so the rest of the
                                // text isn't scanned.
                                break;
                            }
                            offset = doc.findFieldEndOffset(elem.getStartOffset(), null);
                        } else {
                            offset = elem.getEndOffset();
                        }
                    }
                }
                // Both outcomes are stored, so later calls skip the text scan for this shape id.
                fieldCheckCache.put((int) shape.getShapeID(), canCache);
            }

            // A single shape that blocks caching makes the whole slide drawn directly.
            if (!canCache) {
                return false;
            }
        }

        // A background of fill type 0 without linked shapes is drawn directly.
        boolean bgIsTransparent =
                (sas.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 0);
        // E.g. fill type 0 with three linked shapes stays cacheable, but fill type 0 with no
        // linked shapes returns false.
        bgIsTransparent = bgIsTransparent && (shapes.getShapeCount() <= 0);
        if (bgIsTransparent) {
            return false;
        }

        return true;
    }

    /**
     * Paints over the full-slide pixel rectangle from (0,0): white when there is no background
     * shape, a gradient for shade-to-title, otherwise white and then the background shape.
     */
    private void drawBackground(Canvas canvas, Slide slide) {
        Dimension paperSize = slide.getPaperSize();
        int fullWidth = Math.round(ShowUtils.twipsToPixels(paperSize.width));
        int fullHeight = Math.round(ShowUtils.twipsToPixels(paperSize.height));
        Rect slideRect = new Rect(0, 0, fullWidth, fullHeight);
        IShape bg = slide.getBackground();

        if (bg != null) {
            FillFormat fillFormat = bg.getFillFormat();
            // The shade-to-title path is taken only when the background is shade-to-title and its
            // gradient has stops (colorList); any other case paints white and then the
            // background shape.
            if (fillFormat.getGradient() == null || fillFormat.getGradient().colorList == null
                    || !((ShowAutoShape) bg).isShadeToTitle()) {
                // Without gradient stops or shade-to-title, fill with white and draw the background shape.
                canvas.drawColor(Color.WHITE);
                // The background shape is drawn with drawMaster and preDraw both false, whatever
                // the field holds.
                drawShape(canvas, slide, bg, slideRect, new RectF(slideRect), false, false);
            } else {
                // Only the first title placeholder among the slide's own shapes is used; if none
                // is found, titleRect stays null and the flag stays false.
                Rectangle titleRect = null;
                boolean needToShadeToTitle = false;
                ShapeCollection slideShapes = slide.getChildContainer();
                if (slideShapes != null) {
                    for (int i = 0; i < slideShapes.getShapeCount(); ++i) {
                        IShape shape = slideShapes.getShape(i);
                        if (PlaceholderUtil.isTitle(shape)) {

                            FillFormat titleFillFormat = shape.getFillFormat();
                            if (titleFillFormat.isConstant()) {
                                // A constant fill format is replaced by a new FillFormat, so the
                                // setColor and setFilled calls below act on a new object.
                                titleFillFormat = new FillFormat();
                            }
                            // A title without colorKey1 takes the gradient's first stop color,
                            // resolved against the background, and this change is written back
                            // onto the title shape itself.
                            if (!titleFillFormat.isDefined(FillFormat.colorKey1)) {
                                MSOColor color =
                                        fillFormat.getGradient().colorList.get(0).color;
                                titleFillFormat.setColor(new DrawingMLMSOColor(color
                                        .toColor(bg)));
                                titleFillFormat.setFilled(true);
                                shape.setFillFormat(titleFillFormat);
                            }
                            needToShadeToTitle = true;
                            // The title rectangle is measured at scale 1.0 and truncated to ints
                            // for drawGradientFill.
                            RectF rectf = ShapeImages.getShapeRect(shape, new RectF(), 1.0f);
                            titleRect =
                                    new Rectangle((int) rectf.left, (int) rectf.top,
                                            (int) rectf.width(), (int) rectf.height());
                            break;
                        }
                    }
                }
                // The gradient always spans the whole slide; the title flag and rectangle only
                // change how it is shaded.
                ShapePaints.drawGradientFill(canvas, new Rectangle(slideRect.left,
                        slideRect.top, slideRect.right - slideRect.left, slideRect.bottom
                        - slideRect.top), bg, needToShadeToTitle, titleRect);
            }
        } else {
            // Save and restore keep the clip from affecting anything drawn on this canvas
            // afterwards.
            canvas.save();
            canvas.clipRect(slideRect);
            canvas.drawColor(Color.WHITE);
            canvas.restore();
        }
    }

    /**
     * For cacheable slides the linked shapes are already in the cached bitmap, so only the slide's
     * own children are listed; otherwise SlideShapes supplies the full list.
     */
    private void drawShapes(Canvas canvas, Slide slide, boolean drawMaster, boolean preDraw) {

        List<IShape> shapes = null;

        if (isCacheable(slide)) {
            ShapeCollection shapeCol = slide.getChildContainer();
            int count = shapeCol.getShapeCount();
            shapes = new ArrayList<IShape>(count);
            for (int i = 0; i < count; i++) {
                shapes.add(shapeCol.getShape(i));
            }
        } else {
            shapes = SlideShapes.getSlideShapes(slide, false);
        }
        drawShapeList(canvas, slide, shapes, drawMaster, preDraw);
    }

    private void drawShapeList(Canvas canvas, Slide slide, List<IShape> shapes, boolean drawMaster, boolean preDraw) {

        // Both rectangles are reused across iterations; drawShape consumes them before the next
        // shape overwrites them.
        RectF rectf = new RectF();
        Rect slideRect = new Rect();
        boolean showInkAnnot = ShowPreferences.getShowInkAnnotations(context);

        for (IShape shape : shapes) {
            // rendering 을 취소한다.
            if (isCanceled()) {
                // Checked before each shape, so a cancel takes effect between shapes; the
                // exception propagates up to drawSlide.
                throw new DrawingRenderingCanceledException();
            }

            // Since && binds tighter than ||, footers are skipped only when preDraw is set, ink
            // shapes only when ink annotations are hidden, and hidden shapes always.
            if (preDraw && PlaceholderUtil.isFooter(shape) || !showInkAnnot && shape.isInkType()
                    || shape.isHidden()) {
                continue;
            }

            // rectf comes from ShapeImages at scale 1, while slideRect is built from the model
            // bounds as left, top, right and bottom.
            ShapeImages.getShapeRect(shape, rectf, 1.0f);
            Rectangle shapeBounds = ShapeUtils.getBoundsRectangle(shape);
            slideRect.set(shapeBounds.x, shapeBounds.y, shapeBounds.x + shapeBounds.width, shapeBounds.y
                    + shapeBounds.height);

            drawShape(canvas, slide, shape, slideRect, rectf, drawMaster, preDraw);
        }
    }

    private void drawShape(Canvas canvas, Slide slide, IShape shape, Rect slideRect, RectF shapeRect,
            boolean drawMaster, boolean preDraw) {

        // The factory may return null, in which case nothing is drawn for this shape.
        ShapeRenderer2 currentDrawing =
                shapeDrawer.createRenderer(shape, drawMaster, preDraw);

        if (currentDrawing != null) {
            // Lets the renderer poll this instance and abort when setCanceled(true) has been
            // called.
            currentDrawing.setCancelInfo(this);

            if (shape.getContainer().equals(slide)) {
                currentDrawing.draw(canvas, slideRect, shapeRect);
            } else {
                // A shape owned by another container is attached to the slide only while it draws,
                // and finally restores its owner even when drawing throws, including on cancel.
                ShapeContainer oldContainer = shape.getContainer();
                shape.setContainer(slide);
                try {
                    currentDrawing.draw(canvas, slideRect, shapeRect);
                } finally {
                    shape.setContainer(oldContainer);
                }
            }
        }
    }

    public final void setCanceled(boolean flag) {
        // Setting the same value again is a no-op.
        if (this.canceled == flag) {
            return;
        }
        this.canceled = flag;
    }

    @Override
    public final boolean isCanceled() {
        if (canceled) {
            return true;
        }
        return false;
    }

    /**
     * Calculates the actual rectangle of a shape including effects, etc.
     * 
     * @param shape - The target shape
     * @return shape area Rectangle that apply shape geometry effect
     */
    public static Rectangle getShapeRect(Context context, IShape shape) {
        // Only shapes whose bounds are GroupBounds get a rectangle; any other shape returns null
        // further down.
        Rectangle rect;

        ShapeBounds bnds = shape.getBounds();
        if (bnds instanceof GroupBounds) {
            GroupBounds gb = (GroupBounds) bnds;
            rect = gb.getBounds(shape);
        } else {
            rect = null;
        }

        LineFormat lineFormat = shape.getLineFormat();
        if (rect != null && lineFormat != null && lineFormat.getBooleanProperty(LineFormat.visible)) {
            float lineWidth = (float) lineFormat.getDoubleProperty(LineFormat.lineWidth);
            // Line width is multiplied by 20 and split across both sides; e.g. a 2.0 width adds 40
            // to width and height and moves x and y by -20.
            lineWidth *= 20.0f;
            float rectLeft = rect.x - lineWidth / 2;
            float rectTop = rect.y - lineWidth / 2;
            float rectWidth = rect.width + lineWidth;
            float rectHeight = rect.height + lineWidth;
            rect.x = (int) rectLeft;
            rect.y = (int) rectTop;
            rect.width = (int) rectWidth;
            rect.height = (int) rectHeight;

            lineFormat.hasArrowhead();
            // 아직 arrowhead을 처리하지 않았다. 만약 처리한다면 width, height가 반대가 되는지 확인해야한다.
        }

        if (rect == null) {
            return null;
        }

        // The same rectangle converted from twips to pixels; the path, shadow and text below are
        // built in pixel space.
        Rectangle2D.Float pxrc =
                new Rectangle2D.Float(ShowUtils.twipsToPixels((float) rect.x ),
                        ShowUtils.twipsToPixels((float) rect.y ),
                        ShowUtils.twipsToPixels((float) rect.width ),
                        ShowUtils.twipsToPixels((float) rect.height ));

        // The outline is built at the origin with the pixel size, then offset to its pixel
        // position.
        Path shapePath =
                ShapePathFactory.createPath(shape, 1, rect, new Rectangle2D.Float(0f, 0f,
                        pxrc.width, pxrc.height));

        Rectangle resultRect = new Rectangle();

        if (shapePath != null) {
            shapePath.offset(pxrc.x, pxrc.y);

            float xMid = (float) (pxrc.x + pxrc.width / 2.0);
            float yMid = (float) (pxrc.y + pxrc.height / 2.0);

            OuterShadowFormat ofmt = shape.getOuterShadowFormat();
            if (ofmt != null && ofmt.getBooleanProperty(OuterShadowFormat.ROTATE_WITH_SHAPE)) {

                // Only ALPHA values 1 and 5 change the offsets in the switch below.
                boolean isRotated = (ofmt.getIntProperty(OuterShadowFormat.ALPHA) == 1
                        || ofmt.getIntProperty(OuterShadowFormat.ALPHA) == 5);

                float wd = pxrc.x;
                float top = pxrc.y;
                float width = pxrc.width;
                float height = pxrc.height;

                float midX = wd + width * 0.5f;
                float midY = top + height * 0.5f;

                Matrix mat = new Matrix();

                float skewX =
                        (float) (midX + width * ofmt.getDoubleProperty(OuterShadowFormat.SKEW_X_TANGENT));
                float skewY =
                        (float) (midY
                                + height * ofmt.getDoubleProperty(OuterShadowFormat.SKEW_Y_TANGENT));

                float matrixA = (float) ofmt.getDoubleProperty(OuterShadowFormat.MATRIX_A);
                float matrixB = (float) ofmt.getDoubleProperty(OuterShadowFormat.MATRIX_C);
                float matrixC = (float) ofmt.getDoubleProperty(OuterShadowFormat.MATRIX_B);
                float matrixD = (float) ofmt.getDoubleProperty(OuterShadowFormat.MATRIX_D);
                float matrixE = (float) ofmt.getDoubleProperty(OuterShadowFormat.PERSPECTIVE_X);
                float matrixF = (float) ofmt.getDoubleProperty(OuterShadowFormat.PERSPECTIVE_Y);

                // E.g. -0.001 becomes -0.0045, -0.0001 becomes -0.002, and zero or positive values
                // are kept.
                if (matrixF < -0.0002f) {
                    matrixF = -0.0045f;
                } else if (matrixF < 0) {
                    matrixF = -0.002f;
                }

                float dx = ofmt.getIntProperty(OuterShadowFormat.OFFSET_X) * 1;
                float dy = ofmt.getIntProperty(OuterShadowFormat.OFFSET_Y) * 1;

                if (isRotated) {
                    switch (ofmt.getIntProperty(OuterShadowFormat.ALPHA)) {
                    case 1:
                        // For value 1, BLUR_RADIUS and SPREAD replace the offsets; value 5 keeps
                        // the offsets but negates them.
                        dx = ofmt.getIntProperty(OuterShadowFormat.BLUR_RADIUS);
                        dy = ofmt.getIntProperty(OuterShadowFormat.SPREAD);
                        break;
                    case 5:
                        dx *= -1;
                        dy *= -1;
                        break;
                    }
                }

                float dpi = DisplayConfig.averageDpi;
                // Offsets are scaled by dpi / 914400; e.g. an offset of 914400 at dpi 160 gives
                // 160 px.
                dx = dx * dpi / 914400;
                dy = dy * dpi / 914400;

                // Row-major 3x3: the first two rows carry the linear part and the dx/dy
                // translation, and the last row carries the perspective terms.
                mat.setValues(new float[] { matrixA, matrixB, dx, matrixC, matrixD, dy, matrixE,
                        matrixF, 1f });

                // The pre and post translates make the matrix act about (skewX, skewY) instead of
                // the origin.
                mat.preTranslate(-skewX, -skewY);
                mat.postTranslate(skewX, skewY);

                Path shadowPath = new Path();
                shapePath.transform(mat, shadowPath);
                // The shadow outline joins the shape path, so the bounds computed below cover
                // both.
                shapePath.addPath(shadowPath);
            }

            // Adds the area taken by the laid-out text.
            DefaultStyledDocument doc = ShowTextUtils.getTextDocument(shape);
            if (doc != null) {
                // Insets are subtracted from the text box so RootView lays the text out in the
                // inner area only.
                Rectangle bnd = shape.getTextboxRect().computeTextRect(shape, rect, false);
                TextFormat textFormat = shape.getTextFormat();

                int vinset = textFormat.getIntProperty(TextFormat.topInset);
                vinset += textFormat.getIntProperty(TextFormat.bottomInset);
                int hinset = textFormat.getIntProperty(TextFormat.leftInset);
                hinset += textFormat.getIntProperty(TextFormat.rightInset);
                float width = ShowUtils.twipsToPixels((float) (bnd.width - hinset));
                float height = ShowUtils.twipsToPixels((float) (bnd.height - vinset));

                RootView rootView = new RootView(context);
                rootView.setup(doc, width, height, 1f);
                // Lays out the text so getTextWidth and getTextHeight report the measured text
                // size.
                rootView.updateTextBounds();

                Insets insets =
                        new Insets(textFormat.getIntProperty(TextFormat.leftInset),
                                textFormat.getIntProperty(TextFormat.topInset),
                                textFormat.getIntProperty(TextFormat.rightInset),
                                textFormat.getIntProperty(TextFormat.bottomInset));

                float[] textOffset =
                        ActionLayoutUtils.computeTextOffset(rootView, insets, textFormat
                                .getIntProperty(TextFormat.textDirection), width, height, textFormat
                                .getIntProperty(TextFormat.wrapMode));
                float x = ShowUtils.twipsToPixels((float) bnd.x);
                x += textOffset[0];
                float y = ShowUtils.twipsToPixels((float) bnd.y);
                y += textOffset[1];

                // The added rectangle is the measured text plus the insets, placed at the text box
                // origin shifted by the offset from computeTextOffset.
                shapePath.addRect(x, y, x + (rootView.getTextWidth() + ShowUtils.twipsToPixels(hinset)),
                        y + (rootView.getTextHeight() + ShowUtils.twipsToPixels(vinset)), Path.Direction.CW);
            }

            double rot = shape.getRotation();
            if ((float) rot != 0f) {
                Matrix matrix = new Matrix();
                // Rotation is about the pixel center of the shape, including the shadow and text
                // already added to the path.
                matrix.setRotate((float) rot, xMid, yMid);
                // The text format rotation (in quarter turns) is applied after the shape rotation.
                matrix.postRotate(
                        (float) (shape.getTextFormat().getDoubleProperty(
                                TextFormat.rotation) * 90), xMid, yMid);
                shapePath.transform(matrix);
            }

            Rectangle shapeBounds = new Rectangle();

            RectF shapeRectF = new RectF();
            // Exact bounds are requested, so curves are measured rather than just their control
            // points.
            shapePath.computeBounds(shapeRectF, true);
            shapeBounds.setRect(shapeRectF.left, shapeRectF.top, shapeRectF.width(), shapeRectF
                    .height());

            // Converts back to twips, truncating each value.
            resultRect.x = (int) ShowUtils.pixelsToTwips((float) shapeBounds.getX());
            resultRect.y = (int) ShowUtils.pixelsToTwips((float) shapeBounds.getY());
            resultRect.width = (int) ShowUtils.pixelsToTwips((float) shapeBounds.width);
            resultRect.height = (int) ShowUtils.pixelsToTwips((float) shapeBounds.height);

            // Width and height are never smaller than the unrotated twip rectangle; x and y are
            // not clamped.
            if (resultRect.width < rect.width) {
                resultRect.width = rect.width;
            }
            if (resultRect.height < rect.height) {
                resultRect.height = rect.height;
            }
        }
        // When no path could be built, this is the untouched new Rectangle() rather than null.
        return resultRect;
    }
}
