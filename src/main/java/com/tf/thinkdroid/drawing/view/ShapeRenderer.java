/*
 * Renders one drawing shape onto an Android Canvas. drawShape saves the canvas, clears the
 * per-size caches when the target rect size changes, and translates to the logical origin. It then
 * takes one of three routes: an effect painter for an outer shadow that the shape reports but does
 * not define itself, an offscreen OpenGL render of an extruded 3D model, or drawShapeBody.
 * drawShapeBody draws, in order, an optional rotate-with-shape shadow, the fill, the picture, the
 * line with arrows, and finally text under its own text matrix. The transform matrix and the fill,
 * stroke, head and tail paths are built lazily and shared by these steps until the rect size
 * changes. Print, cache and PDF canvases are detected and get either direct paint drawing or
 * bitmaps rasterised at one fifth size.
 */
package com.tf.thinkdroid.drawing.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.os.Build;

import com.lordedor.TestImageEffects.ImageEffects;
import com.tf.common.imageutil.CancelInfo;
import com.tf.common.imageutil.DrawingRenderingCanceledException;
import com.tf.common.util.GeometryUtils;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Format;
import com.tf.drawing.GroupBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.Scene3DFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeClientTextbox;
import com.tf.drawing.TextFormat;
import com.tf.drawing.geom3d.Bounds3D;
import com.tf.drawing.geom3d.ExtrusionGeometry;
import com.tf.drawing.geom3d.model.Contour;
import com.tf.drawing.util.ShapeTransforms;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.thinkdroid.common.util.PaintPool;
import com.tf.thinkdroid.drawing.draw3d.ModelProjectionProvider;
import com.tf.thinkdroid.drawing.draw3d.MatrixStack;
import com.tf.thinkdroid.drawing.draw3d.OffscreenGlContext;
import com.tf.thinkdroid.drawing.draw3d.ProjectionProvider;
import com.tf.thinkdroid.drawing.draw3d.Shape3DModel;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.image.GradientFillKey;
import com.tf.thinkdroid.drawing.view.effects.EffectContext;
import com.tf.thinkdroid.drawing.view.effects.EffectPainter;
import com.tf.thinkdroid.pdf.export.TfPdfDocument;
import com.tf.thinkdroid.print.PrintUtils;
import com.seltatec.android.replay2d.RecordingCanvas;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.AffineTransform;
import com.tf.awt.geom.Rectangle2D;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both renderer interfaces for a single IShape, and each instance holds the path and
 * matrix caches for that shape. The group parent and clip bounds must be set before group-aware
 * fills are drawn, because drawFillWithPath reads clipBounds whenever a parent is present.
 */
public class ShapeRenderer implements NestedRenderer<GroupShape>, ShapeRenderer2<IShape> {

    /**
     * Polled by drawClientText and passed to the paint, image and shadow helpers; while it is
     * null, isCancelled reports false and rendering cannot be cancelled.
     */
    protected CancelInfo cancelInfo;

	/**
	 * Fixed for the renderer's lifetime; every cached matrix and path in this class is built for
	 * this shape.
	 */
	protected final IShape shape;
	protected EffectContext effects;
	
	/**
	 * Created lazily in drawShape on first use and then reused: the effect-module painter is
	 * chosen when ImageEffects is available, otherwise the basic one.
	 */
	protected EffectPainter effectRenderer;

	/** The matrix for the transform of this shape */
	protected Matrix shapeMatrix;

	/** The parent renderer of this shape for group shape */
	protected GroupShapeRenderer<GroupShape> groupRenderer;

    /** Draw text renderer */
    protected ShapeTextRenderer textRenderer;

    /** The clip bounds in the root container. */
    protected Rectangle clipBounds;

    /**
     * The cached paths for this shape.
     */
    protected Path strokePath, fillPath, headPath, tailPath;
    
    /** The cached size for this shape. */
    protected int cachedWidth = -1, cachedHeight = -1;

    public ShapeRenderer(IShape shape) {
        this.shape = shape;
        effects = new EffectContext();
    }

    public final IShape getShape() {
        return shape;
    }

    /**
     * Resets the cached matrix and paths when the size changes.
     * @param width
     * @param height
     */
    private void resetCacheIfSizeChanged(int width, int height) {
        // Any change in either dimension drops the matrix and all four paths, since they were
        // built for the old size; the initial -1 values make the first draw with a non-negative
        // size record it. Example: drawing at 100x50 and then at 100x60 rebuilds everything on the
        // second call, while a repeat at 100x50 reuses the cached objects.
        if (width != cachedWidth || height != cachedHeight) {
            cachedWidth = width;
            cachedHeight = height;

            shapeMatrix = null;
            fillPath = null;
            strokePath = null;
            headPath = null;
            tailPath = null;
        }
    }

    /**
	 * Draw the shape in the container rectangle. The logical size of the
	 * container is same to the actual size.
	 * 
	 * @param canvas
	 * @param containerRect the container bounds.
	 */
    @Override
    public void draw(Canvas canvas, Rect containerRect) {
        // Uses the integer rect as its own logical size at scale 1, so logical and device units
        // coincide.
        draw(canvas, containerRect, new RectF(containerRect), 1);
	}

	/**
	 * Draw the shape in the container rectangle. In this case, it draws the
	 * shape scaled to the logical size.
	 * 
	 * @param g2d
	 * @param rect the container bounds.
	 * @param logicalSize The logical size of the container.
	 * 
	 */
    @Override
    public void draw(Canvas g2d, Rect rect, RectF logicalSize) {
        draw(g2d, rect, logicalSize, 1);
	}
	
	/**
	 * Draw this shape at the origin of the logical size.
	 * @param g2d
	 * @param rect
	 * @param orgLogicalSize
	 * @param scale
	 */
    @Override
	public void draw(Canvas g2d, Rect rect, RectF orgLogicalSize, float scale) {
        // Translates to the logical rect's top-left corner, so a logical rect starting at (20, 30)
        // draws the shape shifted by that offset.
        drawShape(g2d, rect, orgLogicalSize, orgLogicalSize.left, orgLogicalSize.top, scale);
	}

