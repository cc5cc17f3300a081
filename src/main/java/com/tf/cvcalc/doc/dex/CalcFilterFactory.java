/*
 * Contract the reflectively loaded filter facade fulfils; DexFactory forwards every call here
 * unchanged, except that its data-setter method first casts the hint to ImportInfo.
 */
package com.tf.cvcalc.doc.dex;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.io.XFile;
import com.tf.spreadsheet.filter.ImportFilter;

/**
 * The calc import filters, loaded apart from the document model (com.tf.cvcalc.filter.facade.CVCalcFilter).
 */
public interface CalcFilterFactory {
	ImportInfo createTextImportDelimitInfo(int filterID);

	/**
	 * Returns Object so this package needs no type from the filter side to hold the setter.
	 */
	Object createTextFileDataSetter(CVWorkbook book, ImportInfo info, XFile tempTxtFile);

	int getFilterTypeByRoBinary(String path, RoBinary roBinary, DocumentSession session);

	ImportFilter createCVXlsLoader(CVWorkbook book, DocumentSession container);

	ImportFilter createCVXlsxLoader(CVWorkbook book, DocumentSession container);

	ImportFilter createCVTxtLoader(CVWorkbook book, DocumentSession container, boolean isCommaSeparated);
}
