/*
 * Keeps the idx of the point being read in the importer's pointIndex for its c:v, and resets it to
 * -1 when the point ends.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:numCache/c:pt, c:strCache/c:pt, c:numLit/c:pt, c:strLit/c:pt
 * </pre>
 * The point its c:v belongs to (idx), kept in pointIndex; -1 again when the point ends.
 */
class TagPtAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagPtAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		try {
			// An idx that is missing or does not fit a short is logged and gives -1, the same
			// value as outside a point.
			drawingMLChartImporter.pointIndex = Short.parseShort(atts.getValue("idx"));
		} catch (NumberFormatException ex) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
			drawingMLChartImporter.pointIndex = -1;
		}
	}

	@Override
	public void end(String name) {
		drawingMLChartImporter.pointIndex = -1;
	}
}
