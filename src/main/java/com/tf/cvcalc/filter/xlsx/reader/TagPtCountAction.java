/*
 * Reads the point count of the data currently being read into the matching count of the current
 * series. The kind of data comes from seriesDataId, as published by the cache or literal handler.
 * The series' overall count is raised when this count is larger.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.PlotArea;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:numCache/c:ptCount, c:strCache/c:ptCount, c:numLit/c:ptCount, c:strLit/c:ptCount
 * </pre>
 * The number of points of the series data being read, into the series record as BIFF SERIES holds it
 * (numCategories, numValues, numBubbleValues); count is the largest of them, the series' point count.
 */
class TagPtCountAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagPtCountAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		byte id = drawingMLChartImporter.axisInformation.seriesDataId;
		PlotArea pa = TagSerAction.currentSeries(drawingMLChartImporter);
		// Id 0 and the -1 set outside series data are skipped, as is the case with no current
		// series.
		if (id <= 0 || pa == null)
			return;
		short count;
		try {
			// A malformed val is logged and leaves every count unchanged.
			count = Short.parseShort(atts.getValue("val"));
		} catch (NumberFormatException ex) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
			return;
		}
		if (id == 1)
			pa.frameSettings.numValues = count;
		else if (id == 2)
			pa.frameSettings.numCategories = count;
		else
			pa.frameSettings.numBubbleValues = count;
		// For example, values with 5 points after categories with 7 store numValues 5 and keep
		// count 7.
		if (pa.frameSettings.count < count)
			pa.frameSettings.count = count;
	}
}
