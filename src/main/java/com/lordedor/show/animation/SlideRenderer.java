/*
 * Renders one slide for playback, either as still bitmaps or frame by frame while its animation
 * runs. renderSlide builds a bitmap off screen, with the shapes named in the slide's timing tree
 * hidden while it draws. RenderThread calls drawFrame or drawStatic, chosen by the animating flag,
 * with the renderer locked. drawFrame blits the cached frame, reads the animation engine, pushes
 * the engine's values into the shapes through updateShapes, then composes offscreenBitmap and
 * copies it into cachedBitmap. drawStatic fills the same two bitmaps from a cached slide picture
 * or by drawing the whole slide. Bitmaps are locked on themselves whenever they are drawn or
 * recycled.
 */
package com.lordedor.show.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lordedor.animation.AnimationContext;
import com.lordedor.animation.AnimationSession;
import com.lordedor.animation.ShapeAnimationState;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.util.ShapeUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowAndroidMemoryManager;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.SlideShapes;
import com.tf.thinkdroid.show.animation.AnimationFlags;
import com.tf.thinkdroid.show.view.SlideViewManager;

import com.tf.awt.Color;
import com.tf.awt.Dimension;
import com.tf.awt.Rectangle;
import java.util.List;
import java.util.Vector;

public final class SlideRenderer {
    /**
     * Static, so all renderers share it. updateShapes and drawShapes walk its shapes, and
     * updateShapes pairs entry i with entry i of the shapes field.
     */
    static final ShapeRange shapeRange = new ShapeRange();
    /**
     * Created only when AnimationFlags.isAndroidExport() is true. While null, drawFrame reports
     * root state 0 and updateShapes changes no shape.
     */
    public AnimationSession animation = null;
    /** The animation's context (engine, root actor, session, shape variables), shared with the view. */
    public AnimationContext animationContext = null;
    /** Set by the view once the slide is prepared. */
    public boolean prepared = false;
    public SlideAnimationRenderer backgroundRenderer = null;
    public ShapeAnimationDrawer shapeRenderer = null;
    /**
     * The last composed frame, drawn at offsetX/offsetY. setCachedBitmap swaps in a copy and
     * recycles the old one.
     */
    public Bitmap cachedBitmap = null;
    /**
     * Applied to the offscreen canvas before drawShapes in drawFrame, and passed on to drawSlide
     * in drawStatic.
     */
    public float scale;
    /**
     * RenderThread calls drawFrame when this is true and drawStatic when it is false.
     */
    public boolean animating;
    /**
     * Read by index alongside shapeRange, so it must have at least as many entries as
     * shapeRange.shapes.
     */
    List<IShape> shapes;
    public Paint paint;
    Slide slide = null;
    /**
     * While a valid cache exists, drawFrame clears this flag and returns 2 at once, skipping the
     * engine for that frame.
     */
    boolean pendingRedraw;
    int width;
    int height;
    private final Context context;
    private SlideTimingChecker animationState;
    private Rect tmpRect;
    /**
     * The surface that drawFrame and drawStatic compose into before the frame is copied into
     * cachedBitmap.
     */
    public Bitmap offscreenBitmap = null;
    /**
     * Filled once by drawBackground, as tracked by backgroundDrawn, then reused as the bottom
     * layer of every drawShapes call.
     */
    public Bitmap backgroundBitmap = null;
    int offsetX = 0;
    int offsetY = 0;
    Rect clipRect = new Rect();
    boolean backgroundDrawn;
    /**
     * Forces drawFrame to recompose when no valid cache exists. It is cleared only after a
     * recompose.
     */
    boolean needsRedraw;


    public SlideRenderer(Context context) {
        this.scale = 1.0F;
        this.animating = false;
        this.animationState = null;
        this.shapes = null;
        this.paint = null;
        this.backgroundDrawn = false;
        this.pendingRedraw = false;
        this.width = 0;
        this.height = 0;
        this.needsRedraw = false;
        this.tmpRect = new Rect();
        this.context = context;
        this.backgroundRenderer = new SlideAnimationRenderer(context);
        this.shapeRenderer = new ShapeAnimationDrawer(context);
        this.animationState = new SlideTimingChecker();
        // Without this flag, animation and animationContext stay null, so frames never consult an
        // engine.
        if(AnimationFlags.isAndroidExport()) {
            this.animation = new AnimationSession();
            this.animationContext = this.animation.context;
        }

        // This paint is used for every bitmap blit below.
        this.paint = new Paint();
        this.paint.setDither(true);
        this.paint.setAntiAlias(true);
    }

