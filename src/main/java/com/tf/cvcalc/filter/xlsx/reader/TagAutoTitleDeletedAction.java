/*
 * Copies c:autoTitleDeleted into the shared axis information, where later title handling can read
 * it.
 */
package com.tf.cvcalc.filter.xlsx.reader;


import org.xml.sax.Attributes;

/**
 * <pre>
 * c:chart/c:autoTitleDeleted
 * </pre>
 * Whether the automatic title (the series name of a one-series chart) was deleted: axisInformation.autoTitleDeleted.
 */
class TagAutoTitleDeletedAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagAutoTitleDeletedAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		drawingMLChartImporter.axisInformation.autoTitleDeleted = TagShowValAction.isOn(atts);
	}
}
