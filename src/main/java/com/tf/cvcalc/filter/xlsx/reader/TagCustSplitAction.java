/*
 * Switches the most recently opened pie-of-pie group to a custom split when custSplit starts. It
 * turns off the automatic split, sets the split flag to 3, and gives the group a fresh custom
 * record whose point list is empty.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.rec.charttype.BopPopRec;
import com.tf.cvchart.doc.rec.BopPopCustomRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:ofPieChart/c:custSplit
 * </pre>
 * A custom split: the points listed by the c:secondPiePt below go to the second plot (BopPop split 3), their list
 * kept as BopPopCustom (the group's chartProps) as ChartBiffReader reads it.
 */
class TagCustSplitAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagCustSplitAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartGroup2 group = TagGroupingAction.lastGroup(drawingMLChartImporter);
		// Only a group whose chart type is a BopPopRec is changed. With no group, or a group of
		// another type, the element is ignored.
		if (group == null || !(group.chartType instanceof BopPopRec))
			return;
		BopPopRec rec = (BopPopRec) group.chartType;
		rec.autoSplit = false;
		rec.setFlagValue((short) 3);
		group.chartProps = new BopPopCustomRec();
		// The list starts empty with order 0. If no points follow, the custom split names no point
		// at all.
		group.chartProps.idOrder = new byte[0];
		group.chartProps.order = 0;
	}
}