    /**
     * Returns a new bitmap built from the cache, or null when there is no cache or it is recycled.
     * Locking the cache keeps recycleBitmap, which takes the same lock, from recycling it during
     * the copy.
     */
    public final Bitmap getCachedBitmap() {
        Bitmap bitmap = null;
        Bitmap cached = this.cachedBitmap;
        if(cached != null) {
            synchronized(cached) {
                if(isBitmapValid(cached)) {
                    bitmap = ShowAndroidMemoryManager.createBitmap(cached, 60, 2);
                }
            }
        }

        return bitmap;
    }


    /**
     * renderType 0 runs both drawSlide and drawShapes on one bitmap, 1 runs only drawSlide, 16
     * runs only drawShapes, and any other value returns null. slide must not be null, since its
     * timing is read at once.
     */
    public final Bitmap renderSlide(Context context, Slide slide, int renderType) {
        SlideTimingChecker checker = this.animationState;
        SlideAnimationRenderer backgroundRenderer = this.backgroundRenderer;
        ShapeAnimationDrawer shapeRenderer = this.shapeRenderer;
        float scale = this.scale;
        SlideAnimationState state = checker.state;
        state.slide = slide;
        state.timing = state.slide.timing;
        // A fresh vector on each call keeps ids from an earlier slide from being hidden again.
        state.shapeIds = new Vector<>();
        SlideTiming timing = state.timing;
        int index = 0;
        // Collect the shapes referenced by the slide's root "par" time node and hide them
        if(timing != null) {
            CTTimeNodeList list = state.timing.getTimeNodeList();
            if(list != null) {
                DocElement childNode = list.getChildNode(0);
                // Only the first child of the time node list is scanned, and only when it is named
                // "par".
                if(childNode != null && childNode.getName().equals("par")) {
                    state.collectAnimatedShapes(childNode);
                }
            }
        }

        // Each collected id is hidden before drawing, so those shapes are left out of the bitmap.
        // Ids that findShape cannot resolve are skipped.
        for(; index < state.shapeIds.size(); index++) {
            IShape shape = state.findShape(state.shapeIds.get(index).intValue());
            if(shape != null) {
                shape.setHidden(true);
            }
        }

        Bitmap bitmap = null;
        if(renderType == 0) {
            Bitmap slideBitmap = state.createSlideBitmap(scale);
            Canvas slideCanvas = new Canvas(slideBitmap);
            state.drawSlide(backgroundRenderer, scale, slideCanvas);
            state.drawShapes(backgroundRenderer, shapeRenderer, scale, slideCanvas);
            bitmap = slideBitmap;
        } else if(renderType == 1) {
            bitmap = state.createSlideBitmap(scale);
            state.drawSlide(backgroundRenderer, scale, new Canvas(bitmap));
        } else if(renderType == 16) {
            bitmap = state.createSlideBitmap(scale);
            state.drawShapes(backgroundRenderer, shapeRenderer, scale, new Canvas(bitmap));
        }

        // Hidden shapes are restored for every renderType, including the one that draws nothing.
        checker.state.unhideShapes();
        return bitmap;
    }

    /**
     * The incoming bitmap is copied into a new ARGB_8888 bitmap of the same size, so the caller
     * keeps its own. drawFrame and drawStatic go on drawing into offscreenBitmap after handing it
     * here. Passing null just drops the cache.
     */
    public final void setCachedBitmap(Bitmap bitmap) {
        recycleBitmap(this.cachedBitmap);
        if(bitmap != null) {
            this.cachedBitmap = createBitmap(bitmap.getWidth(), bitmap.getHeight());
            Canvas cacheCanvas = new Canvas(this.cachedBitmap);
            cacheCanvas.drawBitmap(bitmap, 0.0F, 0.0F, this.paint);
        } else {
            this.cachedBitmap = null;
        }

    }


