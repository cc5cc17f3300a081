/*
 * Tracks the selected drawing shapes of a sheet view on top of ShapeTracker. It binds selections,
 * updates the shapes' selected flags when the selection changes, filters touches, and draws a
 * rotated frame around the first selected shape. The dragging flag records which entry point made
 * the selection. selectAt sets it, so onSelectionChanged2 sends a shapeSelectionUpdate event to
 * the activity, while selectShape clears it so that selection stays silent. Touches on an already
 * selected shape are consumed in onDown unless that shape carries a hyperlink.
 */
package com.tf.thinkdroid.calc.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.CalcShareImage;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.util.TextSelectionResources;
import com.tf.thinkdroid.common.widget.track.SelectionListener;
import com.tf.thinkdroid.common.widget.track.ShapeTrackHost;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.drawing.view.ShapePaints;

/**
 * Selection tracker that works with selection model
 *
 */
public final class ShapeSelectionTracker extends ShapeTracker implements SelectionListener {

    private CalcViewerActivity activity;

    private float density;

    /**
     * Set by onLongPress and cleared by onActionUp, so it stays true while a long-pressed pointer
     * is still down.
     */
    public boolean longPressed;

    /**
     * Stroke paint configured in the constructor: 1.5 density-scaled pixels wide, in selection
     * color 1.
     */
    private Paint paint2;

    protected boolean dragging;

    /**
     * The shape found under the last onDown, or null; onSingleTapConfirmed checks it against the
     * current selection.
     */
    protected IShape touchedShape;

    /** {@inheritDoc} */
    @Override
    public final void setSelection(Object shapes) {
        super.bind((ShapeCollection) shapes);
    }

    /** {@inheritDoc} */
    @Override
    public final void onSelectionChanged2(Object old, Object shapes) {
        // When both selections are non-empty, only the first shape of each has its flag changed.
        // An empty old selection has all new shapes selected, and an empty new selection has all
        // old shapes deselected.
        ShapeCollection old2 = (ShapeCollection) old;
        ShapeCollection shapes2 = (ShapeCollection) shapes;
        if (old2 != null) {
            old2 = old2.subRange(0, old2.size());
        }
        if (shapes2 != null) {
            shapes2 = shapes2.subRange(0, shapes2.size());
        }
        if (shapes2 != null && shapes2.size() != 0) {
            if (old2 != null && old2.size() != 0) {
                int oldLen = old2.size();
                int selectedLen = shapes2.size();
                if (oldLen > 0)
                    old2.getShape(0).setSelected(false);
                if (selectedLen > 0)
                    shapes2.getShape(0).setSelected(true);
            } else {
                if (shapes2 != null) {
                    CalcShareImage.setAllShapesSelected(shapes2, true);
                }
            }

        } else {
            if (old2 != null) {
                CalcShareImage.setAllShapesSelected(old2, false);
            }
        }

        // notify only when the selection was made through selectAt
        if( dragging == true ) {
            // The event carries this tracker as its source and null for both values.
            activity.propertyChange(CVMutableEvent.create(this, "shapeSelectionUpdate", null, null));
        }
    }

    public ShapeSelectionTracker(CalcViewerActivity activity, ShapeTrackHost drawingView, int s) {
        super(activity, drawingView, s);
        this.activity = activity;

        this.density = activity.getResources().getDisplayMetrics().density;
        this.paint2 = ShapePaints.createDefaultPaint();
        paint2.setStrokeWidth(1.5f * density);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setColor(TextSelectionResources.getColor(1));
    }

    /**
     * Selects the given shapes without a selection update notification.
     *
     * @param shapes  selection shapes
     */
    public final void selectShape(final ShapeCollection shapes) {
        // Cleared first, so any selection change reported while binding skips the update event.
        dragging = false;
        super.bind(shapes);
    }

    /** {@inheritDoc} */
    @Override
    public final void bind(ShapeCollection collection) {
        super.bind(collection);
    }

