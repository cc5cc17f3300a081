package com.tf.awt.geom;

/**
 * Iteration over the segments of a path; the members are those of n, the standard names hand on
 * to them.
 */
public interface PathIterator extends n {

	default boolean isDone() {
		return b();
	}

	default void next() {
		c();
	}

	default int currentSegment(float[] coords) {
		return a(coords);
	}

	default int currentSegment(double[] coords) {
		return a(coords);
	}
}
