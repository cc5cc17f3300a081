package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The data layout of a series group: its id, rows, columns and points.
 */
public class PageSetupRec extends ChartDocument {
	public int columns;
	public short displayMode;
	public int id;
	public short pointNumber;
	public short rgAI;
	public int rows;
	public short seriesIndex;
	public short seriesNumber;
}
