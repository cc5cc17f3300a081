/*
 * Records, for the axis document being read, the integer id given in the crossAx element's val. It
 * is stored in the axis information's map so later processing can pair the axis with the crossing
 * values kept under the other axis's id.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:crossAx
 * </pre>
 * The id of the axis that the axis being read crosses, kept per axis document (axisCrossAxIdMap): with the
 * crossing values kept by axis id (axisCrossValueMap, TagCrossesAction/TagCrossesAtAction), an axis finds
 * where the other axis crosses it.
 */
class TagCrossAxAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagCrossAxAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		AxisInformation axisInformation = drawingMLChartImporter.axisInformation;
		// Outside an axis no document is current, so the element is skipped.
		if (axisInformation.currentAxisDoc == null)
			return;
		try {
			// A missing or non-numeric val makes Integer.valueOf throw NumberFormatException,
			// which is logged, and the map gets no entry for this axis.
			axisInformation.axisCrossAxIdMap.put(axisInformation.currentAxisDoc, Integer.valueOf(atts.getValue("val")));
		} catch (NumberFormatException ex) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
		}
	}
}
