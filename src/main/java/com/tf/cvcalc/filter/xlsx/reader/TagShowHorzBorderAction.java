/*
 * Forwards c:showHorzBorder's attributes with bit index 0 to TagDTableAction.setTableFlag, which
 * decides how the val is read and where the data table flag is kept.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:dTable/c:showHorzBorder
 * </pre>
 * Whether the data table shows horizontal borders (its flag bit 0).
 */
class TagShowHorzBorderAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagShowHorzBorderAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		TagDTableAction.setTableFlag(drawingMLChartImporter, atts, 0);
	}
}
