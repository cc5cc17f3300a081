/*
 * Binds the tracker that draws handles to one slide view. The host and the tolerance go to the
 * superclass, which does the hit-testing and framing through the host. This subclass only keeps
 * the activity and the slide view for code built on it.
 */
package com.tf.thinkdroid.show.tracker;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.widget.track.ShapeTrackHost;
import com.tf.thinkdroid.common.widget.track.TransformHandleDrawable;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.widget.SlideView;

/**
 * Track 0 of a slide view: a touch selects the shape under it (the host finds it, top of the
 * Z-order first) and the selected shape is framed with its handles. The host turns shapes into
 * view pixels at the slide view's zoom; the tolerance is the handle size in pixels.
 */
public class ShapeGestureTracker extends TransformHandleDrawable<IShape> {

    protected final ShowActivity activity;
    protected final SlideView slideView;

    public ShapeGestureTracker(ShowActivity activity, ShapeTrackHost host, int tolerance, SlideView slideView) {
        super(activity, host, tolerance);
        this.activity = activity;
        this.slideView = slideView;
    }
}