    /**
     * Returns the engine's root actor state, or 0 without an animation, or 2 when a pending redraw
     * is consumed. RenderThread passes this to setAnimationStatus. Example: valid cache, no
     * pending redraw, engine state 1, and updateShapes returns true. Then the offscreen bitmap is
     * recomposed, drawn over the cached one, copied into the cache, and 1 is returned.
     */
    int drawFrame(Canvas canvas) {
        boolean frameChanged;

        // When a cache exists, frameChanged is false and needsRedraw is ignored. Only shape
        // changes can recompose the frame.
        if(isBitmapValid(this.cachedBitmap)) {
            synchronized(this.cachedBitmap) {
                canvas.drawBitmap(this.cachedBitmap, (float)this.offsetX, (float)this.offsetY, this.paint);
            }

            if(this.pendingRedraw) {
                this.pendingRedraw = false;
                return 2;
            }

            frameChanged = false;
        } else if(this.needsRedraw) {
            frameChanged = true;
        } else {
            frameChanged = false;
        }

        int rootState = 0;
        if(this.animation != null) {
            AnimationContext animationContext = this.animation.context;
            rootState = animationContext.engine.GetRootActorState(animationContext.rootActor);
        }

        boolean shapesChanged = false;
        // At root state 4 shapes are not updated, so only a missing cache with needsRedraw can
        // recompose the frame.
        if(rootState != 4) {
            shapesChanged = this.updateShapes();
        }

        if(shapesChanged || frameChanged) {
            // Without a valid offscreen bitmap nothing is drawn, but needsRedraw is still cleared.
            if(isBitmapValid(this.offscreenBitmap)) {
                Canvas offscreenCanvas = new Canvas(this.offscreenBitmap);
                int saveCount = offscreenCanvas.save();
                offscreenCanvas.scale(this.scale, this.scale);
                this.drawShapes(offscreenCanvas);
                offscreenCanvas.restoreToCount(saveCount);
                canvas.drawBitmap(this.offscreenBitmap, (float)this.offsetX, (float)this.offsetY, this.paint);
                // The next frame's first blit then shows this composed frame.
                this.setCachedBitmap(this.offscreenBitmap);
            }

            this.needsRedraw = false;
        }

        return rootState;
    }


