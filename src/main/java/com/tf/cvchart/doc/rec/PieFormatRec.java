/*
 * Holds the explosion values of a pie slice as four plain fields.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The explosion of a pie slice (BIFF PieFormat).
 */
public class PieFormatRec extends ChartDocument {
	public int angle;
	public int max;
	public short style;
	public int type;
}
