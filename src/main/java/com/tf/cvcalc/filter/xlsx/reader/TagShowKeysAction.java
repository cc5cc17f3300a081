/*
 * Forwards c:showKeys's attributes with bit index 3 to TagDTableAction.setTableFlag, which decides
 * how the val is read and where the data table flag is kept.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:dTable/c:showKeys
 * </pre>
 * Whether the data table shows legend keys (its flag bit 3).
 */
class TagShowKeysAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagShowKeysAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		TagDTableAction.setTableFlag(drawingMLChartImporter, atts, 3);
	}
}
