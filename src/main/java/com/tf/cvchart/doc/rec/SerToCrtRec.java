/*
 * Holds a series' chart group index along with group, shape-property and style values as plain
 * fields.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The chart group a series belongs to (BIFF SerToCrt).
 */
public class SerToCrtRec extends ChartDocument {
	public short chartGroupIndex;
	public int groupIndex;
	public short shapeProps;
	public short style;
}
