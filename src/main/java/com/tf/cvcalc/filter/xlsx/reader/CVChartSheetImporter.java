/*
 * Parses a chart sheet's XML and reacts only to its drawing element; every other element gets the
 * do-nothing action. The workbook and the target sheet are taken from the parent workbook importer
 * at construction, so this object must be built while that importer's current sheet is set. The
 * drawing's relationship id is resolved to a part importer, which runs at once, and createChartDoc
 * supplies the chart model that the drawing code asks for.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.seltatec.io.DocumentSession;

import org.xml.sax.Attributes;

/**
 * Reads a chart sheet part (xl/chartsheets/sheetN.xml): its drawing, which holds the sheet's
 * chart, is read into the sheet that the parent {@link CVWorkbookImporter} is filling.
 */
public class CVChartSheetImporter extends XMLPartImporter implements CVSheetImporter {
	private final Workbook book;
	private final SpreadsheetSheet sheet;

	public CVChartSheetImporter(XMLPartImporter parent, CachedZipFile archive, String partPath, DocumentSession session)
			throws PartNotFoundException {
		super(parent, archive, partPath, session);
		// The parent must be a CVWorkbookImporter; any other parent fails here with a
		// ClassCastException.
		CVWorkbookImporter workbookImporter = (CVWorkbookImporter) parent;
		this.book = workbookImporter.getBook();
		this.sheet = workbookImporter.getCurrentSheet();
	}

	@Override
	protected void initTagActions() {
		actions.put("drawing", new TagAction() {
			@Override
			public void start(String name, Attributes atts) {
				String id = CVWorkbookImporter.getRelationshipId(atts);
				if (id == null) {
					return;
				}
				try {
					PartImporter importer = getPartImporter(book, id, sheet);
					if (importer != null) {
						importer.doImport();
					}
				} catch (PartNotFoundException e) {
					// A missing drawing part is only logged, so the chart sheet is left without
					// its chart and the workbook import goes on.
					TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
				}
			}
		});
	}

	@Override
	protected TagAction createTagAction(String tag) {
		return DUMMY_ACTION;
	}

	@Override
	public com.tf.cvcalc.doc.ChartControlModel createChartDoc(SpreadsheetSheet sheet) {
		return new com.tf.cvcalc.doc.ChartControlModel(sheet, sheet);
	}
}
