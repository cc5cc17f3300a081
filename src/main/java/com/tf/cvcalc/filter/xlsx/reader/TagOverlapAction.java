/*
 * Writes the overlap into the BarChartRec of the most recently opened group. The value is read
 * through TagGroupingAction.intOf with 0 as its second argument and narrowed to a short.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.rec.charttype.BarChartRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:barChart/c:overlap, c:bar3DChart/c:overlap
 * </pre>
 * How far the bars of one category overlap, in percent of the bar width (negative: space between): the Bar record's pcOverlap (overlapAmount).
 */
class TagOverlapAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagOverlapAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartGroup2 group = TagGroupingAction.lastGroup(drawingMLChartImporter);
		// Groups of other chart types are skipped, so an overlap outside a bar group is ignored.
		if (group == null || !(group.chartType instanceof BarChartRec))
			return;
		BarChartRec rec = (BarChartRec) group.chartType;
		rec.overlapAmount = (short) TagGroupingAction.intOf(atts, 0);
	}
}
