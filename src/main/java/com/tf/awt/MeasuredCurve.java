/*
 * Base type for arc-length lookups: subclasses set length when built and answer parameterAt.
 */
package com.tf.awt;

/**
 * A curve measured by arc length, for dashing: length holds its whole length, parameterAt(dist)
 * gives the curve parameter (0 to 1) at the length dist from its start, or a value above 1 past
 * its end.
 */
abstract class MeasuredCurve {

	/** The length of the curve. */
	double length;

	abstract double parameterAt(double dist);
}
