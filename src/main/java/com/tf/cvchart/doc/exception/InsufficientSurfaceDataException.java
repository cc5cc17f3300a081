/*
 * A ChartException for a surface chart with too few series.
 */
package com.tf.cvchart.doc.exception;

/**
 * Thrown when a surface chart has too few series to be drawn.
 */
public class InsufficientSurfaceDataException extends ChartException {
	private static final long serialVersionUID = 1L;
}