	/**
	 * Draw the shape translated to the given position, with its effects,
	 * its 3D model or its body.
	 * @param g2d draw graphic context
	 * @param rect
	 * @param logicalSize
	 * @param x
	 * @param y
	 * @param scale
	 */
    public void drawShape(Canvas g2d, Rect rect, RectF logicalSize, float x, float y, float scale) {
        // Hidden picture shapes draw nothing and return before the canvas is saved; hidden shapes
        // of other types still go through the routes below.
        IShape shape = this.shape;
        int type = shape.getShapeType();
        if (shape.isHidden() && ShapeTypeUtil.isPictureType(type)) {
            return;
        }

        // Every route below restores to this count, which undoes the translation and any matrices
        // the painters concatenate.
        int state = g2d.save();
        
        resetCacheIfSizeChanged(rect.width(), rect.height());

        g2d.translate(x, y);

        // The effect route applies when a shadow exists but is not defined on the shape itself; a
        // shadow defined on the shape is drawn inside drawShapeBody instead.
        if (ShapeTypeUtil.hasOuterShadow(shape) && !shape.isDefined(IShape.OUTER_SHADOW_FORMAT)) {
            if (effectRenderer == null) {
                if (ImageEffects.isAvailable()) {
                    effectRenderer = new ShapeEffectPainter(this);
                } else {
                    effectRenderer = new BasicEffectPainter(this);
                }
            }
            effectRenderer.drawEffects(g2d, shape, rect, logicalSize, scale);

		} else {
		    // The fill is read from the shape or, for fill type value 12, from the nearest
		    // enclosing group found by resolveContainerShape; fill type value 10 on a filled shape
		    // rules out the 3D route.
		    FillFormat fillFormat = resolveContainerShape(shape).getFillFormat();
		    boolean isPictureFill = fillFormat.getBooleanProperty(FillFormat.filled)
		            && fillFormat.getIntProperty(FillFormat.intKey1) == 10;
		       
		   boolean apply3d = false;
		   if (!isPictureFill) {
               // The outermost shape of the container is not drawn as a 3D model.
               IShape parent = shape.getContainer().getOutermostShape();
               // apply3d is false only when this shape is its container's outermost shape; a null
               // outermost shape still allows 3D.
               apply3d = parent == null || parent != shape; 
		   }
		   if (apply3d && shape.isDefined(IShape.SCENE_3D_FORMAT)) {
			    // The extruded geometry fills the contours list; with no contours the 3D route is
			    // skipped and the body is drawn flat instead.
			    Shape3DModel shapeHolder = new Shape3DModel(shape);
	            final ExtrusionGeometry extrusionGeometry = new ExtrusionGeometry(shapeHolder.shape);
	            List<Contour> contours = new ArrayList<Contour>();
	            extrusionGeometry.buildExtrusion(contours);
	            boolean canRender = !contours.isEmpty();
	            if (canRender) {
	                // Render
	                ProjectionProvider projection;
	                // Only the first contour's bounds set the rotation centre and the extrusion
	                // depth.
	                Contour cont = contours.get(0);
	                Bounds3D re = cont.bounds;

	                    final IShape parentShape = shapeHolder.shape;
	                    MatrixStack ms = new MatrixStack();
	                    ms.push();
	                    android.opengl.Matrix.scaleM(ms.top(), 0, 1f, 1f, 1f);

	                    float rotateX, rotateY, rotateZ;

	                    // Rotation happens about the model's centre: the centre is moved to the
	                    // origin here, rotated, then moved back. A 200 by 100 contour gives a
	                    // centre of (100, 50).
	                    float centerX = re.width == 0 ? 0 : re.width / 2f;
	                    float centerY = re.height == 0 ? 0 : re.height / 2f;

	                    // Move the center of the model to the origin
	                    ms.push();
	                    ms.translate(-centerX, -centerY, -0f);

	                    final Scene3DFormat scene3d = parentShape.getScene3DFormat();
	                    // The camera preset name chooses the angles. An orthographic front camera
	                    // takes all three angles straight from the scene properties, which are
	                    // divided by 60000 to give degrees, so 5400000 means 90.
	                    String cameraType = (String) scene3d.getObjectProperty(Scene3DFormat.sceneObjectKeyOne);
	                    if (cameraType.equals("orthographicFront")) {
	                        rotateX = scene3d.getIntProperty(Scene3DFormat.sceneIntKeyTwo) / 60000;
	                        rotateY = scene3d.getIntProperty(Scene3DFormat.sceneIntKeyThree) / 60000;
	                        rotateZ = scene3d.getIntProperty(Scene3DFormat.sceneIntKeyFour) / 60000; 
	                    } else {
	                        // The other presets start from fixed angles in degrees; any name not
	                        // listed leaves all three at zero.
	                        if (cameraType.equals("isometricLeftDown")) {
	                            rotateX = 35f;
	                            rotateY = 45f;
	                            rotateZ = 0f;
	                        } else if (cameraType.equals("isometricRightUp")) {
	                            rotateX = 35f;
	                            rotateY = 315f;
	                            rotateZ = 0f;
	                        } else if (cameraType.equals("isometricTopUp")) {
	                            rotateX = 324.6f;
	                            rotateY = 314.7f;
	                            rotateZ = 60.2f;
	                        } else if (cameraType.equals("isometricBottomDown")) {
	                            rotateX = 35.4f;
	                            rotateY = 314.7f;
	                            rotateZ = 299.8f;
	                        } else if (cameraType.equals("isometricOffAxis1Left")) {
	                            rotateX = 18f;
	                            rotateY = 64f;
	                            rotateZ = 0f;
	                        } else if (cameraType.equals("isometricOffAxis1Right")) {
	                            rotateX = 18f;
	                            rotateY = 334f;
	                            rotateZ = 0f;
	                        } else if (cameraType.equals("isometricOffAxis1Top")) {
	                            rotateX = 301.3f;
	                            rotateY = 306.5f;
	                            rotateZ = 57.6f;
	                        } else if (cameraType.equals("isometricOffAxis2Left")) {
	                            rotateX = 18f;
	                            rotateY = 26f;
	                            rotateZ = 0f;
	                        } else if (cameraType.equals("isometricOffAxis2Right")) {
	                            rotateX = 18f;
	                            rotateY = 296f;
	                            rotateZ = 0f;
	                        } else if (cameraType.equals("isometricOffAxis2Top")) {
	                            rotateX = 301.3f;
	                            rotateY = 53.5f;
	                            rotateZ = 302.4f;
	                        } else if (cameraType.equals("perspectiveFront")) {
	                            rotateX = 0f;
	                            rotateY = 0f;
	                            rotateZ = 0f;
	                        } else if (cameraType.equals("perspectiveLeft")) {
	                            rotateX = 0f;
	                            rotateY = 20f;
	                            rotateZ = 0f;
	                        } else if (cameraType.equals("perspectiveRight")) {
	                            rotateX = 0f;
	                            rotateY = 340f;
	                            rotateZ = 0f;
	                        } else if (cameraType.equals("perspectiveBelow")) {
	                            rotateX = 20f;
	                            rotateY = 0f;
	                            rotateZ = 0f;
	                        } else if (cameraType.equals("perspectiveAbove")) {
	                            rotateX = 340f;
	                            rotateY = 0f;
	                            rotateZ = 0f;
	                        } else if (cameraType.equals("perspectiveRelaxedModerately")) {
	                            rotateX = 324.8f;
	                            rotateY = 0f;
	                            rotateZ = 0f;
	                        } else if (cameraType.equals("perspectiveRelaxed")) {
	                            rotateX = 309.6f;
	                            rotateY = 0f;
	                            rotateZ = 0f;
	                        } else if (cameraType.equals("perspectiveContrastingLeftFacing")) {
	                            rotateX = 10.4f;
	                            rotateY = 43.9f;
	                            rotateZ = 356.4f;
	                        } else if (cameraType.equals("perspectiveContrastingRightFacing")) {
	                            rotateX = 10.4f;
	                            rotateY = 316.1f;
	                            rotateZ = 3.6f;
	                        } else if (cameraType.equals("perspectiveHeroicExtremeLeftFacing")) {
	                            rotateX = 8.1f;
	                            rotateY = 34.5f;
	                            rotateZ = 357.1f;
	                        } else if (cameraType.equals("perspectiveHeroicExtremeRightFacing")) {
	                            rotateX = 8.1f;
	                            rotateY = 325.5f;
	                            rotateZ = 2.9f;
	                        } else {
	                            rotateX = 0f;
	                            rotateY = 0f;
	                            rotateZ = 0f;
	                        }

	                        // Explicitly defined angles override the preset
	                        if (scene3d.isDefined(Scene3DFormat.sceneIntKeyTwo))
	                            rotateX = scene3d.getIntProperty(Scene3DFormat.sceneIntKeyTwo) / 60000;
	                        if (scene3d.isDefined(Scene3DFormat.sceneIntKeyThree))
	                            rotateY = scene3d.getIntProperty(Scene3DFormat.sceneIntKeyThree) / 60000;
	                        if (scene3d.isDefined(Scene3DFormat.sceneIntKeyFour))
	                            rotateZ = scene3d.getIntProperty(Scene3DFormat.sceneIntKeyFour) / 60000;
	                    }

	                    // The extra half turn about X is added for every camera, presets and
	                    // explicit angles alike.
	                    rotateX += 180f;

	                    ms.push();
	                    float[] current = ms.top();
	                    // The rotations are applied to the same top matrix in Z, X, Y order, and
	                    // zero angles are skipped; changing the order changes the resulting
	                    // orientation.
	                    if (0 != rotateZ) { // Z
	                        android.opengl.Matrix.rotateM(current, 0, rotateZ, 0, 0, 1f);
	                    }
	                    if (0 != rotateX) { // X
	                        android.opengl.Matrix.rotateM(current, 0, rotateX, 1f, 0, 0);
	                    }
	                    if (0 != rotateY) { // Y
	                        android.opengl.Matrix.rotateM(current, 0, rotateY, 0, 1f, 0);
	                    }

	                    ms.push();
	                    ms.translate(centerX, centerY, 0f);

	                    // The model is pushed back along Z by the contour depth before projection.
	                    float depth = -re.depth;
	                    ms.push();
	                    ms.translate(0, 0, depth);

	                    // The projector built from this stack gives the 2D bounds of all contours,
	                    // and those bounds size the offscreen surface.
	                    projection = new ModelProjectionProvider(ms);

	                    Rectangle boundsRect = projection.getBounds(contours);

	                    // Scale the projected bounds to the logical size
	                    int renderWidth, renderHeight;

	                    // One ratio of logical to device width scales x, y, width and height.
	                    // Example: a logical width of 200 in a 100 pixel rect gives 2, so
	                    // projected bounds at x 10 with width 40 become 20 and 80.
	                    float xRatio = logicalSize.width() / rect.width();
	                    int x1 = Math.round(boundsRect.x * xRatio);
	                    int y1 = Math.round(boundsRect.y * xRatio);
	                    renderWidth = Math.round(boundsRect.width * xRatio);
	                    renderHeight = Math.round(boundsRect.height * xRatio);

	                    Rect renBounds = new Rect(x1, y1, x1 + renderWidth, y1 + renderHeight);

	                    com.tf.thinkdroid.drawing.draw3d.ShapeRenderer r = new com.tf.thinkdroid.drawing.draw3d.ShapeRenderer(shapeHolder.shape, contours, ms);
	                    r.projector = projection;
	                    // The GL surface is exactly renderWidth by renderHeight. The renderer's
	                    // surface callbacks run only when the current thread's name matches the
	                    // context's thread name.
	                    OffscreenGlContext gLContext = new OffscreenGlContext(renderWidth, renderHeight);
	                    gLContext.renderer = r;
	                    if (Thread.currentThread().getName().equals(gLContext.threadName)) {
	                        gLContext.renderer.onSurfaceCreated(gLContext.gl, gLContext.eglConfig);
	                        gLContext.renderer.onSurfaceChanged(gLContext.gl, gLContext.width, gLContext.height);
	                    }

	                    // Rendering is only possible on the thread owning the GL context
	                    Bitmap rendered;
	                    // On any other thread no pixels are read and rendered stays null, so
	                    // nothing is drawn, although the context is still destroyed below.
	                    if (gLContext.renderer == null || !Thread.currentThread().getName().equals(gLContext.threadName)) {
	                        rendered = null;
	                    } else {
	                        gLContext.renderer.onDrawFrame(gLContext.gl);
	                        // The buffer holds one int per pixel, matching the ARGB_8888 bitmap it
	                        // is copied into.
	                        IntBuffer buffer = IntBuffer.allocate(gLContext.width * gLContext.height);
	                        if (gLContext.glVersion == 2) {
	                            GLES20.glReadPixels(0, 0, gLContext.width, gLContext.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
	                        } else {
	                            gLContext.gl.glReadPixels(0, 0, gLContext.width, gLContext.height, 6408, 5121, buffer);
	                        }
	                        rendered = Bitmap.createBitmap(gLContext.width, gLContext.height, Bitmap.Config.ARGB_8888);
	                        rendered.copyPixelsFromBuffer(buffer);
	                        ((Buffer) buffer).clear();
	                    }

	                    // The GL context, surface and renderer are released on both branches, so
	                    // each draw builds and tears down its own context.
	                    gLContext.egl.eglDestroyContext(gLContext.eglDisplay, gLContext.eglContext);
	                    gLContext.egl.eglDestroySurface(gLContext.eglDisplay, gLContext.eglSurface);
	                    r.release();

	                    if (rendered != null) {
	                        int stateSave = g2d.save();

	                        Paint p = PaintPool.obtain();

	                        IShape parentShape2 = shapeHolder.shape;
	                        Rect bounds = renBounds;

	                        // Shape rotation is applied about the centre of the rendered bounds;
	                        // for example, an 80 by 40 bitmap turns about (40, 20).
	                        double rotation = parentShape2.getRotation();
	                        Matrix m = new Matrix();
	                        if (rotation != 0.0d) {
	                            float secondWidth, secondHeight;
	                            secondWidth = (float) bounds.width();
	                            secondHeight = (float) bounds.height();

	                            float cx = secondWidth * 0.5f;
	                            float cy = secondHeight * 0.5f;
	                            m.setTranslate(-cx, -cy);
	                            m.postRotate((float) rotation);
	                            m.postTranslate(cx, cy);
	                        }

	                        if (!m.isIdentity()) {
	                            g2d.concat(m);
	                        }

	                        // The GL image is upside down
	                        g2d.scale(1.0f, -1.0f);
	                        // Scaling y by -1 mirrors the bitmap, so the rect is moved to cover
	                        // the same rows after the flip. Example: top 10 with height 50 becomes
	                        // top -60, bottom -10, which the flip maps back to 60 and 10.
	                        int bw = bounds.height();
	                        bounds.top = -bounds.top - bw;
	                        bounds.bottom = bounds.top + bw;
	                        g2d.drawBitmap(rendered, null, bounds, p);
	                        PaintPool.recycle(p);
	                        g2d.restoreToCount(stateSave);

	                        // The bitmap is recycled right after drawing; no later call reuses it.
	                        rendered.recycle();
	                    }

	                // Returns after any 3D attempt that had contours, even when no bitmap was
	                // produced, so the flat body is not drawn as a fallback.
	                g2d.restoreToCount(state);
					return;
				}
			}
			
			//Draw the shape body
			drawShapeBody(g2d, shape, rect, logicalSize, scale, true);
		}
		//Clear
		g2d.restoreToCount(state);
	}
	
	/**
     * Draw a body of the shape.
     */
    public final void drawShapeBody(final Canvas g2d, final IShape shape, final Rect rect, final RectF logicalSize, float scale, boolean layoutShape) {
        // Shares the size caches with drawShape, so it also works when called directly with its
        // own rect.
        int type = shape.getShapeType();
        resetCacheIfSizeChanged(rect.width(), rect.height());

        // Width and height are logical units: every path, matrix and paint below is built for this
        // size, not for the device rect.
        final float width = logicalSize.width();
        final float height = logicalSize.height();

        //Save
        int state = g2d.save();

        boolean canShadow = shape.isShadowOK();
        boolean canFill = shape.isFillOK();
        boolean hasLine = shape.isStrokeOK();
        final boolean actuallyPictureType = ShapeTypeUtil.isPictureType(type);
        // A picture shape is filled and stroked only as its formats define it
        if (actuallyPictureType) {
            // For pictures, fill and line are narrowed further. With a resolve parent the format's
            // flag decides; otherwise the format must also be defined on the shape itself.
            canFill &= shape.getResolveParent() != null ? shape.getFillFormat().getBooleanProperty(FillFormat.filled)
                    : (shape.isDefined(IShape.FILL_FORMAT) && shape.getFillFormat().getBooleanProperty(FillFormat.filled));
            hasLine &= shape.getResolveParent() != null ? shape.getLineFormat().getBooleanProperty(LineFormat.visible)
                    : (shape.isDefined(IShape.LINE_FORMAT) && shape.getLineFormat().getBooleanProperty(LineFormat.visible));
        }

        // Draw the shadow here when it is defined on the shape or there is no effect module.
        if (canShadow && (shape.isDefined(IShape.OUTER_SHADOW_FORMAT) || !ImageEffects.isAvailable())) {
            // The body shadow is drawn here only when its format rotates with the shape, and it
            // comes before the body so that the fill covers it.
            OuterShadowFormat shadowFormat = shape.getOuterShadowFormat();
            if (shadowFormat != null && shadowFormat.getBooleanProperty(OuterShadowFormat.ROTATE_WITH_SHAPE)) {
                //Draw the shadow first.
                drawOuterShadow(g2d, shape, shadowFormat, width, height, scale, actuallyPictureType);
            }
        }

        // This nested save limits the shape matrix to fill, picture and line; text is drawn after
        // restoring it, under its own text matrix.
        int body_state = g2d.save();

        final Matrix trans = getShapeMatrix(width, height);

        //Transformation by shape property
        if (!trans.isIdentity()) {
            g2d.concat(trans);
        }

        // A zero width or height skips fill and picture, but the line is still attempted.
        if (width != 0 && height != 0) {
            // The fillBlock label lets a failed paint leave the fill step early while the picture
            // and line are still drawn.
            fillBlock: {
            if (canFill) {
                
                IShape rip = resolveContainerShape(shape);
                FillFormat fill = rip.getFillFormat();
                if (fill.getBooleanProperty(FillFormat.filled)) {
                    // Fill type value 12 inside a group, without an outer shadow, is filled in the
                    // group's coordinate space: the shape's path becomes the clip and the group's
                    // outer bounds are painted, so one fill spans the group's members.
                    if (shape.getFillFormat().getIntProperty(FillFormat.intKey1)
                            == 12 && groupRenderer != null && !ShapeTypeUtil.hasOuterShadow(shape)) {
                        Path path = getFillPath(width, height);
                        if (path != null) {
                            int clip_state = g2d.save();
                            // From O onward the single-argument intersect clip is used; the
                            // Region.Op form is kept to older levels, since newer API levels
                            // restrict clip ops to intersect and difference.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                g2d.clipPath(path);
                            } else {
                                g2d.clipPath(path, Region.Op.REPLACE);
                            }
                            // On print or cache canvases the current matrix is undone by
                            // concatenating its inverse, and then the group matrix is applied,
                            // reaching the same result as setMatrix through concatenation alone.
                            if (PrintUtils.isPrintOrCache(g2d)) {
                                Matrix lastM = new Matrix();
                                Matrix currM = g2d.getMatrix();
                                currM.invert(lastM);
                                g2d.concat(lastM);
                                g2d.concat(groupRenderer.getCanvasMatrix());
                            } else {
                                g2d.setMatrix(groupRenderer.getCanvasMatrix());
                            }
                            Rectangle tempBounds = groupRenderer.getOuterBounds(false);
                            IShape tmpShape = resolveContainerShape(shape);
                            boolean isPropertyFill = tmpShape.getFillFormat().getIntProperty(FillFormat.intKey1) == 10;
                            // Whether the fill follows the container's own transform depends on
                            // the gradient's rotate flag for fill type value 10, and on the blip
                            // visible flag otherwise.
                            boolean rotationWithShape = isPropertyFill ? tmpShape.getFillFormat().getGradient().rotWithShape : tmpShape.getBlipFormat().getBooleanProperty(BlipFormat.visible);
                            // With rotation, the group-relative bounds and the container shape's
                            // matrix are applied; otherwise only the offset of the outer bounds is
                            // used.
                            if (rotationWithShape) {
                                Rectangle shapeBounds = groupRenderer.getRelativeBounds(tempBounds);
                                g2d.translate(shapeBounds.x, shapeBounds.y);
                                Matrix matrix = TransformUtil.getShapeMatrix(tmpShape, shapeBounds.width, shapeBounds.height);
                                g2d.concat(matrix);
                               
                            } else {
                                g2d.translate(tempBounds.x, tempBounds.y);
                            }
                            
                            com.tf.awt.geom.GeneralPath shape_outline = GeometryUtils.obtainPath(new Rectangle(0, 0, tempBounds.width, tempBounds.height));

                            Path shape_path = ShapePathFactory.createRectPath(0, tempBounds.width, tempBounds.height);
                           
                            Paint filledPaint = PaintPool.obtain();
                            // Canvas-capable targets paint the rect directly; other targets get
                            // the fill rasterised at one fifth size by drawFillBitmap.
                            if (TfPdfDocument.canDrawCanvas(g2d)) {
                                filledPaint = ShapePaints.applyFillPaint(g2d, tmpShape, fill, tempBounds.width, tempBounds.height,
                                        cancelInfo, filledPaint, shape_outline, shape_path);
                                // A null paint means the fill could not be built: the clip is
                                // restored, the outline released, and the rest of the fill step
                                // skipped.
                                if (filledPaint == null) {
                                    g2d.restoreToCount(clip_state);
                                    GeometryUtils.releasePath(shape_outline);
                                    break fillBlock;
                                }
                                g2d.drawRect(0.0f, 0.0f, tempBounds.width, tempBounds.height, filledPaint);
                            } else {                                
                                drawFillBitmap(g2d, shape, fill, tempBounds.width, tempBounds.height, filledPaint, shape_outline, shape_path);
                            }
                            
                            g2d.restoreToCount(clip_state);
                  
                            // Type-specific decoration is drawn after the clip is restored, so it
                            // is back under the shape matrix.
                            FillRenderer renderer = FillRenderer.forShapeType(shape.getShapeType());
                            if (renderer != null) {
                                renderer.draw(g2d, shape, width, height);
                            }
                            GeometryUtils.releasePath(shape_outline);
                            PaintPool.recycle(filledPaint);
                        }
                    } else {
                        // Any other fill is painted along the shape's own fill path.
                        drawFillWithPath(g2d, shape, fill, width, height, false);
                    }
                }
            }
            }
            
            // Pictures are drawn over the fill, still inside the shape matrix.
            if (actuallyPictureType) {
                drawBlip(g2d, shape, shape.getBlipFormat(), width, height);
            }
        }

        //Draw the line and arrow for body
        if (hasLine) {
            // The line is drawn after fill and picture so that it stays on top.
            drawLine(g2d, shape, shape.getLineFormat(), width, height, scale);
        }

        g2d.restoreToCount(body_state);

        //After fill and line, draw the text of the shape.
        boolean hasTextBody = ShapeTypeUtil.isFillableType(type);

        // Text is drawn only for fillable types and when layoutShape is true; by now the shape
        // matrix has been restored, so only the text matrix applies.
        if (hasTextBody && layoutShape) {
            ShapeClientTextbox textBox = shape.getClientTextbox();
            if (textBox != null) {
                final TextFormat format = shape.getTextFormat();
                //Draw the text
                Matrix textTrans = TransformUtil.getTextMatrix(shape, format, width, height);
                if (!textTrans.isIdentity()) {
                    g2d.concat(textTrans);
                }

                drawTextScaled(g2d, shape, format, textBox, (int)width, (int)height, cancelInfo, scale);
            } else {
                isTextShape(shape);
            }
        }

		g2d.restoreToCount(state);
	}

