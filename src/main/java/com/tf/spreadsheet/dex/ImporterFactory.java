/*
 * Creates the XLSX workbook, DrawingML chart and theme importers, each reading parts from a
 * CachedZipFile for a Workbook under a DocumentSession. Any factory method may throw
 * PartNotFoundException, and the caller then runs the returned importer's doImport.
 */
package com.tf.spreadsheet.dex;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.seltatec.io.DocumentSession;

public interface ImporterFactory {
	CVXlsxImporter2 createCVXlsxImporter(Workbook workbook,	CachedZipFile czf, DocumentSession ds) throws PartNotFoundException;
	ChartImporter createDrawingMLChartImporter(Workbook workbook, CachedZipFile zipFile, String chartName, SpreadsheetSheet sheet, 
			DocumentSession docSession) throws PartNotFoundException;
	ThemeImporter createThemeImporter(CachedZipFile czf, String themeName, Workbook workbook, DocumentSession div) throws PartNotFoundException;
}
