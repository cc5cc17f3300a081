/*
 * Runs the theme import with no parent importer, keeps its own part importer factory, and skips
 * content type confirmation.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.openxml.types.OpenXmlPartTypes;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.Workbook;
import com.seltatec.io.DocumentSession;

import java.util.List;

/**
 * CVThemeImporter created without a parent importer.
 * 
 */
public class CVThemeImporter2 extends CVThemeImporter {

	
	/* *****************************************
	 * member variables
	 */
	private CVPartImporterFactory partImporterFactory;
	

	/* *****************************************
	 * constructor
	 */
	/**
	 * @param archive
	 * @param currentPath
	 * @param book
	 * @param session
	 */
	public CVThemeImporter2(CachedZipFile archive, String currentPath, Workbook book, DocumentSession session)
	throws PartNotFoundException
	{
		// Passes null as the parent; book still reaches the blip store that the superclass
		// constructor builds.
		super(null, archive, currentPath, book, session);
	}
	

	/* *****************************************
	 * method from parent
	 */
	@Override
	protected CVPartImporterFactory getPartImportorFactory() {
		
		// Returns null until setPartImportorFactory has been called.
		return partImporterFactory;
	}

	@Override
	protected void setPartImportorFactory(CVPartImporterFactory factory) {
		
		partImporterFactory = factory;
	}
	
	/**
	 * Content type confirmation is skipped entirely for this importer, so no part is checked
	 * against the package content types.
	 */
	@Override
	protected void confirmContentType(OpenXmlPartTypes parts,
			List<String> exceptionPathList) {
		// do nothing
	}
}
