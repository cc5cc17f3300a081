/*
 * Turns off the legend key flag for a set of data label settings when c:dLbls starts, so the flag
 * reflects only the element being read.
 */
package com.tf.cvcalc.filter.xlsx.reader;


import org.xml.sax.Attributes;

/**
 * <pre>
 * c:ser/c:dLbls, c:barChart/c:dLbls, ...
 * </pre>
 * Opens data label settings: the legend key flag they may set starts off (axisInformation.isDLblsShowLegendKey); the
 * labels themselves are made by the first c:show* of the series (TagShowValAction.labelOf).
 */
class TagDLblsAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagDLblsAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		drawingMLChartImporter.axisInformation.isDLblsShowLegendKey = false;
	}
}
