/*
 * Shows an interactive crop editor over a picture shape. After a size change, initTrackers derives
 * a CropState from the shape's crop ratios and builds two CropTrackers: id 0 for the full,
 * uncropped image and id 1 for the crop frame. Touches select one tracker and forward drags to it,
 * and onDraw lets each tracker draw itself. drawBackground and drawCroppedShape paint the dimmed
 * full image and the opaque cropped part, both rotated with the shape. setTarget, setHandler,
 * setScale, setParentsSize and setScroll feed initTrackers, and target must be set before it runs.
 */
package com.tf.thinkdroid.drawing.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.PictureStore;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;

import java.util.ArrayList;

public class CropView extends ImageView {
    IShape target;
    private Bitmap sourceBitmap;

    private float lastX;
    private float lastY;
    Rect viewRect;
    CropState cropState;

    /**
     * The preview is added first and the frame second; touch tests run from the end, so the frame
     * wins where both are hit.
     */
    ArrayList<CropTracker> trackers = new ArrayList<CropTracker>();
    protected CropTracker activeTracker = null;
    private Bitmap shapeBitmap = null;
    float scale = 1.0f;
    float rotation = 0;
    private final Handler handler = new Handler();
    int scrollX = 0;
    int scrollY = 0;
    boolean octangularResize = false;

    /**
     * Size of the parent content; when both are non-zero, initTrackers derives the zoom from them
     * instead of from scale.
     */
    float parentWidth = 0.0f;
    float parentHeight = 0.0f;

    private Rect clipRect = null;
    private Paint strokePaint = new Paint();
    private Paint bitmapPaint = new Paint();
    private DismissListener dismissListener;