    /**
     * For each shape the engine reports as changed, this copies visibility, bounds, rotation and
     * fill into the shape. It then either releases the shape's cached bitmap or updates that
     * bitmap's matrix and effect fields. Returns true if any shape was updated.
     */
    private boolean updateShapes() {
        boolean changed = false;

        for(int index = 0; index < shapeRange.shapes.size(); ++index) {
            IShape shape = shapeRange.getShape(index);
            IShape originalShape = this.shapes.get(index);
            if(shape != null && originalShape != null && this.animation != null) {
                ShapeAnimationState state = this.animation.context.shapeState;
                Dimension paperSize = this.slide.getPaperSize();
                boolean updated;
                if(shape != null && state != null) {
                    long shapeId = shape.getShapeID();
                    // The engine queries below act on state.handle, so the shape must be selected
                    // first.
                    state.selectShape(shapeId);
                    if(state.engine.IsChanged(state.handle, shapeId)) {
                        if(!state.engine.IsVisible(state.handle, true)) {
                            shape.setHidden(true);
                        } else {
                            shape.setHidden(false);
                        }

                        double scaleX = state.engine.GetScaleX(state.handle, true);
                        double scaleY = state.engine.GetScaleY(state.handle, true);
                        double paperWidth = paperSize.getWidth();
                        double paperHeight = paperSize.getHeight();
                        // Engine values are fractions of the paper size, and x/y are the centre.
                        // Example: paper width 10000, x 0.5, width 0.2 gives centre 5000, width
                        // 2000 and left 4000.
                        double centerX = state.getX(true) * paperWidth;
                        double centerY = state.getY(true) * paperHeight;
                        double shapeWidth = paperWidth * state.getWidth(true);
                        double shapeHeight = state.getHeight(true) * paperHeight;
                        // A negative size means the shape is flipped relative to its start state
                        if(shapeWidth < 0.0D) {
                            if(state.engine.GetFlipH(state.handle, false)) {
                                shape.setFlipH(false);
                            } else {
                                shape.setFlipH(true);
                            }

                            shapeWidth = Math.abs(shapeWidth);
                        }

                        if(shapeHeight < 0.0D) {
                            if(state.engine.GetFlipV(state.handle, false)) {
                                shape.setFlipV(false);
                            } else {
                                shape.setFlipV(true);
                            }

                            shapeHeight = Math.abs(shapeHeight);
                        }

                        double left = centerX - shapeWidth / 2.0D;
                        double top = centerY - shapeHeight / 2.0D;
                        Rectangle bounds = new Rectangle();
                        bounds.setRect(left, top, shapeWidth, shapeHeight);
                        // Scaling keeps the centre fixed. Example: width 2000, scaleX 1.5 gives
                        // 3000, and left moves by 500, from 4000 to 3500.
                        if(scaleX != 1.0D || scaleY != 1.0D) {
                            double scaledWidth = shapeWidth * scaleX;
                            double scaledHeight = shapeHeight * scaleY;
                            bounds.setRect(left - (scaledWidth - shapeWidth) / 2.0D, top - (scaledHeight - shapeHeight) / 2.0D, scaledWidth, scaledHeight);
                        }

                        shape.setRotation(state.engine.GetRotate(state.handle, true));
                        ShapeUtils.setBoundsRectangle(shape, bounds);
                        // The new fill sets only the properties whose false and true readings
                        // differ. The rest stay at FillFormat's defaults.
                        FillFormat fillFormat = new FillFormat();
                        boolean wasFilled = state.getFilled(false);
                        double oldOpacity = state.getOpacity(false);
                        int oldColor = (int)state.getColor(false);
                        boolean filled = state.getFilled(true);
                        double opacity = state.getOpacity(true);
                        int color = (int)state.getColor(true);
                        if(wasFilled != filled) {
                            fillFormat.setFilled(filled);
                        }

                        if(oldOpacity != opacity) {
                            fillFormat.setDoubleKey1(opacity);
                        }

                        if(oldColor != color) {
                            // The int is packed as ARGB. Example: 0x80FF0000 gives red 255, green
                            // 0, blue 0, alpha 128.
                            Color argbColor = new Color(color >> 16 & 255, color >> 8 & 255, color & 255, color >> 24 & 255);
                            fillFormat.setColor(new MSOColor(argbColor));
                        }

                        shape.setFillFormat(fillFormat);
                        // A drawable shape drops its cached bitmap and is drawn from the shape
                        // itself. Otherwise the cache must hold both a matrix and bounds, or the
                        // shape counts as not updated and FinishVariableOutput is not called.
                        if(state.engine.IsDrawable(state.handle, shapeId)) {
                            AnimationBitmapCache.releaseBitmap(shapeId);
                            state.engine.FinishVariableOutput(state.handle);
                            updated = true;
                        } else {
                            Matrix matrix = AnimationBitmapCache.getMatrix(shapeId);
                            if(matrix == null) {
                                updated = false;
                            } else {
                                RectF bitmapBounds = AnimationBitmapCache.getBounds(shapeId);
                                if(bitmapBounds == null) {
                                    updated = false;
                                } else {
                                    state.selectShape(shapeId);
                                    // Positions and sizes from the true and false readings are
                                    // turned from twips to whole pixels, so the bitmap can be
                                    // moved relative to where it was captured.
                                    float newX = Math.round(ShowUtils.twipsToPixels((float)(state.getX(true) * paperSize.getWidth())));
                                    float newY = Math.round(ShowUtils.twipsToPixels((float)(state.getY(true) * paperSize.getHeight())));
                                    float newWidth = Math.round(ShowUtils.twipsToPixels((float)(state.getWidth(true) * paperSize.getWidth())));
                                    float newHeight = Math.round(ShowUtils.twipsToPixels((float)(state.getHeight(true) * paperSize.getHeight())));
                                    float oldX = Math.round(ShowUtils.twipsToPixels((float)(state.getX(false) * paperSize.getWidth())));
                                    float oldY = Math.round(ShowUtils.twipsToPixels((float)(state.getY(false) * paperSize.getHeight())));
                                    float oldWidth = Math.round(ShowUtils.twipsToPixels((float)(state.getWidth(false) * paperSize.getWidth())));
                                    float oldHeight = Math.round(ShowUtils.twipsToPixels((float)(state.getHeight(false) * paperSize.getHeight())));
                                    // The size ratio times the engine scale. Example: old width
                                    // 100 px, new width 150 px, scaleX 1 gives 1.5.
                                    float bitmapScaleX = (float)(newWidth / oldWidth * scaleX);
                                    float bitmapScaleY = (float)(newHeight / oldHeight * scaleY);
                                    float boundsWidth = bitmapBounds.right - bitmapBounds.left;
                                    float boundsHeight = bitmapBounds.bottom - bitmapBounds.top;
                                    // Adds the position change to a centring offset. Example:
                                    // bounds width 100 at scale 1.5 gives (100 - 150) / 2 = -25,
                                    // so the bitmap grows evenly on both sides.
                                    float translateX = -(oldX - newX) + (boundsWidth - boundsWidth * bitmapScaleX) / 2.0F;
                                    float translateY = -(oldY - newY) + (boundsHeight - boundsHeight * bitmapScaleY) / 2.0F;
                                    matrix.reset();
                                    double shear = state.engine.GetXShear(state.handle, true);
                                    // Because of postSkew, postScale and postTranslate, points are
                                    // skewed first, then scaled, then moved.
                                    if(shear != 0.0D) {
                                        matrix.postSkew((float)shear, 0.0F);
                                    }

                                    matrix.postScale(bitmapScaleX, bitmapScaleY);
                                    matrix.postTranslate(bitmapBounds.left + translateX, bitmapBounds.top + translateY);
                                    AnimationBitmap animationBitmap = AnimationBitmapCache.getEntry(Long.valueOf(shapeId));
                                    if(animationBitmap != null) {
                                        int transition = state.engine.GetEffectTransition(state.handle, true);
                                        // The engine's integers are used as ordinals of the
                                        // AnimationBitmap enums.
                                        animationBitmap.transition = AnimationBitmap.AnimTransition.values()[transition];
                                        int filter = state.engine.GetEffectFilter(state.handle, true);
                                        animationBitmap.filter = AnimationBitmap.AnimFilter.values()[filter];
                                        animationBitmap.opacity = state.engine.GetEffectProgress(state.handle, true);
                                        int presetClass = state.engine.GetPresetClass(state.handle, true);
                                        animationBitmap.presetClass = AnimationBitmap.AnimPresetClass.values()[presetClass];
                                    }

                                    state.engine.FinishVariableOutput(state.handle);
                                    updated = true;
                                }
                            }
                        }
                    } else {
                        updated = false;
                    }
                } else {
                    updated = false;
                }

                changed |= updated;
            }
        }

        return changed;
    }

