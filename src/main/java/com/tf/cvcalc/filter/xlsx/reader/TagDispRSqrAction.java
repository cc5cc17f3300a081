/*
 * Sets the show-R-squared flag of the trendline being read. When the flag is on, it also records
 * that trendline's index, once, in the same list that dispEq writes to.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.rec.SerAuxTrendRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:trendline/c:dispRSqr
 * </pre>
 * Whether the trendline's label shows the R-squared value (SerAuxTrend showRSquared). A shown label is listed once in
 * axisInformation.trendlineEquation by the trendline's place in the trendline list; the post-processing
 * makes its text object from that list.
 */
class TagDispRSqrAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagDispRSqrAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		SerAuxTrendRec trend = TagTrendlineTypeAction.trendOf(drawingMLChartImporter);
		// When there is no current trendline record, the element is ignored.
		if (trend == null)
			return;
		trend.showRSquared = TagShowValAction.isOn(atts);
		if (trend.showRSquared) {
			// The index is the last position in barItems, so this trendline must be the last one
			// added; with one item it is 0.
			Integer index = Integer.valueOf(drawingMLChartImporter.chartDoc.seriesStore.barItems.size() - 1);
			// Checked first because dispEq adds the same index, and a trendline showing both needs
			// only one entry.
			if (!drawingMLChartImporter.axisInformation.trendlineEquation.contains(index))
				drawingMLChartImporter.axisInformation.trendlineEquation.add(index);
		}
	}
}