    public CropView(Context context) {
        super(context);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public CropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setOnDissmissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setParentsSize(float width, float height) {
        this.parentWidth = width;
        this.parentHeight = height;
    }

    /**
     * The bitmap is loaded only while shapeBitmap is still null. The target must be non-null,
     * because its rotation is read unconditionally.
     */
    public void setTarget(IShape target) {
        this.target = target;

        if (shapeBitmap == null && this.target != null) {
            shapeBitmap = loadShapeBitmap(this.target);
        }

        rotation = (float) this.target.getRotation();

        if (strokePaint != null) {
            strokePaint.setStrokeWidth(6);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(Color.RED);
        }
    }

    public void setScroll(int scrollX, int scrollY) {
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

    /**
     * Bitmap that initTrackers hands to the preview tracker (id 0).
     */
    public void setHandler(Bitmap handleBitmap) {
        this.sourceBitmap = handleBitmap;
    }

    public void setShapeOctangularResize(boolean value) {
        this.octangularResize = value;
    }

    /**
     * Loads a shape's bitmap
     *
     * @param target The shape in question.
     * @return The shape's bitmap or null.
     */
    private static Bitmap loadShapeBitmap(final IShape target) {
        return DrawingImageManager.getBitmap(target.getBlipFormat().getIntProperty(BlipFormat.blipIndex), target, null);
    }

    /**
     * Two calls load two separate picture lookups. initTrackers has each read the picture's size
     * from its header (TFPicture reads it on the first request).
     */
    private static TFPicture loadShapePicture(final IShape target) {
        final PictureStore blipStore = DrawingImageManager.getBlipStore(target);
        final int blipIndex = target.getBlipFormat().getIntProperty(BlipFormat.blipIndex);
        return blipStore != null ? blipStore.getPicture(blipIndex) : null;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    private void addTracker(CropTracker t) {
        trackers.add(t);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The break stops at the first hit, so only one tracker becomes active; hit code 0
                // means missed.
                for (int i = trackers.size() - 1; i >= 0; i--) {
                    CropTracker t = trackers.get(i);

                    int area = t.hitTest(x, y);
                    if (area != 0) {
                        this.activeTracker = t;
                        this.trackerHit = area;
                        setLastTouch(x, y);
                        // hit code 9 means the touch is inside the tracker
                        this.activeTracker.setModifyMode(
                                area == 9 ? CropTracker.ModifyMode.Move : CropTracker.ModifyMode.Grow);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if ((x == 0.0f && y == 0.0f) || activeTracker == null) {
                    final DismissListener dismissListener = this.dismissListener;
                } else {
                    // Resetting the mode before dropping the reference leaves the tracker idle for
                    // the next gesture.
                    if (activeTracker != null) {
                        activeTracker.setModifyMode(CropTracker.ModifyMode.None);
                        activeTracker = null;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (activeTracker != null) {
                    // lastX and lastY are updated after each drag, so the next move passes only
                    // the incremental step.
                    activeTracker.dragHandle(trackerHit, lastX, lastY, x, y);
                    setLastTouch(x, y);
                }
                break;
        }

        return true;
    }

    private void setLastTouch(float x, float y) {
        lastX = x;
        lastY = y;

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewRect = null;
        super.onSizeChanged(w, h, oldw, oldh);
        // initTrackers is posted rather than called here, so it runs on a later message loop pass.
        // viewRect was cleared above so that it is rebuilt from the new width and height.
        handler.post(new Runnable() {
            @Override
            public void run() {
                initTrackers();
            }
        });
    }

    /**
     * Discards any previous state and trackers and rebuilds both from the target's current crop
     * data, so every size change starts again from the model.
     */
    private void initTrackers() {
        if (cropState != null) {
            cropState = null;
        }
        if (trackers != null && trackers.size() != 0) {
            trackers.clear();
        }
        if (viewRect == null) {
            viewRect = new Rect(0, 0, getWidth(), getHeight());
        }
        if (cropState == null) {
            // Example: a 1000x800 view over a 500x500 parent gives max(2.0, 1.6) = 2.0. Without a
            // parent size, the value from setScale is used.
            final float zoom = parentWidth != 0.0f && parentHeight != 0.0f
                    ? Math.max(viewRect.width() / parentWidth, viewRect.height() / parentHeight)
                    : scale;
            final TFPicture picture = loadShapePicture(target);
            if (picture != null) {
                picture.getWidth();
            }
            final TFPicture loadedPicture = loadShapePicture(target);
            if (loadedPicture != null) {
                loadedPicture.getHeight();
            }
            cropState = new CropState(target, null, zoom, scrollX, scrollY);
        }

        final CropState state = cropState;
        if (state.shape != null) {
            final double left = state.ratioBounds.left;
            final double top = state.ratioBounds.top;
            final double right = state.ratioBounds.right;
            final double bottom = state.ratioBounds.bottom;
            state.boundsX = state.cropRect.x;
            state.boundsY = state.cropRect.y;
            state.boundsWidth = state.cropRect.width;
            state.boundsHeight = state.cropRect.height;
            // expand the cropped rectangle back to the full image using the crop ratios
            state.bgWidth = state.boundsWidth * (float) (1.0 / (right - left));
            state.bgHeight = state.boundsHeight * (float) (1.0 / (bottom - top));
            // Example: a crop 200 wide with ratios left 0.25 and right 0.75 gives bgWidth 200 /
            // 0.5 = 400 and bgX = boundsX - 100. The crop thus starts a quarter of the way into
            // the full image.
            state.bgX = state.boundsX - state.bgWidth * (float) left;
            state.bgY = state.boundsY - state.bgHeight * (float) top;
            if (state.shapeBounds == null) {
                state.shapeBounds = new RectF();
            }
            // Both rectangles get the same UnitConverter conversion, zoom and scroll offset, so
            // the preview and the frame stay aligned on screen.
            state.shapeBounds.left = UnitConverter.convert(0, state.boundsX, 3) * state.zoom - state.offsetX;
            state.shapeBounds.top = UnitConverter.convert(0, state.boundsY, 3) * state.zoom - state.offsetY;
            state.shapeBounds.right = state.shapeBounds.left + UnitConverter.convert(0, state.boundsWidth, 3) * state.zoom;
            state.shapeBounds.bottom = state.shapeBounds.top + UnitConverter.convert(0, state.boundsHeight, 3) * state.zoom;
            if (state.bgBounds == null) {
                state.bgBounds = new RectF();
            }
            state.bgBounds.left = UnitConverter.convert(0, state.bgX, 3) * state.zoom - state.offsetX;
            state.bgBounds.top = UnitConverter.convert(0, state.bgY, 3) * state.zoom - state.offsetY;
            state.bgBounds.right = state.bgBounds.left + UnitConverter.convert(0, state.bgWidth, 3) * state.zoom;
            state.bgBounds.bottom = state.bgBounds.top + UnitConverter.convert(0, state.bgHeight, 3) * state.zoom;

            // The preview tracker covers the full image but takes the crop frame's center as its
            // rotation pivot. drawBackground and drawCroppedShape read that pivot back.
            final RectF bgBounds = cropState.bgBounds;
            final float centerX = cropState.shapeBounds.centerX();
            final float centerY = cropState.shapeBounds.centerY();
            final CropTracker previewTracker = new CropTracker(this, 0, sourceBitmap);
            previewTracker.initialize(viewRect, new RectF(bgBounds), true, rotation);
            previewTracker.centerX = centerX;
            previewTracker.centerY = centerY;
            addTracker(previewTracker);

            final RectF shapeBounds = cropState.shapeBounds;
            // The frame tracker gets its own copy of shapeBounds; edgeEnabled follows
            // setShapeOctangularResize.
            final CropTracker frameTracker = new CropTracker(this, 1, null);
            frameTracker.edgeEnabled = octangularResize;
            frameTracker.initialize(viewRect, new RectF(shapeBounds), false, rotation);
            addTracker(frameTracker);
        }
    }

    protected static final Runtime runtime = Runtime.getRuntime();
    /**
     * Hit code from the last down event, passed to dragHandle on each move.
     */
    protected int trackerHit;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (CropTracker crop : trackers) {
            crop.draw(canvas);
        }
    }

    private Rect scratchRect = null;

    /**
     * Maps rect from view coordinates, relative to previewRect, into srcBitmap pixels, and returns
     * a mutable ARGB_8888 copy of that region, or null on failure. Example: a 400 px wide preview
     * over an 800 px bitmap gives widthRatio 0.5, so an edge 50 px inside the preview maps to
     * bitmap column 100.
     */
    private Bitmap cropBitmap(final Bitmap srcBitmap, final Rect previewRect, final Rect rect) {
        // scratchRect and clipRect are reused across calls instead of being allocated on every
        // draw.
        if (scratchRect == null) {
            scratchRect = new Rect();
        }

        scratchRect.set(rect.left - previewRect.left, rect.top - previewRect.top, rect.right - previewRect.left
                , rect.bottom - previewRect.top);

        final Rect cropRect = scratchRect;

        final float widthRatio = (float) previewRect.width() / (float) srcBitmap.getWidth();
        final float heightRatio = (float) previewRect.height() / (float) srcBitmap.getHeight();

        if (clipRect == null) {
            clipRect = new Rect();
        }

        // Each edge is floored separately, so the width and height come from the floored edges
        // rather than from the scaled size.
        clipRect.left = (int) Math.floor(cropRect.left / widthRatio);
        clipRect.right = (int) Math.floor(cropRect.right / widthRatio);
        clipRect.top = (int) Math.floor(cropRect.top / heightRatio);
        clipRect.bottom = (int) Math.floor(cropRect.bottom / heightRatio);

        final float cropWidth = clipRect.width();
        final float cropHeight = clipRect.height();

        try {
            return Bitmap.createBitmap(srcBitmap, clipRect.left, clipRect.top, (int) cropWidth, (int) cropHeight).copy(Bitmap.Config.ARGB_8888, true);
        } catch (OutOfMemoryError e) {
            // After an out-of-memory error, a collection is requested and the crop is tried once
            // more; any other failure falls through to null.
            e.printStackTrace();
            System.gc();
            try {
                return Bitmap.createBitmap(srcBitmap, clipRect.left, clipRect.top, (int) cropWidth, (int) cropHeight).copy(Bitmap.Config.ARGB_8888, true);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        } catch (Throwable exception) {
            exception.printStackTrace();
        }

        return null;
    }

    /**
     * Matches on cropMode, which initTrackers sets to 0 for the preview and 1 for the frame.
     * Returns null before initTrackers has run.
     */
    private CropTracker findTrackerById(int id) {
        for (CropTracker t : trackers) {
            if (t.cropMode == id) {
                return t;
            }
        }

        return null;
    }

    /**
     * Rounds the tracker's imageBounds to whole pixels; null when no tracker has that id.
     */
    private Rect getTrackerBounds(int key) {
        final CropTracker tracker = findTrackerById(key);
        return tracker != null ? new Rect(Math.round(tracker.imageBounds.left), Math.round(tracker.imageBounds.top),
                Math.round(tracker.imageBounds.right), Math.round(tracker.imageBounds.bottom)) : null;
    }

    /**
     * Draws the opaque part of the picture that lies inside the crop frame. When the shape is
     * rotated, the preview's position is mapped through CropMath.computeCropRect into the frame's
     * unrotated space; otherwise the preview bounds are used as they are. The overlap with the
     * frame is cut from the shape bitmap and drawn there, rotated about the frame's center.
     */
    void drawCroppedShape(Canvas canvas) {
        final float angle = rotation;
        final Rect previewRect = getTrackerBounds(0);
        final Rect cropRect_temp = getTrackerBounds(1);

        // Both trackers must exist here, since the pivot is read from tracker 0 without a null
        // check.
        final float px = findTrackerById(0).centerX;
        final float py = findTrackerById(0).centerY;

        Rect cropRect = CropMath.computeCropRect(findTrackerById(1),
                findTrackerById(0) != null ? findTrackerById(0).getImageBounds() : null, px,
                py, rotation);
        if (!isRotated()) {
            cropRect = previewRect;
        }

        // Rect.intersect leaves intersectingCrop unchanged when there is no overlap, so
        // roughIntersect guards the crop below.
        boolean roughIntersect = Rect.intersects(cropRect, cropRect_temp);
        Rect intersectingCrop = new Rect(cropRect);
        intersectingCrop.intersect(cropRect_temp);

        Bitmap bitmap = null,
                croppedBitmap = null;

        if (roughIntersect && shapeBitmap != null) {
            croppedBitmap = cropBitmap(shapeBitmap, cropRect, intersectingCrop);
        }

        if (croppedBitmap != null) {
            bitmapPaint.setAlpha(255);
            Rect src = new Rect();

            src.set(0, 0, croppedBitmap.getWidth(), croppedBitmap.getHeight());

            if (rotation != 0) {
                canvas.save();
                canvas.rotate(angle, cropRect_temp.centerX(), cropRect_temp.centerY());
            }
            try {
                canvas.drawBitmap(croppedBitmap, src, intersectingCrop, bitmapPaint);
            } catch (Exception e) {
                e.printStackTrace();
                // If the draw failed because a bitmap was recycled, the shape bitmap is reloaded
                // and the crop rebuilt before one more draw.
                try {
                    if (croppedBitmap.isRecycled() || shapeBitmap.isRecycled()) {
                        if (shapeBitmap.isRecycled()) {
                            shapeBitmap = null;
                            shapeBitmap = loadShapeBitmap(target);
                        }

                        try {
                            if (croppedBitmap.isRecycled()) {
                                bitmap = cropBitmap(shapeBitmap, cropRect, intersectingCrop);
                            } else {
                                bitmap = croppedBitmap;
                            }

                            canvas.drawBitmap(bitmap, src, intersectingCrop, bitmapPaint);
                            croppedBitmap = bitmap;
                        } catch (Exception drawError) {
                            croppedBitmap = bitmap;
                            drawError.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (rotation != 0) {
                canvas.restore();
            }
        }

        // The cropped bitmap is a new copy on each draw, so it is recycled here to free its pixels
        // at once.
        if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
            croppedBitmap.recycle();
        }
    }

    private boolean isRotated() {
        return rotation != 0;
    }

    /**
     * Draws the whole shape bitmap dimmed (alpha 85 of 255) into previewRect, rotated about the
     * preview tracker's pivot, so the image outside the crop shows faded. Draws nothing while no
     * shape bitmap is loaded.
     */
    void drawBackground(Canvas canvas, Rect previewRect) {
        final Bitmap bitmap = shapeBitmap;
        final float px = findTrackerById(0).centerX;
        final float py = findTrackerById(0).centerY;
        bitmapPaint.setAlpha(85);
        Rect src = new Rect();
        if (bitmap != null) {
            src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            if (isRotated()) {
                canvas.save();
                canvas.rotate(rotation, px, py);
            }
            try {
                canvas.drawBitmap(bitmap, src, previewRect, bitmapPaint);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // When the bitmap turns out to be recycled, it is reloaded from the target and
                    // drawn once more.
                    if (bitmap.isRecycled()) {
                        shapeBitmap.recycle();
                        shapeBitmap = null;
                        shapeBitmap = loadShapeBitmap(target);
                        canvas.drawBitmap(shapeBitmap, src, previewRect, bitmapPaint);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (isRotated()) {
                canvas.restore();
            }
        }
    }
}
