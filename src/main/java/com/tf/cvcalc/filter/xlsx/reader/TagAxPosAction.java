/*
 * Records, for each chart group, the side letter of its first and second axis.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartPlot;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:axPos
 * </pre>
 * The side of the plot an axis is drawn on (b, l, r, t), kept per plot in the order the plot's first and
 * second axis come: doPostProcessForChartDoc swaps axis slots 0 and 1 when the first is on the left or right
 * and the second at the bottom or top. A category or date axis is the plot's first axis; a value axis is the
 * second when the plot's slot 0 already holds an axis (TagAxIdAction puts a plot's first value axis in slot 1
 * and moves it to slot 0 when a second one comes). Series axes are not kept.
 */
class TagAxPosAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagAxPosAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		String val = atts.getValue("val");
		if (val == null || val.length() == 0)
			return;
		AxisInformation axisInformation = drawingMLChartImporter.axisInformation;
		int group = axisInformation.currentChartGroupIndex;
		// An index outside the axPosition table is dropped instead of raising an exception.
		if (group < 0 || group >= axisInformation.axPosition.length)
			return;
		String parent = drawingMLChartImporter.getParent();
		int index;
		if ("catAx".equals(parent) || "dateAx".equals(parent)) {
			index = 0;
		} else if ("valAx".equals(parent)) {
			ChartPlot plot = drawingMLChartImporter.chartDoc.getPlot(group);
			// Example: the first c:valAx of a bar plot whose slot 0 already holds the category
			// axis goes to index 1. A scatter plot's first value axis finds slot 0 empty and goes
			// to index 0.
			index = plot.getAxisSlot((byte) 0) != null ? 1 : 0;
		} else {
			return;
		}
		// Only the first character is kept: 'b', 'l', 'r' or 't' for the four side values.
		axisInformation.axPosition[group][index] = val.charAt(0);
	}
}
