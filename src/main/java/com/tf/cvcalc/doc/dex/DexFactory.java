/*
 * Lazy singleton bridging the document model and the filter code: the first getInstance loads the
 * facade class through the shared class loader, calls its static no-argument getInstance and keeps
 * the result, and every other method forwards to that CalcFilterFactory unchanged.
 */
package com.tf.cvcalc.doc.dex;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.tf.common.ClassLoaderHolder;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.io.XFile;
import com.tf.spreadsheet.filter.ImportFilter;

/**
 * Loads the calc filter facade (com.tf.cvcalc.filter.facade.CVCalcFilter) reflectively and hands
 * the callers' requests on to it.
 */
public final class DexFactory {
	private static DexFactory instance;

	private final CalcFilterFactory factory;

	private DexFactory(CalcFilterFactory factory) {
		this.factory = factory;
	}

	/**
	 * Synchronized, so concurrent first calls build one instance. On any failure, such as a
	 * missing class or a result that is not a CalcFilterFactory, the error becomes a
	 * RuntimeException with only the message, instance stays null and the next call tries again.
	 */
	public static synchronized DexFactory getInstance() {
		if (instance == null) {
			try {
				CalcFilterFactory f = (CalcFilterFactory) ClassLoaderHolder.getClassLoader()
						.loadClass("com.tf.cvcalc.filter.facade.CVCalcFilter").getMethod("getInstance").invoke(null);
				instance = new DexFactory(f);
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage());
			}
		}
		return instance;
	}

	public ImportInfo createTextImportDelimitInfo(int filterID) {
		return factory.createTextImportDelimitInfo(filterID);
	}

	public Object createTextFileDataSetter(CVWorkbook book, TextImportHint info, XFile tempTxtFile) {
		// Throws ClassCastException unless info is an ImportInfo, such as one from
		// createTextImportDelimitInfo.
		return factory.createTextFileDataSetter(book, (ImportInfo) info, tempTxtFile);
	}

	public int getFilterTypeByRoBinary(String path, RoBinary roBinary, DocumentSession session) {
		return factory.getFilterTypeByRoBinary(path, roBinary, session);
	}

	public ImportFilter createCVXlsLoader(CVWorkbook book, DocumentSession container) {
		return factory.createCVXlsLoader(book, container);
	}

	public ImportFilter createCVXlsxLoader(CVWorkbook book, DocumentSession container) {
		return factory.createCVXlsxLoader(book, container);
	}

	public ImportFilter createCVTxtLoader(CVWorkbook book, DocumentSession container, boolean isCommaSeparated) {
		return factory.createCVTxtLoader(book, container, isCommaSeparated);
	}
}
