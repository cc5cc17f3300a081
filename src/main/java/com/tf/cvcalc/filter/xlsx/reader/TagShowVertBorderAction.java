/*
 * Forwards c:showVertBorder's attributes with bit index 1 to TagDTableAction.setTableFlag, which
 * decides how the val is read and where the data table flag is kept.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:dTable/c:showVertBorder
 * </pre>
 * Whether the data table shows vertical borders (its flag bit 1).
 */
class TagShowVertBorderAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagShowVertBorderAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		TagDTableAction.setTableFlag(drawingMLChartImporter, atts, 1);
	}
}
