/*
 * Sets the backcast of the trendline being read from c:backward.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.rec.SerAuxTrendRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:trendline/c:backward
 * </pre>
 * How far the trendline reaches backward (SerAuxTrend numBackcast).
 */
class TagBackwardAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagBackwardAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		SerAuxTrendRec trend = TagTrendlineTypeAction.trendOf(drawingMLChartImporter);
		// When no current trendline exists, the value is dropped.
		if (trend != null)
			trend.backcast = TagTrendlineTypeAction.doubleOf(atts);
	}
}
