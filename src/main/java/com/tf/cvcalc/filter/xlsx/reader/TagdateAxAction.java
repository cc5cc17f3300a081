/*
 * Clears the chart importer's shared current-axis state at the close of a date axis; the handler
 * does nothing when the element starts.
 */
package com.tf.cvcalc.filter.xlsx.reader;


import org.xml.sax.Attributes;

/**
 * <pre>
 * c:plotArea/c:dateAx
 * </pre>
 * The axis itself is made by its c:axId (TagAxIdAction, which makes it the current axis); when the element ends the axis is done, so the current axis is cleared and its settings cannot run into the next axis.
 */
class TagdateAxAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagdateAxAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void end(String name) {
		// Axis children that come after this close, before the next c:axId, find no current axis
		// to write into.
		drawingMLChartImporter.axisInformation.currentAxisDoc = null;
	}
}
