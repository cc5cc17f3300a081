/*
 * Converts c:size under c:marker from points to twips. It writes the result to the marker record
 * that TagMarkerAction.markerOf finds for the enclosing element; any other parent is ignored.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.rec.LineRecord;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:marker/c:size
 * </pre>
 * The marker size of the series or data point being read, in points (2 to 72); the marker record keeps
 * twips (the importer's defaults 100, 140, 180, 260 are 5, 7, 9 and 13 points).
 */
class TagSizeAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagSizeAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		if (!"marker".equals(drawingMLChartImporter.getParent()))
			return;
		int points;
		try {
			// An absent val also throws here, because Integer.parseInt(null) raises
			// NumberFormatException; it is logged and the marker is left untouched.
			points = Integer.parseInt(atts.getValue("val"));
		} catch (NumberFormatException ex) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
			return;
		}
		LineRecord marker = TagMarkerAction.markerOf(drawingMLChartImporter, drawingMLChartImporter.getAncestor());
		// Example: a size of 10 gives 10 * 20 = 200 twips. When markerOf finds no record, the size
		// is dropped.
		if (marker != null)
			marker.markerSize = points * 20;
	}
}
