/*
 * Holds the series indexes of a chart group. numIndexes is a separate field and is not tied to the
 * array's length.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The series of a chart group (BIFF SeriesList).
 */
public class SeriesListRec extends ChartDocument {
	public short[] indexes;
	public short numIndexes;
}
