/*
 * A stroke is only its ordered list of points, filled in the order they were drawn.
 */
package com.tf.thinkdroid.recognize.gesture.graphic;

import java.util.ArrayList;

/**
 * One pen stroke, from pen down to pen up: its points in the order drawn.
 */
public class Stroke {
    public final ArrayList<GraphicGroup> points = new ArrayList<GraphicGroup>();
}
