/*
 * Holds the chart's position and size as four plain integer fields.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * BIFF Chart: the chart's position and size (width and height in points).
 */
public class ChartRec extends ChartDocument {
	public int x;
	public int y;
	public int width;
	public int height;
}
