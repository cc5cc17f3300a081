/*
 * Stores c:showDLblsOverMax as a boolean on the shared axisInformation, read through isOn. An
 * absent val, "1" or "true" means on; anything else means off.
 */
package com.tf.cvcalc.filter.xlsx.reader;


import org.xml.sax.Attributes;

/**
 * <pre>
 * c:chart/c:showDLblsOverMax
 * </pre>
 * Whether labels of values past the value axis' maximum are shown: axisInformation.showDLblsOverMax.
 */
class TagShowDLblsOverMaxAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagShowDLblsOverMaxAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		drawingMLChartImporter.axisInformation.showDLblsOverMax = TagShowValAction.isOn(atts);
	}
}
