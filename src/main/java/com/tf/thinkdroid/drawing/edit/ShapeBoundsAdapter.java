/*
 * Turns the untyped subclass hooks into the typed TrackModel answers: a hit that is not an IShape
 * counts as no hit, and bounds pass straight to getTrackBounds. Any non-null shape is rotatable,
 * and rotation is read from and written to the shape itself. trackShape does nothing unless a
 * subclass overrides it.
 */
package com.tf.thinkdroid.drawing.edit;

import android.graphics.RectF;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.widget.track.TrackModel;

/**
 * Base of the shape trackers of a drawing view: a subclass finds the shape under a point and
 * gives its bounds on the screen; this adapter answers the tracker (TrackModel) from those and
 * turns a rotation of the handle into the shape's rotation.
 */
public abstract class ShapeBoundsAdapter implements TrackModel<IShape> {

    /** The shape at the view point (x, y), or null. */
    public abstract Object findTargetAt(float x, float y);

    /** The bounds of the shape on the screen, in view pixels. */
    public abstract RectF getTrackBounds(Object shape);

    /** Called when the tracker starts following target from the point (x, y). */
    public void trackShape(IShape target, float x, float y) {
    }

    @Override
    public IShape findAt(float x, float y) {
        Object target = findTargetAt(x, y);
        return (target instanceof IShape) ? (IShape) target : null;
    }

    @Override
    public RectF getBounds(IShape shape) {
        return getTrackBounds(shape);
    }

    @Override
    public boolean isRotatable(IShape shape) {
        return shape != null;
    }

    @Override
    public float getAngle(IShape shape) {
        return (float) shape.getRotation();
    }

    @Override
    public void applyTransform(IShape shape, float prevAngle, float newAngle) {
        // The rotation is set to newAngle outright; prevAngle plays no part in the result.
        shape.setRotation(newAngle);
    }
}
