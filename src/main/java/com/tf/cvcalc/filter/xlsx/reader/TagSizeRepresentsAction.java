/*
 * Sets what bubble size means on the scatter record of the chart group opened last, by writing the
 * c:sizeRepresents value into invertIfTrue.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.rec.charttype.ScatterChartRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:bubbleChart/c:sizeRepresents
 * </pre>
 * What the bubble size value stands for: the Scatter record's wBubbleSize (invertIfTrue: 1 the area, 2 the width).
 */
class TagSizeRepresentsAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagSizeRepresentsAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		// Only a group whose chart type is a ScatterChartRec takes the value. With no group, or
		// with another chart type, the element is ignored.
		ChartGroup2 group = TagGroupingAction.lastGroup(drawingMLChartImporter);
		if (group == null || !(group.chartType instanceof ScatterChartRec))
			return;
		ScatterChartRec rec = (ScatterChartRec) group.chartType;
		// A val of "w" gives 2. "area", any other value or a missing val gives 1.
		rec.invertIfTrue = (short) ("w".equals(atts.getValue("val")) ? 2 : 1);
	}
}
