/*
 * Writes c:forward into the forecast field of the trendline that TagTrendlineTypeAction.trendOf
 * resolves, parsed by its doubleOf. When no trendline resolves, the value is dropped, as
 * TagInterceptAction does for c:intercept.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.rec.SerAuxTrendRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:trendline/c:forward
 * </pre>
 * How far the trendline reaches forward (SerAuxTrend numForecast).
 */
class TagForwardAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagForwardAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		SerAuxTrendRec trend = TagTrendlineTypeAction.trendOf(drawingMLChartImporter);
		if (trend != null)
			trend.forecast = TagTrendlineTypeAction.doubleOf(atts);
	}
}
