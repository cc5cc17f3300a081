/*
 * Tracks which series data a c:ser/c:cat is being read for, so nested points are stored under the
 * category id.
 */
package com.tf.cvcalc.filter.xlsx.reader;


import org.xml.sax.Attributes;

/**
 * <pre>
 * c:ser/c:cat (categories, BRAI id 2)
 * </pre>
 * Marks the series data being read (axisInformation.seriesDataId) for the c:ptCount/c:pt below it; the caches and c:f look up their id from the element above them (TagSerAction.idOf).
 */
class TagCatAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagCatAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		// Set only directly under c:ser.
		if ("ser".equals(drawingMLChartImporter.getParent()))
			drawingMLChartImporter.axisInformation.seriesDataId = TagSerAction.idOf(name);
	}

	@Override
	public void end(String name) {
		// Cleared on every end so later points do not inherit the category id.
		drawingMLChartImporter.axisInformation.seriesDataId = -1;
	}
}
