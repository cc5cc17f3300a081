/*
 * Pairs a legend entry record with an optional text format, and deep-copies both into another
 * chart model.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.LegendEntryRec;

/**
 * One legend entry of a series (BIFF LegendException and its Text): the entry record and, when the
 * entry has its own text, its text format.
 */
public class LegendEntry extends ChartObject {

	public LegendEntryRec data = new LegendEntryRec();

	/**
	 * Null when the entry uses the legend's text; copy then leaves it null.
	 */
	public SeriesFormat format;

	public LegendEntry(ChartModel model) {
		super(model);
	}

	@Override
	public Object copy(ChartModel model) {
		LegendEntry entry = new LegendEntry(model);
		entry.data = (LegendEntryRec) data.clone();
		if (format != null)
			entry.format = (SeriesFormat) format.copy(model);
		return entry;
	}
}
