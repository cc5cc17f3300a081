package com.tf.cvchart.view.ctrl.chart3d;

/**
 * A segment of a {@link PointSet}: its value.
 */
public final class Segment {
	public int value;

	public Segment(int value) {
		this.value = value;
	}
}
