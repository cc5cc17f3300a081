/*
 * Acts only when the number format sits directly under a value, category or date axis. It stores
 * the workbook format index for the format code in the current axis' IFMT record and creates that
 * record if needed.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.rec.IFMTRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:valAx/c:numFmt, c:catAx/c:numFmt, c:dateAx/c:numFmt
 * </pre>
 * The axis labels' number format: unless it is linked to the source cells, looked up (added when new) in the workbook's format table and kept in the axis' IFMT record, as the BIFF chart reader keeps IFMT.
 */
class TagNumFmtAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagNumFmtAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		String parent = drawingMLChartImporter.getParent();
		if (!"valAx".equals(parent) && !"catAx".equals(parent) && !"dateAx".equals(parent))
			return;
		ChartGroup axis = drawingMLChartImporter.axisInformation.currentAxisDoc;
		String code = atts.getValue("formatCode");
		String linked = atts.getValue("sourceLinked");
		// A format linked to its source (sourceLinked 1 or true) keeps the cells' own format, so
		// nothing is stored; nor is anything stored without an axis or a code.
		if (axis == null || code == null || "1".equals(linked) || "true".equals(linked))
			return;
		short index = drawingMLChartImporter.book.styleSheet.lookup(code);
		// A negative index from the lookup leaves the axis untouched.
		if (index < 0)
			return;
		if (axis.layout == null)
			axis.layout = new IFMTRec();
		axis.layout.numberFormat = index;
	}
}
