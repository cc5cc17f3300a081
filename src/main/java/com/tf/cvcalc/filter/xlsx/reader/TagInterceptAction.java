/*
 * Writes c:intercept into the intercept of the trendline that TagTrendlineTypeAction.trendOf
 * resolves, parsed by its doubleOf. With no trendline resolved, the value is dropped.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.rec.SerAuxTrendRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:trendline/c:intercept
 * </pre>
 * Where the trendline crosses the value axis (SerAuxTrend numIntercept; NaN, as the BIFF reader leaves it, when unset).
 */
class TagInterceptAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagInterceptAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		SerAuxTrendRec trend = TagTrendlineTypeAction.trendOf(drawingMLChartImporter);
		if (trend != null)
			trend.intercept = TagTrendlineTypeAction.doubleOf(atts);
	}
}
