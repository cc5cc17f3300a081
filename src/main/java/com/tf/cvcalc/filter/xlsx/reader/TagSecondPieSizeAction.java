/*
 * Copies c:secondPieSize's val into secondPlotSize of the last chart group's BopPop type record,
 * with 75 handed to intOf as the fallback.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.rec.charttype.BopPopRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:ofPieChart/c:secondPieSize
 * </pre>
 * The size of the second plot in percent of the first: the BopPop record's pcPie2Size (secondPlotSize).
 */
class TagSecondPieSizeAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagSecondPieSizeAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartGroup2 group = TagGroupingAction.lastGroup(drawingMLChartImporter);
		// This guard keeps the element from writing into a group of any other chart type; the
		// element is then ignored.
		if (group == null || !(group.chartType instanceof BopPopRec))
			return;
		BopPopRec rec = (BopPopRec) group.chartType;
		rec.secondPlotSize = (short) TagGroupingAction.intOf(atts, 75);
	}
}
