/*
 * Stores the two given lines in a new two-element array, first then second.
 */
package com.tf.cvchart.view.ctrl.data;

import com.tf.awt.geom.Line2D;

/**
 * The two end lines of a series' handle segment.
 */
public class SegmentData {

	public Line2D[] endpoints;

	public SegmentData(Line2D first, Line2D second) {
		endpoints = new Line2D[] { first, second };
	}
}
