/*
 * Gives the chart document a new data table object in plotArea when dTable starts. The static
 * setTableFlag is called for the table's boolean children, and each call sets or clears one bit of
 * that table's flags.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.DataTableDoc;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:plotArea/c:dTable
 * </pre>
 * The chart shows a data table under the plot area (ChartModel.plotArea, as the BIFF reader keeps the Dat
 * record); c:showHorzBorder, c:showVertBorder, c:showOutline and c:showKeys then set its flags, and its text
 * goes to the table's legend (processText).
 */
class TagDTableAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagDTableAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		// A new table is made each time, so a second dTable replaces the first and starts again
		// with default flags.
		drawingMLChartImporter.chartDoc.plotArea = new DataTableDoc(drawingMLChartImporter.chartDoc);
	}

	/**
	 * Sets or clears one flag of the data table being read (bit 0 horizontal borders, 1 vertical borders,
	 * 2 outline, 3 legend keys) from a CT_Boolean element's val (true when absent).
	 */
	static void setTableFlag(DrawingMLChartImporter importer, Attributes atts, int bit) {
		// Acts only when a table exists and the element's parent is dTable, so a child with the
		// same name elsewhere does not touch the table.
		if (importer.chartDoc.plotArea == null || !"dTable".equals(importer.getParent()))
			return;
		String val = atts.getValue("val");
		// Absent, "1" and "true" count as on; any other value, such as "0" or "false", counts as
		// off.
		boolean on = val == null || "1".equals(val) || "true".equals(val);
		short flags = importer.chartDoc.plotArea.flags;
		// For example, flags 0b0001 with bit 3 turned on gives 0b1001, and the same flags with bit
		// 0 turned off gives 0b0000.
		importer.chartDoc.plotArea.flags = (short) (on ? flags | (1 << bit) : flags & ~(1 << bit));
	}
}
