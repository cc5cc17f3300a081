/*
 * Turns off the legend key flag for a single point's label when c:dLbl starts, so a value set
 * inside an earlier label does not carry over into this one.
 */
package com.tf.cvcalc.filter.xlsx.reader;


import org.xml.sax.Attributes;

/**
 * <pre>
 * c:dLbls/c:dLbl
 * </pre>
 * Opens the label of one point: its c:idx names the point (axisInformation.currentDataIdx), and its legend key flag
 * starts off (isDLblShowLegendKey).
 */
class TagDLblAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagDLblAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		drawingMLChartImporter.axisInformation.isDLblShowLegendKey = false;
	}
}
