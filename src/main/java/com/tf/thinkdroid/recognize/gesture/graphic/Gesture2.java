/*
 * A gesture is just the list of its strokes. The list is final but open: feeders add strokes in
 * drawing order and readers walk them in that same order.
 */
package com.tf.thinkdroid.recognize.gesture.graphic;

import java.util.ArrayList;

/**
 * A drawn gesture: its strokes in the order drawn, as the recognizers are fed them
 * (PenGestureRecognizer.feedStrokes, StrokeEncoder.encodeStrokes).
 */
public class Gesture2 {
    public final ArrayList<Stroke> strokes = new ArrayList<Stroke>();
}
