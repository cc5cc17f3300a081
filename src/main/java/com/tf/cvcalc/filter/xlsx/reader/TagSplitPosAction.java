/*
 * Stores the split position of an of-pie group in the BopPop record of the group opened last. The
 * field it writes is chosen by the split type already on the record.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.rec.charttype.BopPopRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:ofPieChart/c:splitPos
 * </pre>
 * Where the split falls, read by the split type before it: the number of last points (iSplitPos), a value
 * (numSplitValue) or a percentage (pcSplitPercent).
 */
class TagSplitPosAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagSplitPosAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartGroup2 group = TagGroupingAction.lastGroup(drawingMLChartImporter);
		if (group == null || !(group.chartType instanceof BopPopRec))
			return;
		BopPopRec rec = (BopPopRec) group.chartType;
		// A missing or non-numeric val gives NaN and leaves the record unchanged.
		double val = TagTrendlineTypeAction.doubleOf(atts);
		if (Double.isNaN(val))
			return;
		// splitType 1 keeps the full double. Type 2 narrows the value to a short, so 12.7 becomes
		// 12. Any other type, 0 or 3, narrows it into splitPosition.
		if (rec.splitType == 1)
			rec.splitValue = val;
		else if (rec.splitType == 2)
			rec.splitPercent = (short) val;
		else
			rec.splitPosition = (short) val;
	}
}
