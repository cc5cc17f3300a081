/*
 * Sets or clears bit 0x0002 of the last chart group's pie record from c:showLeaderLines, leaving
 * the other bits of sliceAmount as they were. Groups of other types are skipped.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.rec.charttype.PieChartRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:dLbls/c:showLeaderLines
 * </pre>
 * Leader lines from pie labels to their slices: fShowLdrLines, bit 1 of the Pie record's flags (PieChartRec.sliceAmount)
 * of the chart group.
 */
class TagShowLeaderLinesAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagShowLeaderLinesAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartGroup2 group = TagGroupingAction.lastGroup(drawingMLChartImporter);
		if (group == null || !(group.chartType instanceof PieChartRec))
			return;
		PieChartRec rec = (PieChartRec) group.chartType;
		// Example: sliceAmount 0x0001 with val on becomes 0x0003, and 0x0003 with val "0" becomes
		// 0x0001. The cast back to short is needed because the bit operations yield an int.
		rec.sliceAmount = (short) (TagShowValAction.isOn(atts) ? rec.sliceAmount | 0x0002 : rec.sliceAmount & ~0x0002);
	}
}
