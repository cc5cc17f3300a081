/*
 * Parses the series order and keeps it in two places: axisInformation.seriesOrder, and the page
 * setup record of the last series added. That series' ChartRecords is created first when absent.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.PlotArea;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:ser/c:order
 * </pre>
 * The plotting order of the series being read (the last one added): its format record's series order,
 * which adjustSeriesOrder sorts the series by.
 */
class TagOrderAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagOrderAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		// A trendline's c:order is its polynomial degree, not a series order.
		if (!"ser".equals(drawingMLChartImporter.getParent()))
			return;
		// Values outside the short range fail to parse as well; for example, 40000 is logged and
		// skipped.
		short order;
		try {
			// A malformed val is logged and leaves both places unchanged.
			order = Short.parseShort(atts.getValue("val"));
		} catch (NumberFormatException ex) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
			return;
		}
		drawingMLChartImporter.axisInformation.seriesOrder = order;
		int count = drawingMLChartImporter.chartDoc.getSeriesCount();
		// With no series yet, only the importer's seriesOrder is set.
		if (count == 0)
			return;
		PlotArea pa = drawingMLChartImporter.chartDoc.getSeries(count - 1);
		if (pa.chartGroup == null)
			pa.chartGroup = new ChartRecords(drawingMLChartImporter.chartDoc);
		pa.chartGroup.pageSetup.seriesNumber = order;
	}
}
