/*
 * On start, creates the first chart group and its plot area frame, but only when the chart has no
 * plots yet, so a second plot area element adds nothing. On end, has the importer reorder the
 * series once all chart type elements inside have been read.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartPlot;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:plotArea
 * </pre>
 * Starts the chart's first axis group (plot 0, with the plot area frame), which the chart type elements
 * inside fill (AxisInformation.setChartGroupFormatIndex adds a second one when a type cannot share it).
 * At the end the series are put in their plotting order (c:order).
 */
class TagPlotAreaAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagPlotAreaAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		if (drawingMLChartImporter.chartDoc.plots.size() == 0) {
			ChartPlot plot = drawingMLChartImporter.addNewChartGroup();
			drawingMLChartImporter.initPlotAreaFrame(plot);
		}
	}

	@Override
	public void end(String name) {
		drawingMLChartImporter.adjustSeriesOrder();
	}
}