    /** {@inheritDoc} */
    @Override
    public final void selectAt(float wx, float wy) {
        // Set before the superclass selects, so the resulting selection change notifies the
        // activity.
        dragging = true;
        super.selectAt(wx, wy);
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onPointerDown(MotionEvent event) {
       return super.onPointerDown(event);
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        final ShapeRange shapes = (ShapeRange) selection;
        // Reports the tap as handled only when the shape found in onDown belongs to the current
        // selection.
        return shapes != null && shapes.containsShape(touchedShape);
    }

    /** {@inheritDoc} */
    @Override
    protected final int hitTest(MotionEvent event) {
        return 0;
    }

    /** {@inheritDoc} 
     */
    @Override
    public final void onLongPress(MotionEvent event) {
        super.onLongPress(event);
        this.longPressed = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean onScroll(MotionEvent start, MotionEvent end, float dx, float dy) {
        return super.onScroll(start, end, dx, dy);
    }

    /**
     * {@inheritDoc} Resets the long-press flag.
     */
    @Override
    public final boolean onActionUp(MotionEvent event) {
        longPressed = false;
        return super.onActionUp(event);
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        this.touchedShape = host.findTargetAt(event.getX(), event.getY());
        if(touchedShape != null){
            final ShapeRange shapes = (ShapeRange) selection;
            if(shapes != null && shapes.shapes.size() > 0){
                /*
                 *  even if touched shape is in shapeRange,
                 *  only case that a shape has a hyperlink, super class should handle
                 */
                if( shapes.containsShape(touchedShape) && touchedShape.get(com.tf.cvcalc.doc.CVAutoShape.HYPERLINK) == null){
                    // Returning true without calling super.onDown consumes the touch for a
                    // selected shape that has no hyperlink.
                    return true;
                }
                return super.onDown(event);
            }
        }
        return super.onDown(event);
    }

    /**
     * Draws the selection frame of the first selected shape.
     * @param canvas The canvas to draw with.
     */
    @Override
    public final void draw(Canvas canvas) {
        // do not show the selection in full screen mode
        if (activity.isFullScreenMode()) return;

        // Nothing is drawn without a selection or tracked bounds, and only the first tracked
        // item's bounds are used.
        if (selection == null || trackItems == null || trackItems.size() <= 0) {
            return;
        }
        RectF rect = trackItems.get(0).bounds;

        IShape shape = ((ShapeCollection) selection).getShape(0);
        if (null == shape) {
            return;
        }

        // keep the rect at least as large as twice the radius,
        // growing it around its center if it is smaller.
        float normalLeft = rect.left;
        float normalTop = rect.top;
        float normalRight = rect.right;
        float normalBottom = rect.bottom;

        // Example with radius 10 and a 12-wide rect: 12 - 20 = -8, half of that is -4, so left
        // moves 4 to the left and right 4 to the right. The result is a width of 20 around the
        // same center.
        float expectWidth = radius * 2.0f;
        float actualWidth = normalRight - normalLeft - expectWidth;
        if (actualWidth < 0) {
            actualWidth *= .5f;
            normalLeft += actualWidth;
            normalRight -= actualWidth;
        }

        float expectHeight = radius * 2.0f;
        float actualHeight = normalBottom - normalTop - expectHeight;
        if (actualHeight < 0) {
            actualHeight *= .5f;
            normalTop += actualHeight;
            normalBottom -= actualHeight;
        }

        float normalWidth = normalRight - normalLeft;
        float normalHeight = normalBottom - normalTop;
        float normalCenterX = normalLeft + normalWidth * 0.5f;
        float normalCenterY = normalTop + normalHeight * 0.5f;

        canvas.save();

        float rotation = (float) shape.getRotation();

        // Flips change the rotation: flipH gives -r, flipV gives -(180 + r), and both together
        // give -(180 - r). For r = 30 with flipV the canvas turns by -210 degrees around the
        // frame's center.
        if (shape.isFlipH()) {
            rotation = -rotation;
        }
        if (shape.isFlipV()) {
            rotation = -(180f + rotation);
        }

        canvas.rotate(rotation, normalCenterX, normalCenterY);

        // A frame that was grown to exactly 2 * radius in both directions fails this test, so no
        // selection is drawn for it.
        if (normalWidth > expectWidth || normalHeight > expectHeight) {
            TextSelectionResources.drawObjectSelection(canvas, (int) normalLeft, (int) normalTop, (int) normalRight, (int) normalBottom);
        }

        // Restoring undoes the rotation, so later drawing on the canvas is unaffected.
        canvas.restore();
    }
}