    /**
     * Starts at the index from AnimationBitmapCache.getMode(), or at 0 when it is -1. The shapes
     * before that index are the ones drawBackground already put into backgroundBitmap.
     */
    private void drawShapes(Canvas canvas) {
        int index = AnimationBitmapCache.getMode();
        if(index == -1) {
            index = 0;
        }

        if(this.backgroundBitmap != null) {
            if(!this.backgroundDrawn) {
                Canvas backgroundCanvas = new Canvas(this.backgroundBitmap);
                this.drawBackground(backgroundCanvas);
                this.backgroundDrawn = true;
            }

            canvas.drawBitmap(this.backgroundBitmap, 0.0F, 0.0F, this.paint);
        }

        for(; index < shapeRange.shapes.size(); ++index) {
            IShape shape = shapeRange.getShape(index);
            if(shape != null) {
                // Text shapes always go through shapeRenderer. Other shapes fall back to it when
                // drawAnimatedShape returns false.
                if(ShapeTypeUtil.isTextType(shape.getShapeType())) {
                    this.shapeRenderer.drawShape(canvas, this.slide, shape, null);
                } else if(!this.backgroundRenderer.drawAnimatedShape(canvas, shape)) {
                    this.shapeRenderer.drawShape(canvas, this.slide, shape, null);
                }
            }
        }

    }

