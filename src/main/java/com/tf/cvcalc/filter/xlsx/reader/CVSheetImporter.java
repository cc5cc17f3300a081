package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.ChartControlModel;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

/**
 * An importer of a sheet part (worksheet or chart sheet): the drawing parts it opens ask it for the
 * chart model of each chart they find (DrawingMLGeneralDrawingImporter.registerImporter).
 */
public interface CVSheetImporter {

	/**
	 * A new, empty chart model whose shapes live on the given sheet.
	 */
	ChartControlModel createChartDoc(SpreadsheetSheet sheet);
}