    /**
     * Uses the same fillable-type test that drawShapeBody applies to text bodies.
     */
    private static boolean isTextShape(IShape shape) {
        return ShapeTypeUtil.isFillableType(shape.getShapeType());
    }

	/**
	 * Draws the shadow.
	 * @param g2d
	 * @param shape
	 * @param format
	 * @param width
	 * @param height
	 * @param scale
	 * @param isPicture
	 */
	public void drawOuterShadow(Canvas g2d, IShape shape, OuterShadowFormat format, 
	        float width, float height, float scale, boolean isPicture) {
		// Uses the cached shape matrix, so the shadow follows the same rotation and flip as the
		// body.
		Matrix trans = getShapeMatrix(width, height);

		boolean hasFill = true;
		boolean hasline = true;
		
		// Pictures always supply a fill outline for the shadow; other shapes need fill allowed and
		// the filled flag set.
		if (isPicture) {
		    hasFill &= true;
		}else{
		    hasFill &= shape.isFillOK() && shape.getFillFormat().getBooleanProperty(FillFormat.filled);
		}
		
		
		hasline &= shape.isStrokeOK() && shape.getLineFormat().getBooleanProperty(LineFormat.visible);

		// Paths are built only for the parts that exist, with null standing for an absent part;
		// the head and tail paths are passed as the line and arrow outlines.
		Path fillPath = hasFill ? getFillPath(width, height) : null;
		Path strokePath = hasline ? getHeadPath(width, height) : null;
		Path arrowPath = hasline ? getTailPath(width, height) : null;
		
		OuterShadowPainter.draw(g2d, shape, format, width, height, 
		        trans, fillPath, strokePath, arrowPath, scale, cancelInfo);
	}

