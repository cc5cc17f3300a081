/*
 * Holds a raw flag word and the empty-cell plotting mode as integers.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The chart sheet properties: flags and how empty cells are plotted (BIFF ShtProps).
 */
public class ShtPropsRec extends ChartDocument {
	public int blankMode;
	public int flags;
}
