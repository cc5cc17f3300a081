/*
 * Chart reader bound to one sheet: the sheet and its workbook fill several constructor roles of
 * ChartBiffReader, and createChartModel makes each parsed chart a ChartControlModel on that sheet.
 */
package com.tf.cvcalc.filter;

import com.tf.cvcalc.doc.ChartControlModel;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.filter.ChartBiffReader;
import com.seltatec.io.DocumentSession;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

/**
 * Reads the chart substream of an xls sheet into a chart placed on that sheet
 * ({@link ChartControlModel}, the model of the chart's host control shape).
 */
public class CVCalcChartParser extends ChartBiffReader {
	private final SpreadsheetSheet sheet;

	public CVCalcChartParser(DocumentSession session, SpreadsheetSheet sheet, boolean isBiff7) {
		super(session, sheet.getWorkbook(), sheet, sheet.getWorkbook(), sheet, isBiff7);
		this.sheet = sheet;
	}

	@Override
	protected ChartModel createChartModel() {
		// The sheet is passed as both of the model's arguments.
		return new ChartControlModel(sheet, sheet);
	}
}
