/*
 * A DataRef that adds the position of an attached series among its owner's attachments.
 */
package com.tf.cvchart.doc;

/**
 * Points at a series attached to another series of a chart (its trendline or error bar series):
 * the owner's position in its group's series list, the attached series' position among the
 * owner's attachments, and the attached series itself.
 */
public class PointRef extends DataRef {

	public int pointIndex;

	public PointRef(ChartModel model, int index, int pointIndex, PlotArea series) {
		super(model, index, series);
		// index (in DataRef) gives the owner series, and pointIndex gives the attached series
		// under it.
		this.pointIndex = pointIndex;
	}
}
