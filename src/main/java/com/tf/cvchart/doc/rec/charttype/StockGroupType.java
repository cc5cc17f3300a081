/*
 * Holds a single varyColors flag, which is false unless it is set.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * Stock chart type (type code 10).
 */
public class StockGroupType extends ChartGroupType {
	public boolean varyColors;
}
