/*
 * An immutable pair: both indices are final and are set once by the constructor.
 */
package com.tf.cvchart.view.ctrl.chart3d;

/**
 * Two point indices of a 3D shape's ring: where a walk along the ring starts (second) and where
 * it ends (first).
 */
public final class IndexPair {
	public final int first;
	public final int second;

	public IndexPair(int first, int second) {
		this.first = first;
		this.second = second;
	}
}
