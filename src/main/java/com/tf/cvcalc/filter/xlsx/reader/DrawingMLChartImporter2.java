package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.common.openxml.types.OpenXmlPartTypes;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ReferenceParser;
import com.tf.spreadsheet.doc.formula.FormulaParser2;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.seltatec.io.DocumentSession;

import java.util.List;
import java.util.Locale;

/**
 * Chart extension for Spreadsheet importer
 *
 */
public class DrawingMLChartImporter2 extends DrawingMLChartImporter {

	/**
	 * Parses formulas with an en-US locale, so chart references read the same whatever the user's
	 * locale is.
	 */
	private FormulaParser2 formulaGenerator;
	private CVPartImporterFactory partImporterFactory;
	
	/**
	 * Default Constructor
	 * 
	 * @param book
	 *            The Workbook
	 * @param drawingPart
	 *            Drawing1.xml
	 * @param partPath
	 *            Drawing1.xml's path
	 * @param sheet
	 *            the spreadsheet
	 * @param session
	 *            the document session
	 * @throws PartNotFoundException
	 */
	public DrawingMLChartImporter2(Workbook book, CachedZipFile drawingPart, String partPath,
			SpreadsheetSheet sheet, DocumentSession session) throws PartNotFoundException {
		// A null parent is passed, so this importer runs without a parent part importer.
		super(book, null, drawingPart, partPath, sheet, session);
		formulaGenerator = new FormulaParser2(book, new ReferenceParser(book), 
				false, new Locale("en", "US"));
	}

	@Override
	protected CVPartImporterFactory getPartImportorFactory() {
		// Returns null until setPartImportorFactory is called.
		return partImporterFactory;
	}
	
	@Override
	protected void setPartImportorFactory(CVPartImporterFactory partImporterFactory) {
		this.partImporterFactory = partImporterFactory;
	}
	
	/**
	 * @see com.tf.cvcalc.filter.xlsx.reader.DrawingMLChartImporter#confirmContentType(
	 * 		com.tf.common.openxml.types.OpenXmlPartTypes, java.util.List)
	 */
	@Override
	protected void confirmContentType(OpenXmlPartTypes string, List<String> fillParts) {
		// no content type check for this importer
	}
	
	@Override
	public FormulaParser2 getFormulaGenerator() {
		return formulaGenerator;
	}
}
