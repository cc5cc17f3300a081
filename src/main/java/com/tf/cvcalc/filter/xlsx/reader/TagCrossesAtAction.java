/*
 * Parses the crossesAt val as a Double and keeps it under the current axis id, in the same cross
 * value map that TagCrossesAction writes to.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:crossesAt
 * </pre>
 * The value on the crossing axis where the axis being read crosses it, kept under the axis's id in
 * axisCrossValueMap as a Double (c:crosses keeps a String there).
 */
class TagCrossesAtAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagCrossesAtAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		AxisInformation axisInformation = drawingMLChartImporter.axisInformation;
		try {
			// A val such as "2.5" is stored as 2.5. Text that does not parse is logged and stores
			// nothing.
			axisInformation.axisCrossValueMap.put(axisInformation.currentAxisId, Double.valueOf(atts.getValue("val")));
		} catch (NumberFormatException ex) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
		}
	}
}
