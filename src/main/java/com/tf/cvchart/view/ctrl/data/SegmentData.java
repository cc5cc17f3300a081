package com.tf.cvchart.view.ctrl.data;

import com.tf.awt.geom.j;

/**
 * The two end lines of a series' handle segment.
 */
public class SegmentData {

	public j[] endpoints;

	public SegmentData(j first, j second) {
		endpoints = new j[] { first, second };
	}
}
