package com.tf.thinkdroid.common.widget.track;

import com.tf.drawing.IShape;

/**
 * Interface for provide functions of shape track handle.
 * As well as functions in this interface, functions in {@link TrackModel} must be implemented together.
 */
public interface ShapeTrackHost extends TrackModel<IShape> {

    /** The shape at the point, or null (the same as findAt unless a host answers otherwise). */
    default IShape findTargetAt(float x, float y) {
        return findAt(x, y);
    }
}
