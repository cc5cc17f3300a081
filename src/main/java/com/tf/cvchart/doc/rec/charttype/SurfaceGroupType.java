/*
 * Holds a surface group's raw flag word, with no accessors.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * Surface chart type (type code 15).
 */
public class SurfaceGroupType extends ChartGroupType {
	public short flags;
}
