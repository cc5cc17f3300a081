/*
 * Stores c:auto into the current axis's existing AxcExt record.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:catAx/c:auto, c:dateAx/c:auto
 * </pre>
 * Whether the category axis picks date or text categories itself: fAutoDate of the axis' AxcExt record (DataLabelRec.deleted, bit 7 as ChartBiffReader reads it).
 */
class TagAutoAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagAutoAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartGroup axis = drawingMLChartImporter.axisInformation.currentAxisDoc;
		// Unlike TagBaseTimeUnitAction, this creates no record. Without an axis, or an axis
		// without a record yet, the element is ignored.
		if (axis == null || axis.dataFormat == null)
			return;
		axis.dataFormat.deleted = TagShowValAction.isOn(atts);
	}
}
