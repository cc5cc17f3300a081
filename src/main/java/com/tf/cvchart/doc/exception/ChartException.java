/*
 * The checked base type for chart data that cannot be drawn as its type asks.
 */
package com.tf.cvchart.doc.exception;

/**
 * Thrown when a chart's data cannot be drawn as its type asks.
 */
public class ChartException extends Exception {
	private static final long serialVersionUID = 1L;
}
