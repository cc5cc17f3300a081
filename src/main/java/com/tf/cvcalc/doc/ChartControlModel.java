/*
 * A ChartModel that also serves as a ControlModel. It keeps the shape ids, the owning sheet and
 * the embedded workbook part alongside the chart.
 */
package com.tf.cvcalc.doc;

import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.cvchart.doc.ChartModel;
import com.tf.drawing.ShapeContainer;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

/**
 * A chart placed on a sheet: the chart model of a host control shape, with the ids of the
 * shapes that show it and the sheet it belongs to.
 */
public class ChartControlModel extends ChartModel implements ControlModel {
	/** id of the host control shape holding this chart */
	public long shapeId;

	/** id of the shape whose chart data this chart is (xlsx graphic frames) */
	public long hostShapeID;

	/** the sheet the chart is on */
	public SpreadsheetSheet sheet;

	/** the chart's embedded workbook part (c:externalData), or null */
	public OpenXmlPart oleObjectPart;

	public ChartControlModel(ShapeContainer drawingHost, SpreadsheetSheet sheet) {
		super(drawingHost);
		this.sheet = sheet;
	}

	/**
	 * Keeps clones of a chart control model chart control models, with the same ids and sheet.
	 */
	@Override
	public ChartModel createEmptyCopy() {
		// The copy is built through the constructor rather than by copying chart data. It then
		// takes the two ids and the same part and sheet references, which are shared, not cloned.
		ChartControlModel copy = new ChartControlModel(drawingHost, sheet);
		copy.shapeId = shapeId;
		copy.hostShapeID = hostShapeID;
		copy.oleObjectPart = oleObjectPart;
		return copy;
	}
}
