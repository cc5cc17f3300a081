package com.tf.cvchart.doc;

/**
 * Points at one series of a chart: the series and its index (ChartModel.getCategoryNames).
 */
public class DataRef {

	public PlotArea series;

	public int index;

	public DataRef(PlotArea series, int index) {
		this.series = series;
		this.index = index;
	}
}
