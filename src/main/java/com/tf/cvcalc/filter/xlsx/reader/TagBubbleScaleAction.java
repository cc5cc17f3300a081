/*
 * Puts c:bubbleScale into the current scatter group's record.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.rec.charttype.ScatterChartRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:bubbleChart/c:bubbleScale
 * </pre>
 * The bubble size in percent of the default: the Scatter record's pcBubbleSizeRatio (fullLine).
 */
class TagBubbleScaleAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagBubbleScaleAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartGroup2 group = TagGroupingAction.lastGroup(drawingMLChartImporter);
		// A bubbleScale outside a scatter group is ignored.
		if (group == null || !(group.chartType instanceof ScatterChartRec))
			return;
		ScatterChartRec rec = (ScatterChartRec) group.chartType;
		// The percent is narrowed to short.
		rec.fullLine = (short) TagGroupingAction.intOf(atts, 100);
	}
}
