/*
 * Names one series of a chart by its object and its index, with the owning model as an option.
 */
package com.tf.cvchart.doc;

/**
 * Points at one series of a chart: the series and its index (ChartModel.getCategoryNames).
 */
public class DataRef extends ChartDocument {

	public PlotArea series;

	public int index;

	/** The chart the series belongs to (null when not given). */
	public ChartModel model;

	public DataRef(PlotArea series, int index) {
		this.series = series;
		this.index = index;
	}

	/**
	 * This constructor takes its arguments in a different order (model, index, series) from the
	 * two-argument one, so check the order at each call.
	 */
	public DataRef(ChartModel model, int index, PlotArea series) {
		this(series, index);
		this.model = model;
	}
}
