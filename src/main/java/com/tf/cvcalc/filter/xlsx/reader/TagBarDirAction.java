/*
 * Reads c:barDir into the shared axis information and onto the current bar group.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.rec.charttype.BarChartRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:barDir
 * </pre>
 * The direction of a bar chart: bar (horizontal bars) or col (vertical columns, the default).
 */
class TagBarDirAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagBarDirAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		// A missing val, or any value other than "bar", counts as vertical columns.
		drawingMLChartImporter.axisInformation.isBarDirectionX = "bar".equals(atts.getValue("val"));
		ChartGroup2 group = TagGroupingAction.lastGroup(drawingMLChartImporter);
		// The direction is kept in axisInformation even when the last group is not a bar chart.
		// Only a bar group is transposed.
		if (group != null && group.chartType instanceof BarChartRec)
			((BarChartRec) group.chartType).setTransposed(drawingMLChartImporter.axisInformation.isBarDirectionX);
	}
}
