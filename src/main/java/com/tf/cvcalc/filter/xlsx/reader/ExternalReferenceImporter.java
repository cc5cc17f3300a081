/*
 * Stands in for an external link part so the package walk can handle it. It opens nothing,
 * registers no element actions, and always reports success.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.seltatec.io.DocumentSession;

/**
 * An external workbook link part (xl/externalLinks/externalLinkN.xml). Links to other workbooks
 * are not followed: a cell whose formula names another workbook can't be parsed into this one,
 * so {@link CVWorksheetImporter2} keeps the cell's cached value; this part is not read.
 */
public class ExternalReferenceImporter extends XMLPartImporter {
	public ExternalReferenceImporter(XMLPartImporter parent, CachedZipFile archive, String partPath,
			SpreadsheetSheet sheet, DocumentSession session) throws PartNotFoundException {
		super(parent, archive, partPath, session);
	}

	@Override
	public boolean doImport() {
		// Reports success without opening the part's stream, so the caller counts the link part as
		// handled and moves on.
		return true;
	}

	@Override
	protected void initTagActions() {
	}

	@Override
	protected TagAction createTagAction(String tag) {
		return null;
	}
}
