/*
 * Holds the id, point number, series index, series number and display mode of a data format record
 * as plain fields.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The data layout of a series group (BIFF DataFormat): its id, point, series index and order.
 */
public class PageSetupRec extends ChartDocument {
	public short displayMode;
	public int id;
	public short pointNumber;
	public short rgAI;
	public short seriesIndex;
	public short seriesNumber;
}
