/*
 * Maps the val attribute to a unit code and writes it into the data label record of axis slot 0 of
 * the current chart group's plot; when that record is missing, it is first created and given the
 * importer's default units.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.rec.DataLabelRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:minorTimeUnit
 * </pre>
 * As TagMajorTimeUnitAction for the minor unit of a date axis: days 0, months 1, years 2 into slot 0's AxcExt
 * record (its minor unit field), whose automatic-minor flag is cleared.
 */
class TagMinorTimeUnitAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagMinorTimeUnitAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		String val = atts.getValue("val");
		// Any value other than months or years, including a missing attribute, counts as 0; for
		// example, years gives 2.
		int timeUnitKind = 0;
		if ("months".equals(val))
			timeUnitKind = 1;
		else if ("years".equals(val))
			timeUnitKind = 2;
		ChartGroup axis = drawingMLChartImporter.chartDoc.getPlot((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex).getAxisSlot((byte) 0);
		if (axis == null)
			return;
		if (axis.dataFormat == null) {
			axis.dataFormat = new DataLabelRec();
			drawingMLChartImporter.setAxcExtRecDefaultUnit(axis.dataFormat);
		}
		axis.dataFormat.showPercent = false;
		axis.dataFormat.labelPos = (short) timeUnitKind;
	}
}
