/*
 * Copies the on/off val of c:varyColors onto the chart group being read, which is the last group
 * of the plot picked by the importer's current chart group index.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartPlot;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:varyColors
 * </pre>
 * Whether each point of the chart group being read (the last group of the current plot, as
 * TagHoleSizeAction finds it) takes its own colour: ChartFormatRec2.varyColors, which the default data
 * point styling reads.
 */
class TagVaryColorsAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagVaryColorsAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		// The stored index is cast to int to pick the plot of the chart document.
		ChartPlot plot = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex);
		// A varyColors seen before any group was added to this plot is ignored, because the index
		// below would be -1.
		if (plot.groups.size() == 0)
			return;
		// TagShowValAction.isOn reads val by the same on/off rule the other boolean chart tags
		// use.
		plot.getGroup(plot.groups.size() - 1).format.varyColors = TagShowValAction.isOn(atts);
	}
}
