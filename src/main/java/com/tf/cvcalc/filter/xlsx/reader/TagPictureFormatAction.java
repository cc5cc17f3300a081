/*
 * Finds the data format record for the series or point named by the ancestor element and writes
 * its picture layout: stack gives 2, stackScale gives 3, and stretch or any other or missing value
 * gives 1. A PICFRec is created in textRec when absent; with no format record nothing happens.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.rec.PICFRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:pictureOptions/c:pictureFormat
 * </pre>
 * How a picture fill is laid out (stretch, stack, stackScale): the PicF record's ptyp (PICFRec.pictureType 1, 2, 3) in
 * the data format of the series or the point the c:pictureOptions belongs to.
 */
class TagPictureFormatAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagPictureFormatAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartRecords format = TagSmoothAction.formatOf(drawingMLChartImporter, drawingMLChartImporter.getAncestor());
		if (format == null)
			return;
		String val = atts.getValue("val");
		if (format.textRec == null)
			format.textRec = new PICFRec();
		format.textRec.pictureType = "stack".equals(val) ? 2 : "stackScale".equals(val) ? 3 : 1;
	}
}
