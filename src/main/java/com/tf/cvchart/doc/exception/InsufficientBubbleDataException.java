/*
 * A ChartException for a bubble chart with too few series.
 */
package com.tf.cvchart.doc.exception;

/**
 * Thrown when a bubble chart has too few series to be drawn.
 */
public class InsufficientBubbleDataException extends ChartException {
	private static final long serialVersionUID = 1L;
}
