/*
 * Keeps the crosses element's val string under the current axis id in the axis information's cross
 * value map.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:crosses
 * </pre>
 * Where the axis being read crosses its crossing axis (autoZero, min, max), kept under the axis's id in
 * axisCrossValueMap (see TagCrossAxAction).
 */
class TagCrossesAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagCrossesAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		String val = atts.getValue("val");
		// A missing val stores nothing, so any earlier entry for the axis stays.
		if (val == null)
			return;
		AxisInformation axisInformation = drawingMLChartImporter.axisInformation;
		// Kept as the raw string, so readers of the map must tell it apart from the Double that
		// TagCrossesAtAction stores under the same kind of key.
		axisInformation.axisCrossValueMap.put(axisInformation.currentAxisId, val);
	}
}
