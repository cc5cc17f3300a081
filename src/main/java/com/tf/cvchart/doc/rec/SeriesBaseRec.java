/*
 * Holds a series' data types and value counts as short fields. Nothing here checks them against
 * the values actually read.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The data types and value counts of a series (BIFF Series).
 */
public class SeriesBaseRec extends ChartDocument {
	public short bubbleSeriesType;
	public short count;
	public short numBubbleValues;
	public short numCategories;
	public short numValues;
	public short xDataType;
	public short yDataType;
}
