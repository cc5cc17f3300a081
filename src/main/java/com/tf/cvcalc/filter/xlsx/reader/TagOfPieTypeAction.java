/*
 * Sets the split type on the BopPopRec of the most recently opened group: 2 when val is bar, and 1
 * for anything else, including an absent val.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.rec.charttype.BopPopRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:ofPieChart/c:ofPieType
 * </pre>
 * Whether the split-off points make a second pie or a bar: the BopPop record's pst (type: 1 pie, 2 bar).
 */
class TagOfPieTypeAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagOfPieTypeAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartGroup2 group = TagGroupingAction.lastGroup(drawingMLChartImporter);
		// Skipped when no group is open or the last group's chart type is not a BopPopRec.
		if (group == null || !(group.chartType instanceof BopPopRec))
			return;
		BopPopRec rec = (BopPopRec) group.chartType;
		rec.type = (byte) ("bar".equals(atts.getValue("val")) ? 2 : 1);
	}
}
