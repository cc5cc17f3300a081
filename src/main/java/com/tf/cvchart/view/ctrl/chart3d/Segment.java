/*
 * A mutable record; the one-argument constructor leaves indices null and count 0 for the caller to
 * fill.
 */
package com.tf.cvchart.view.ctrl.chart3d;

/**
 * A segment of a {@link PointSet}: the part of a surface cell that lies in one band of the value
 * axis. value is the band's index, indices the polygon's points in the set, and count where the
 * polygon's outline is split into a second run (indices.length: one run).
 */
public final class Segment {
	public int value;
	public int[] indices;
	public int count;

	public Segment(int value) {
		this.value = value;
	}

	public Segment(int value, int[] indices, int count) {
		this.value = value;
		this.indices = indices;
		this.count = count;
	}
}
