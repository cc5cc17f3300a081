/*
 * Parses the val attribute as a double and files it by the parent element: under a date axis into
 * slot 0's data label record, under a value axis into the current axis' ChartAxisData; other
 * parents ignore it.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.rec.ChartAxisData;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:minorUnit
 * </pre>
 * As TagMajorUnitAction for the minor unit: a date axis keeps it (as an int) in slot 0's AxcExt record and
 * clears its automatic-minor flag; a value axis keeps the double in its value range and clears autoMinorUnit.
 */
class TagMinorUnitAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagMinorUnitAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		double val;
		try {
			// A malformed val is logged and the element is skipped, leaving the axis unchanged.
			val = Double.parseDouble(atts.getValue("val"));
		} catch (NumberFormatException ex) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
			return;
		}
		if ("dateAx".equals(drawingMLChartImporter.getParent())) {
			ChartGroup axis = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex).getAxisSlot((byte) 0);
			// The date branch only updates a record that already exists; it never creates one,
			// unlike the value branch.
			if (axis == null || axis.dataFormat == null)
				return;
			// The cast truncates toward zero, so 2.7 is stored as 2.
			axis.dataFormat.valueFormat = (int) val;
			axis.dataFormat.showPercent = false;
		} else if ("valAx".equals(drawingMLChartImporter.getParent())) {
			ChartGroup axis = drawingMLChartImporter.axisInformation.currentAxisDoc;
			if (axis.title == null)
				axis.title = new ChartAxisData();
			axis.title.minorUnit = val;
			axis.title.autoMinorUnit = false;
		}
	}
}
