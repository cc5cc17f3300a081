/*
 * Copies c:showNegBubbles into drawShapes of the last chart group's Scatter type record, with an
 * absent val meaning on. The element changes nothing when the last group is missing or of another
 * type, so it must come after its chart element has opened the group.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.rec.charttype.ScatterChartRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:bubbleChart/c:showNegBubbles
 * </pre>
 * Whether bubbles of negative size are drawn: the Scatter record's fShowNegBubbles (drawShapes).
 */
class TagShowNegBubblesAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagShowNegBubblesAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartGroup2 group = TagGroupingAction.lastGroup(drawingMLChartImporter);
		if (group == null || !(group.chartType instanceof ScatterChartRec))
			return;
		ScatterChartRec rec = (ScatterChartRec) group.chartType;
		rec.drawShapes = TagShowValAction.isOn(atts);
	}
}
