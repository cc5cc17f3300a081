/*
 * Forwards c:showOutline's attributes with bit index 2 to TagDTableAction.setTableFlag, which
 * decides how the val is read and where the data table flag is kept.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:dTable/c:showOutline
 * </pre>
 * Whether the data table shows an outline (its flag bit 2).
 */
class TagShowOutlineAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagShowOutlineAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		TagDTableAction.setTableFlag(drawingMLChartImporter, atts, 2);
	}
}