    /**
     * Draws at scale 1.0 because drawShapes blits this bitmap onto the canvas that drawFrame has
     * already scaled. The same getMode() count picks how many leading slide shapes go into this
     * layer.
     */
    private void drawBackground(Canvas canvas) {
        if(this.backgroundBitmap != null) {
            this.backgroundRenderer.drawSlide(canvas, this.slide, 1.0F);
            int staticCount = AnimationBitmapCache.getMode();
            List<IShape> slideShapes = SlideShapes.getSlideShapes(this.slide, false);
            int index = 0;
            if(staticCount != -1) {
                while(index < staticCount) {
                    IShape shape = slideShapes.get(index);
                    this.shapeRenderer.drawShape(canvas, this.slide, shape, null);
                    ++index;
                }
            }
        }

    }

    /**
     * Always returns 0. Uses the cache when one is valid. Otherwise it builds offscreenBitmap from
     * the view manager's picture of the slide, or by drawing the whole slide, then blits it and
     * caches it.
     */
    int drawStatic(Canvas canvas) {
        if(isBitmapValid(this.cachedBitmap)) {
            synchronized(this.cachedBitmap) {
                canvas.drawBitmap(this.cachedBitmap, (float)this.offsetX, (float)this.offsetY, this.paint);
                return 0;
            }
        }

        Slide slide = this.slide;
        // context must be a ShowActivity, or this cast throws.
        ShowActivity activity = (ShowActivity)this.context;
        Bitmap slideBitmap = null;
        if(slide != null) {
            SlideViewManager viewManager = activity.getSlideViewManager();
            int slideId = slide.getSlideId();
            if(viewManager.hasBitmap(slideId)) {
                // If the slide has no picture, the captured frame is used as it is.
                slideBitmap = activity.getSlideShowView().captureFrame();
                Picture picture = viewManager.getCachedSlide(slideId).getPicture();
                if(picture != null) {
                    Canvas pictureCanvas = new Canvas(slideBitmap);
                    // The picture is stretched to this renderer's width × height.
                    this.tmpRect.set(0, 0, this.width, this.height);
                    pictureCanvas.drawPicture(picture, this.tmpRect);
                }
            }
        }

        if(slideBitmap != null) {
            // The old offscreen bitmap is recycled before the captured frame replaces it.
            recycleBitmap(this.offscreenBitmap);
            this.offscreenBitmap = slideBitmap;
        } else if(isBitmapValid(this.offscreenBitmap)) {
            synchronized(this.offscreenBitmap) {
                Canvas offscreenCanvas = new Canvas(this.offscreenBitmap);
                int saveCount = offscreenCanvas.save();
                this.drawSlide(offscreenCanvas, this.slide, this.scale);
                offscreenCanvas.restoreToCount(saveCount);
            }
        }

        // With a null canvas the offscreen bitmap may still be rebuilt, but nothing is drawn or
        // cached.
        if(canvas != null && isBitmapValid(this.offscreenBitmap)) {
            synchronized(this.offscreenBitmap) {
                canvas.drawBitmap(this.offscreenBitmap, (float)this.offsetX, (float)this.offsetY, this.paint);
                this.setCachedBitmap(this.offscreenBitmap);
            }
        }

        return 0;
    }


    /**
     * The background is drawn at the given scale, then the canvas is scaled so shapes draw in
     * slide units. The scale stays on the canvas, which is why drawStatic restores its save count
     * afterwards.
     */
    private void drawSlide(Canvas canvas, Slide slide, float scale) {
        this.backgroundRenderer.drawSlide(canvas, slide, scale);
        canvas.scale(scale, scale);

        for(IShape shape : SlideShapes.getSlideShapes(slide, false)) {
            this.shapeRenderer.drawShape(canvas, slide, shape, null);
        }

    }

    static Bitmap createBitmap(int width, int height) {
        return ShowAndroidMemoryManager.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    private static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }


    /**
     * Locks the bitmap so it is not recycled while getCachedBitmap, drawFrame or drawStatic holds
     * the same lock. Null or already recycled bitmaps are ignored.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if(bitmap != null) {
            synchronized(bitmap) {
                if(!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }
}