	/**
	* Draw the picture (blipFormat).
	* @param g2d
	* @param shape
	* @param blipFormat
	* @param width
	* @param height
	*/
	public void drawBlip(Canvas g2d, IShape shape, BlipFormat blipFormat, float width, float height) {
	    Drawable drawable;
	    // Print and cache canvases get a bitmap requested with the shape's aspect ratio and
	    // wrapped in a drawable, while screen drawing asks for a drawable directly. drawShapeBody
	    // only calls this with non-zero sizes.
	    if (PrintUtils.isPrintOrCache(g2d)) {
	        Bitmap bitmap = DrawingImageManager.getBitmap(blipFormat.getIntProperty(BlipFormat.blipIndex), shape, cancelInfo, width/height);
	        drawable = new BitmapDrawable(Resources.getSystem(), bitmap);
	    } else {	        
	        drawable = DrawingImageManager.getDrawable(blipFormat.getIntProperty(BlipFormat.blipIndex), shape, false, cancelInfo);
	    }
		drawBlipDrawable(g2d, blipFormat, width, height, drawable);

	}
	
	/** 
	 * Fills the fill path of the shape.
	 */
	private void drawFillWithPath(Canvas g2d, IShape shape, Format format, float width, float height, boolean onLine) {

		Path fillPath = getFillPath(width, height);
		
		if (fillPath != null) {
		    
		    // With the blip visible flag set, the fill is painted along the path, either directly
		    // or through a downscaled bitmap; otherwise the code below clips to the path and
		    // paints a bounding rect.
		    if (shape.getBlipFormat().getBooleanProperty(BlipFormat.visible)) {

                // Only AutoShapes get an AWT outline; for other shapes the paint helpers receive
                // null.
                com.tf.awt.geom.GeneralPath outline = shape instanceof AutoShape 
                        ? createOutline(0, width, height) : null;

                Paint paint = PaintPool.obtain();
                        
                boolean useCanvas = TfPdfDocument.canDrawFallback(g2d);
                FillFormat fillformat = (FillFormat)format;
                int type = fillformat.getIntProperty(FillFormat.intKey1);

                // Print or cache output forces direct drawing, except for fill type values 10, 3
                // and 2, which keep the fallback decision.
                if (PrintUtils.isPrintOrCache(g2d) && type != 10 && type != 3 && type != 2) {
                    useCanvas = true;
                }
                
                if(useCanvas){
                    paint = ShapePaints.applyFillPaint(g2d, shape, fillformat, width, height, cancelInfo, paint, outline, fillPath);
                }
                
                // A null paint skips the drawing, but the decoration renderer below still runs.
                if(paint != null){
                    if(useCanvas){
                        g2d.drawPath(fillPath, paint);
                    }else{                        
                        drawFillBitmap(g2d, shape, fillformat, width, height, paint, outline, fillPath);
                    }
                }
                
                if (outline != null) {
                    GeometryUtils.releasePath(outline);
                }

                FillRenderer renderer = FillRenderer.forShapeType(shape.getShapeType());
                if (renderer != null) {
                    renderer.draw(g2d, shape, width, height);
                }
                if(paint != null){
                    PaintPool.recycle(paint);
                }
                return;
                
            }
		    
		    // The clip keeps the bounding-rect fill inside the shape's fill path.
		    int save = g2d.save();
            
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                g2d.clipPath(fillPath);
            } else {
                g2d.clipPath(fillPath, Region.Op.REPLACE);
            }
			
			com.tf.awt.geom.GeneralPath outline = shape instanceof AutoShape 
			        ? createOutline(0, width, height) : null;
			
			Rectangle shapeBounds;
					
					// In a group without an outer shadow, the root renderer's canvas matrix
					// replaces the current one, so the bounds below are computed in root
					// coordinates.
					if (groupRenderer != null && !ShapeTypeUtil.hasOuterShadow(shape)) {
						GroupShapeRenderer<GroupShape> renderer = groupRenderer;
						while (renderer.getParent() != null)
						    renderer = renderer.getParent();
						// Use the canvas matrix of the root renderer
						if(PrintUtils.isPrintOrCache(g2d)){
						    Matrix lastM = new Matrix();
                            Matrix currM = g2d.getMatrix();
                            currM.invert(lastM);
                            g2d.concat(lastM);
						    g2d.concat(renderer.getCanvasMatrix());
						}
						else{
						    g2d.setMatrix(renderer.getCanvasMatrix());
						}
	                
						// For group-relative bounds, the outline is rebuilt from the shape's
						// resolved group rectangle and the clip bounds.
						if(shape.getBounds() instanceof GroupBounds) {
							Rectangle temp = ((GroupBounds)shape.getBounds()).getBounds(shape);
							if (outline != null) {
								GeometryUtils.releasePath(outline);
							}
							outline = ShapePathFactory.createAwtPath(shape, 0, temp, clipBounds);
						}
						
						// The group's accumulated transform plus the shape's own transform about
						// the clip bounds' centre maps the outline; its integer bounding box gives
						// both the paint area and the translation.
						AffineTransform trans = groupRenderer.concatTransform(groupRenderer, null);
						trans.concatenate(ShapeTransforms.buildTransform(shape, clipBounds.getCenterX(), clipBounds.getCenterY()));
						shapeBounds = trans.createTransformedShape(outline).getBounds();
						g2d.translate(shapeBounds.x, shapeBounds.y);
					} else {
						// Outside a group, the flipped shape matrix is applied and the outline is
						// transformed about the centre of the width-by-height box; for example,
						// 100 by 60 turns about (50, 30).
						g2d.concat(TransformUtil.getFlippedShapeMatrix(shape, width, height, true));
						shapeBounds = new Rectangle(0, 0, (int) width, (int) height);
						shapeBounds = ShapeTransforms.buildTransform(shape, shapeBounds.getCenterX(), shapeBounds.getCenterY()).createTransformedShape(outline).getBounds();
						g2d.translate(shapeBounds.x, shapeBounds.y);
					}

			Paint p = PaintPool.obtain();
			
			// The fill paint is built for the size of the transformed bounds, and drawing a rect
			// from the origin covers that area while the clip trims it to the shape.
			Paint adjustedPaint = ShapePaints.applyFillPaint(g2d, shape, (FillFormat) format, shapeBounds.width, shapeBounds.height, cancelInfo, p, outline, fillPath);
			if (adjustedPaint != null) {
			    g2d.drawRect(0.0f, 0.0f, shapeBounds.width, shapeBounds.height, adjustedPaint);
			}
			g2d.restoreToCount(save);
			
			FillRenderer renderer = FillRenderer.forShapeType(shape.getShapeType());
			if (renderer != null) {
				// draw something additional.
				renderer.draw(g2d, shape, width, height);
			}
			PaintPool.recycle(adjustedPaint);
		}
	}
	
	 /**
     * Draws the picture (drawable).
     * @param g2d
     * @param format the blip format giving the crop ratio
     * @param width
     * @param height
     * @param drawable source drawable
     */
    protected final void drawBlipDrawable(Canvas g2d, BlipFormat format, float width, float height, Drawable drawable) {
        if (drawable != null) {
            // Ratio bounds crop the picture: scaling by one over the kept fraction and shifting by
            // the cropped offset stretches the kept part over the box. Example: left 0.1, right
            // 0.9 and width 200 give sizeX 1.25 and dx -20, so source x 20 to 180 fills 0 to 200.
            final RatioBounds rb = format.getRatioBounds();
            double left = rb.left;
            double top = rb.top;
            double right = rb.right;
            double bottom = rb.bottom;
            final float sizeX = (float) (1 / (right - left));
            final float sizeY = (float) (1 / (bottom - top));

            final float dx = (float) -(width * left);
            final float dy = (float) -(height * top);

            // Drawable-capable canvases draw at full size, clipped to the fill path or, when no
            // path exists, to the box; the save here is balanced by the restore after drawing.
            if (TfPdfDocument.canDrawCanvas(g2d)) {
            	// The recording canvas keeps the source bitmap
            	if (g2d instanceof RecordingCanvas && drawable instanceof BitmapDrawable) {
        			// A recording canvas also registers the source bitmap with its recorder before
        			// drawing.
        			Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
                    ((RecordingCanvas) g2d).recorder.addBitmap(bm);
            	}
            	g2d.save();
                Path fillPath = getFillPath(width, height);
                if(fillPath != null){
                    g2d.clipPath(fillPath);
                }else{
                    g2d.clipRect(0.0f, 0.0f, width , height);
                }
                g2d.scale(sizeX, sizeY);
                g2d.translate(dx, dy);
                drawable.setBounds(0, 0, (int)width, (int)height);
                drawable.draw(g2d);
                
                g2d.restore();
            	
            } else {
                

                // Other canvases get a one-fifth raster. A 200 by 100 box becomes a 40 by 20
                // bitmap drawn back with a 5x matrix, and each side is at least one pixel.
                float scaleFactor = 0.2f;
                float inverScaler = 1f / scaleFactor;

                int w = Math.max(1, (int) (width * scaleFactor));
                int h = Math.max(1, (int) (height * scaleFactor));

                Bitmap bouffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                Canvas canvasTemp = new Canvas(bouffer);
                Paint p = new Paint();
                
                canvasTemp.clipRect(0, 0, w, h);
                canvasTemp.scale(sizeX, sizeY);
                // Here the crop offsets are applied in bitmap pixels, using w and h instead of the
                // logical size.
                canvasTemp.translate((float) -(left * w), (float) -(top * h));

                drawable.setBounds(0, 0, w, h);
                drawable.draw(canvasTemp);
               
                Matrix scale = new Matrix();
                scale.setScale(inverScaler, inverScaler);

                g2d.drawBitmap(bouffer, scale, p);
                bouffer.recycle();
            }

        }
    }

	
	/**
	 * Draw the line of the shape
	 * @param g2d
	 * @param shape
	 * @param format
	 * @param width
	 * @param geigth
	 * @param scale
	 */
	public void drawLine(Canvas g2d, IShape shape, LineFormat format, float width, float geigth, float scale) {
	    // An invisible line returns before any path is built.
	    if (!format.getBooleanProperty(LineFormat.visible)) {
			return;
		}
		Path strokePath = getStrokePath(width, geigth);
		Path headPath = getHeadPath(width, geigth);
		Path tailPath = getTailPath(width, geigth);


        CancelInfo cf = cancelInfo;

		// With arrowheads, only the head and tail paths are stroked. Each is capped as open unless
		// PathMeasure reports its first contour closed.
		if (format.hasArrowhead()) {
		    Paint paint = ShapePaints.createLinePaint(g2d, shape, format, scale, cf);
		    if(headPath != null){
		        LineStyleRenderer.drawLine(g2d, format, headPath, paint, !new PathMeasure(headPath, false).isClosed());
		    }
		    if(tailPath != null){
		        LineStyleRenderer.drawLine(g2d, format, tailPath, paint, !new PathMeasure(tailPath, false).isClosed());
		    }
		}else if (strokePath != null) {
		    // Without arrowheads the stroke path is drawn, with its width scaled by the render
		    // scale through scaleLineWidth.
		    Paint paint = ShapePaints.createLinePaint(g2d, shape, format, scale, cf);
		    float lineWidth = ShapePaints.scaleLineWidth(format.getDoubleProperty(LineFormat.lineWidth), scale);

		    // Canvas-capable targets draw compound lines through LineStyleRenderer; other targets
		    // build them below with XOR passes.
		    if (TfPdfDocument.canDrawCanvas(g2d)) {
		        LineStyleRenderer.drawPathOutline(g2d, paint, 
		                format.getIntProperty(LineFormat.compoundType), 
		                strokePath, lineWidth);
		    } else {


		        int pathType = format.getIntProperty(LineFormat.compoundType);
		        // work_pen copies the paint before its shader is removed, so the whole-path stroke
		        // keeps the shader while the XOR passes use plain colour.
		        Xfermode originalXfermode = paint.getXfermode();
		        Paint work_pen = new Paint(paint);

		        paint.setShader(null);
		       
		        switch (pathType) {
		            // For compound type values 1 to 3, a full-width stroke goes into a bitmap and
		            // an XOR stroke of one third width clears its centre, leaving two bands. That
		            // bitmap is drawn, and the case then falls through to also stroke the path
		            // with work_pen.
		            case 1:
		            case 2:
		            case 3: {
		                RectF bounds = new RectF();
		                strokePath.computeBounds(bounds, true);
		                // The bitmap is padded by the line width so that half a stroke fits on
		                // each side. Bounds left 10 with width 6 translates by -7, and the bitmap
		                // is drawn back at 7.
		                Bitmap bm = Bitmap.createBitmap((int) (bounds.width() + lineWidth), (int) (bounds.height() + lineWidth),
		                        Bitmap.Config.ARGB_8888);
		                Canvas tmpG2d = new Canvas(bm);
		                float linewidht3 = lineWidth / 2;
		                tmpG2d.translate(linewidht3 - bounds.left, linewidht3 - bounds.top);
		                paint.setStrokeWidth(lineWidth);
		                tmpG2d.drawPath(strokePath, paint);
		                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
		                paint.setStrokeWidth(lineWidth / 3);
		                tmpG2d.drawPath(strokePath, paint);
		                g2d.drawBitmap(bm, bounds.left - linewidht3, bounds.top - linewidht3, null);
		            }
		            // falls through to draw the whole pen
		            default: {
		                g2d.drawPath(strokePath, work_pen);
		                break;
		            }

		            // Type value 4 uses three passes: XOR at two thirds clears the middle, then
		            // XOR at one third refills the centre, leaving three bands. This case breaks
		            // without the work_pen stroke.
		            case 4: {
		                RectF bounds = new RectF();
                        strokePath.computeBounds(bounds, true);
                        Bitmap bm = Bitmap.createBitmap((int)(bounds.width() + lineWidth),
                                (int)(bounds.height() + lineWidth), Bitmap.Config.ARGB_8888);
                        Canvas tmpG2d = new Canvas(bm);
                        float linewidht3 = lineWidth /2;
                        tmpG2d.translate(linewidht3 - bounds.left, linewidht3 - bounds.top);
                        paint.setStrokeWidth(lineWidth );
                        tmpG2d.drawPath(strokePath, paint);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                        paint.setStrokeWidth(2*lineWidth / 3);
                        tmpG2d.drawPath(strokePath, paint);
                        paint.setStrokeWidth(lineWidth / 3);
                        tmpG2d.drawPath(strokePath, paint);
                        g2d.drawBitmap(bm, bounds.left - linewidht3, bounds.top - linewidht3, null);
                        break;
		            }

		        }
		        
		        paint.setXfermode(originalXfermode);

		    }
		}
    }

	private void drawFillBitmap(Canvas g2d, IShape shape, FillFormat format, float width, float height, 
	        Paint paint, com.tf.awt.geom.GeneralPath outline, Path localBoundPath) {
	    
	    // Print canvases shrink the outline for square fills, and print or cache canvases also
	    // look up and store bitmaps keyed by shape and size.
	    boolean isPrint = PrintUtils.isPrint(g2d);
	    boolean isPrintOrCache = PrintUtils.isPrintOrCache(g2d);
        Bitmap bitmap = null;
        
        if (isPrintOrCache) {
            GradientFillKey key = new GradientFillKey(shape, width, height);
            bitmap = DrawingImageManager.getAdditionalCache().get(key);
        }
        
        boolean issquare = false;
        
        // A fill path that is a plain rect, or fill type value 10, counts as square. Square fills
        // are built directly at one fifth size; others are built at full size and the canvas is
        // scaled down before drawing.
        if(localBoundPath.isRect(new RectF()) || (format.getIntProperty(
                FillFormat.intKey1) == 10)){
            issquare = true;
        }
        
        if(bitmap == null) {
            com.tf.awt.geom.GeneralPath outlineSquare = outline;
            
            if((isPrint || isPrintOrCache) && issquare) {
                
                AffineTransform scaleTransform = AffineTransform.getScaleInstance(0.2f, 0.2f);
                outlineSquare = new com.tf.awt.geom.GeneralPath(scaleTransform.createTransformedShape(outline));
                
                // For fill type value 10 the path is also scaled to one fifth so that it matches
                // the shrunk bitmap.
                if(format.getIntProperty(FillFormat.intKey1) == 10) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(0.2f,0.2f);
                    // This scales a copy of the caller's path, so the cached path keeps its size.
                    localBoundPath = new Path(localBoundPath);
                    localBoundPath.transform(matrix);
                }
            }

            // The bitmap is one fifth of the logical size and at least one pixel per side: 300 by
            // 150 gives 60 by 30, while a width of 3 gives 0.6, which is raised to 1.
            float scaledWidth = width * 0.2f;
            int metafileWidth = Math.max(1, (int) scaledWidth);
            float scaledHeight = height * 0.2f;
            int metafileHeight = Math.max(1, (int) scaledHeight);

            bitmap = Bitmap.createBitmap(metafileWidth, metafileHeight,
                    Bitmap.Config.ARGB_8888);
            
            Canvas bitmapGraphics = new Canvas(bitmap);
            Paint paintCopy = new Paint(paint);
            Paint filledPaint = null;
            if(issquare) {
                filledPaint = ShapePaints.applyFillPaint(bitmapGraphics, shape, format, scaledWidth,
                        scaledHeight, cancelInfo, paintCopy, outlineSquare, localBoundPath);
            } else {
               
                filledPaint = ShapePaints.applyFillPaint(bitmapGraphics, shape, format, width,
                        height, cancelInfo, paintCopy, outlineSquare, localBoundPath);
            }
            
            // A null paint leaves the bitmap transparent, but it is still cached and drawn.
            if(filledPaint != null){
                if(!issquare){
                    bitmapGraphics.scale(0.2f,0.2f);
                }
                bitmapGraphics.drawPath(localBoundPath, filledPaint);
            }
            
            // Only print or cache canvases store the bitmap, which is why they skip the recycle
            // below; screen drawing recycles it after use.
            if(isPrintOrCache) {
                GradientFillKey key = new GradientFillKey(shape, width, height);
                DrawingImageManager.getAdditionalCache().put(key, bitmap);
            }
        }

      // Scaling by 5 undoes the one-fifth raster, so 60 by 30 pixels cover 300 by 150 units.
      Matrix matrix = new Matrix();
      matrix.setScale(5,5);
      g2d.drawBitmap(bitmap, matrix, paint);
      if(!isPrintOrCache) {
          bitmap.recycle();
      }
    }
	
	/**
	 * Draw the text in the shape.
	 */
	public void drawText(Canvas g2d, IShape shape, TextFormat textFormat, ShapeClientTextbox textbox,
			int width, int height, CancelInfo cf) {
	    // Nothing is drawn until setShapeTextRenderer supplies a renderer, which receives the
	    // shape and the integer size.
	    if(textRenderer != null){
	        textRenderer.drawText(g2d, shape, width, height);
	    }
	}

	/**
	 * Passes straight to drawText; no extra scaling is applied at this level.
	 */
	public void drawTextScaled(Canvas g, IShape shape, TextFormat textFormat,
			ShapeClientTextbox textbox, int width, int height,
			CancelInfo cf, float scale) {
		drawText(g, shape, textFormat, textbox, width, height, cf);
	}

    protected final void drawClientText(Canvas g2d, IShape shape, float width, float height, float scale) {

        ShapeClientTextbox textbox = shape.getClientTextbox();

        if (textbox != null) {

            TextFormat format = shape.getTextFormat();

            // The text matrix is applied first; a cancelled render then throws
            // DrawingRenderingCanceledException before any text is drawn.
            Matrix m = TransformUtil.getTextMatrix(shape, format, width, height);
            if (!m.isIdentity() && g2d != null) {
                g2d.concat(m);
            }

            if (isCancelled()) {
                throw new DrawingRenderingCanceledException();
            }

            //Draw the text
            drawTextScaled(g2d, shape, format, textbox, (int) width, (int) height, cancelInfo, scale);
            
        } else {
            // Text-capable shapes without a textbox still honour cancellation.
            if (isTextShape(shape)) {
                if (isCancelled()) {
                    throw new DrawingRenderingCanceledException();
                }
            }
        }
    }
	
	/**
	 * Returns the shape matrix that is transformation matrix.  
	 */
	protected final Matrix getShapeMatrix(float width, float height) {
	    // Built once per cached size and shared by body, shadow and fill. Only a rect size change
	    // in resetCacheIfSizeChanged rebuilds it, even if a different width and height are passed
	    // here.
	    if (shapeMatrix == null) {
	        shapeMatrix = TransformUtil.getShapeMatrix(shape, width, height);
	    }
	    return shapeMatrix;
	}
	
	protected final Path getFillPath(float width, float height) {
        // Path type 0 is used as the fill path. Like the other three getters, it reuses the cached
        // path until the rect size changes.
        if(fillPath == null) {
            fillPath = createPath(0, width, height);
        }
        return fillPath;
    }

    protected final Path getStrokePath(float width, float height) {
        // Path type 1 is the stroke that drawLine uses when there are no arrowheads.
        if(strokePath == null) {
            strokePath = createPath(1, width, height);
        }
        return strokePath;
    }

    protected final Path getHeadPath(float width, float height) {
        // Path type 2 serves as the head outline for arrow lines and the shadow.
        if(headPath == null) {
            headPath = createPath(2, width, height);
        }
        return headPath;
    }

    protected final Path getTailPath(float width, float height) {
        // Path type 3 serves as the tail outline for arrow lines and the shadow.
        if(tailPath == null) {
            tailPath = createPath(3, width, height);
        }
        return tailPath;
    }

	private int getCachedWidth() {
	    // Falls back to the shape's own bounds only while no size is cached; once a draw has
	    // recorded the rect size, that size is returned instead.
	    if(cachedWidth < 0) {
	        computeSize();
	    }
	    return cachedWidth;
    }

    private int getCachedHeight() {
        if(cachedHeight < 0) {
            computeSize();
        }
        return cachedHeight;
    }

    /**
     * Computes the size of this shape and saves it to the cache.
     */
    private void computeSize() {
        IShape shape = this.shape;
        ShapeBounds shapeBounds = shape.getBounds();
        Rectangle2D shapeObjectBounds;
        // Shapes with group-relative bounds resolve them through their group; others use their
        // coordinate space. Fractions are truncated and negatives clamped, so 12.7 by -3 gives 12
        // by 0.
        if (shapeBounds instanceof GroupBounds) {
            shapeObjectBounds = ((GroupBounds)shapeBounds).getBounds(shape);
        } else {
            shapeObjectBounds = shape.getCoordinateSpace().space;
        }
        cachedWidth = Math.max(0, (int) shapeObjectBounds.getWidth());
        cachedHeight = Math.max(0, (int) shapeObjectBounds.getHeight());
    }

    /**
     * Creates the path of the given type for the logical size.
     * @param type
     * @param width
     * @param height
     * @return the path
     */
    private Path createPath(int type, float width, float height) {
        // Both boxes start at the origin: one has the cached object size, the other the requested
        // logical size, and the factory receives both with the path type.
        int objectWidth = getCachedWidth();
        int objectHeight = getCachedHeight();

        Rectangle bounds = new Rectangle(0, 0, objectWidth, objectHeight);
        Rectangle2D.Float logicalSize = new Rectangle2D.Float(0, 0, width, height);

        return ShapePathFactory.createPath(shape, type, bounds, logicalSize);
    }

    /**
     * Builds the same two origin boxes as createPath but returns an AWT outline that is not
     * cached; callers in this class release it through GeometryUtils.
     */
    protected final com.tf.awt.geom.GeneralPath createOutline(int type, float width, float height) {
        int objectWidth = getCachedWidth();
        int objectHeight = getCachedHeight();

        Rectangle bounds = new Rectangle(0, 0, objectWidth, objectHeight);
        Rectangle2D.Float logicalSize = new Rectangle2D.Float(0, 0, width, height);

        return ShapePathFactory.createAwtPath(shape, type, bounds, logicalSize);
    }

    /**
     * Set the cancel information
     * @param cancelInfo the cancelInfo to set
     */
    @Override
    public void setCancelInfo(CancelInfo cancelInfo) {
        // Takes effect on the next check in drawClientText and on later helper calls that receive
        // it.
        this.cancelInfo = cancelInfo;
    }

    private boolean isCancelled() {
        return cancelInfo != null && cancelInfo.isCanceled();
    }

	@Override
	public final void setParent(GroupShapeRenderer<com.tf.drawing.GroupShape> parent) {
		// A non-null parent makes fill type value 12 and the bounding-rect fill work in group
		// coordinates; null keeps drawing in the shape's own space.
		this.groupRenderer = parent;
	}
	
	@Override
    public final GroupShapeRenderer<com.tf.drawing.GroupShape> getParent() {
		return groupRenderer;
	}
	
	@Override
	public final void setBounds(Rectangle bounds) {
		// These bounds supply the outline box and the transform centre for group fills in
		// drawFillWithPath.
		clipBounds = bounds;		
	}
	
	@Override
	public final Rectangle getBounds() {
		return clipBounds;
	}
	
	private IShape resolveContainerShape(IShape shape){
	    IShape tmp = shape;
	    // Walks up through group containers while the fill type value is 12 and returns the first
	    // shape that breaks the chain. Example: a member with 12 in group A with 12, inside group
	    // B with another value, returns B; a top-level shape returns itself.
	    while(tmp.getFillFormat().getIntProperty(FillFormat.intKey1) == 12
	            && tmp.getContainer() instanceof GroupShape){
	        tmp = (GroupShape)tmp.getContainer();
	    }
	    return tmp;
	}
	
    /**
     * Set the draw text renderer
     */
    @Override
    public void setShapeTextRenderer(ShapeTextRenderer textRenderer) {
        this.textRenderer = textRenderer;
    }

}
