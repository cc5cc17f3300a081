/*
 * Stores the period in the order byte of the current trendline record, after the trendline helper
 * reads it as a double. Truncation and then the byte cast mean that 3.9 gives 3. Without a
 * trendline nothing changes.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.rec.SerAuxTrendRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:trendline/c:period
 * </pre>
 * The moving average period: the BIFF record keeps it in ordUser, the same byte as the polynomial order.
 */
class TagPeriodAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagPeriodAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		SerAuxTrendRec trend = TagTrendlineTypeAction.trendOf(drawingMLChartImporter);
		if (trend != null)
			trend.order = (byte) (int) TagTrendlineTypeAction.doubleOf(atts);
	}
}
