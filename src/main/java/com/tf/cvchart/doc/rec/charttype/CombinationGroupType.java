/*
 * Holds one flag that chooses between the two type codes.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * Combination chart type (type code 11 when exploded, 5 when not).
 */
public class CombinationGroupType extends ChartGroupType {
	public boolean exploded;
}
