/*
 * Holds the hole size as a short, with no range check here.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * Doughnut chart type (type code 4 with no hole, 8 otherwise): holeSize is the hole's size in percent.
 */
public class DoughnutGroupType extends ChartGroupType {
	public short holeSize;
}
