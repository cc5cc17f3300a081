/*
 * Writes c:firstSliceAng into the rotation of the chart group read last, but only when that
 * group's type record is a PieChartRec; other group types ignore it.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.rec.charttype.PieChartRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:pieChart/c:firstSliceAng, c:doughnutChart/c:firstSliceAng
 * </pre>
 * The angle of the first slice, in degrees clockwise from the top: the Pie record's anStart (rotation).
 */
class TagFirstSliceAngAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagFirstSliceAngAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartGroup2 group = TagGroupingAction.lastGroup(drawingMLChartImporter);
		if (group == null || !(group.chartType instanceof PieChartRec))
			return;
		PieChartRec rec = (PieChartRec) group.chartType;
		// A missing or malformed val gives 0; val 90 stores 90.
		rec.rotation = (short) TagGroupingAction.intOf(atts, 0);
	}
}
