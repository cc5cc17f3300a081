/*
 * Handle-drawing tracker for the flow view, built on a FlowShapeTracker model through the
 * superclass constructor that takes no tolerance. It keeps the activity for subclasses.
 */
package com.tf.thinkdroid.show.tracker;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.widget.track.TransformHandleDrawable;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * The shape tracker of the flow view: frames the selected shape with its handles where the flow
 * view draws its slides (the FlowShapeTracker places it).
 */
public class ShapeTrackerDrawable extends TransformHandleDrawable<IShape> {

    protected final ShowActivity activity;

    public ShapeTrackerDrawable(ShowActivity activity, FlowShapeTracker model) {
        super(activity, model);
        this.activity = activity;
    }
}
