/*
 * Turns a change of the flow tracker's selected shape into a list of shape ids for the
 * presentation controller. A shape gives a list with its one id, and no shape gives an empty list.
 */
package com.tf.thinkdroid.show.view;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.widget.track.SelectionListener;
import com.tf.thinkdroid.show.ShowActivity;

import java.util.ArrayList;

/**
 * Listener of the flow view's shape tracker: the shape picked there becomes the selection of the
 * presentation (as a tap on a slide view does); none clears it. The controller keeps it only when
 * the shape is on the current slide.
 */
public final class SlideViewListeners$FlowShapeSelectionListener implements SelectionListener {
    final ShowActivity activity;

    public SlideViewListeners$FlowShapeSelectionListener(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelectionChanged2(Object old, Object model) {
        // The model is an IShape or null, and the old selection is not used.
        IShape newShape = (IShape) model;
        ArrayList<Long> selected = new ArrayList<Long>();
        if (newShape != null) {
            // The ids are boxed Longs, in the list form that setSelectedShapes takes.
            selected.add(newShape.getShapeID());
        }
        activity.getPresentationController().setSelectedShapes(selected, false);
    }
}
