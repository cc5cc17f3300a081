/*
 * Records how an of-pie group splits its points, on the BopPop record of the group opened last.
 * TagSplitPosAction later compares splitType to decide where the split value goes, so this element
 * has to be read before c:splitPos.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.rec.charttype.BopPopRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:ofPieChart/c:splitType
 * </pre>
 * How the points of the second plot are chosen: the BopPop record's split (splitType: 0 position, 1 value, 2
 * percent, 3 custom) or fAutoSplit for auto.
 */
class TagSplitTypeAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagSplitTypeAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartGroup2 group = TagGroupingAction.lastGroup(drawingMLChartImporter);
		if (group == null || !(group.chartType instanceof BopPopRec))
			return;
		BopPopRec rec = (BopPopRec) group.chartType;
		String val = atts.getValue("val");
		// A missing val or "auto" sets autoSplit, and every other value clears it. An unknown
		// value such as "xyz" clears autoSplit but also leaves the split code untouched.
		rec.autoSplit = val == null || "auto".equals(val);
		if ("pos".equals(val))
			rec.setFlagValue((short) 0);
		else if ("val".equals(val))
			rec.setFlagValue((short) 1);
		else if ("percent".equals(val))
			rec.setFlagValue((short) 2);
		else if ("cust".equals(val))
			rec.setFlagValue((short) 3);
	}
}
