/*
 * Sets the show-equation flag of the trendline being read. When the flag is on, it also records
 * that trendline's index, once, in a list that later processing uses to build its label.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.rec.SerAuxTrendRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:trendline/c:dispEq
 * </pre>
 * Whether the trendline's label shows the equation (SerAuxTrend showEquation). A shown label is listed once in
 * axisInformation.trendlineEquation by the trendline's place in the trendline list; the post-processing
 * makes its text object from that list.
 */
class TagDispEqAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagDispEqAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		SerAuxTrendRec trend = TagTrendlineTypeAction.trendOf(drawingMLChartImporter);
		// When there is no current trendline record, the element is ignored.
		if (trend == null)
			return;
		trend.showEquation = TagShowValAction.isOn(atts);
		if (trend.showEquation) {
			// The index is the last position in barItems, so this trendline must be the last one
			// added; with three items it is 2.
			Integer index = Integer.valueOf(drawingMLChartImporter.chartDoc.seriesStore.barItems.size() - 1);
			// Checked first because dispRSqr adds the same index, and one label serves both.
			if (!drawingMLChartImporter.axisInformation.trendlineEquation.contains(index))
				drawingMLChartImporter.axisInformation.trendlineEquation.add(index);
		}
	}
}
