/*
 * Drives the reading of a whole xlsx workbook. Parsing workbook.xml through the inherited SAX
 * dispatch fills sheetNames and sheetIds from the sheet elements and activeTab from workbookView.
 * doImport then reads the theme, styles and shared strings and creates the sheets. For each sheet
 * it sets currentSheet before running that sheet part's importer, which reads the field back in
 * its constructor. importedSheets counts finished sheets for the progress methods, and
 * getFormulaGenerator gives every child importer the same en_US formula parser.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.IProgressCheckable;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.formula.ReferenceParser;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.FormulaParser2;
import com.seltatec.io.DocumentSession;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

/**
 * Reads the workbook part (xl/workbook.xml): the list of sheets and the active sheet. Then reads
 * the parts the workbook refers to, in the order they depend on each other: the theme, the
 * styles, the shared strings, then each worksheet (through {@link CVWorksheetImporter2}, which
 * fills {@link #getCurrentSheet()}).
 */
public class CVWorkbookImporter extends XMLPartImporter implements IProgressCheckable {
	/** relationship id attribute namespace (r:id) */
	static final String NS_RELATIONSHIPS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

	private final Workbook book;

	/** formula parser for the cell formulas of every sheet (formulas are stored in en_US form) */
	private final FormulaParser2 formulaGenerator;

	/** sheet names, in workbook order */
	private final List<String> sheetNames = new ArrayList<String>();

	/** relationship ids of the sheet parts, in workbook order */
	private final List<String> sheetIds = new ArrayList<String>();

	/** index of the active sheet (bookViews/workbookView activeTab) */
	private int activeTab;

	/** the sheet being read by a worksheet importer */
	private SpreadsheetSheet currentSheet;

	/** number of sheets read so far, for the progress */
	private int importedSheets;

	public CVWorkbookImporter(Workbook book, XMLPartImporter parent, CachedZipFile archive, String currentPath,
			DocumentSession session) throws PartNotFoundException {
		super(parent, archive, currentPath, session);
		this.book = book;
		// Built once and shared by every sheet importer through getFormulaGenerator.
		formulaGenerator = new FormulaParser2(book, new ReferenceParser(book), false, new Locale("en", "US"));
	}

	@Override
	public boolean doImport() {
		// workbook.xml: the sheet list
		if (!super.doImport()) {
			// If workbook.xml fails to parse, the import stops before any related part or sheet is
			// touched.
			return false;
		}

		// Each of these parts is optional: importRelatedPart returns quietly when there is no
		// relationship of the type or no importer for it.
		importRelatedPart(XlsxConstants.TYPE_THEME);
		book.initStyleSheet(); // the built-in number formats, to which styles.xml adds its numFmts
		importRelatedPart(XlsxConstants.TYPE_STYLES);
		importRelatedPart(XlsxConstants.TYPE_SHAREDSTRINGS);

		int count = sheetNames.size();
		// Only sheet elements that have both a name and an r:id are counted; with none, the import
		// reports failure even though the theme, styles and strings have already been read.
		if (count == 0) {
			return false;
		}
		prepareSheets(count);

		for (int i = 0; i < count; i++) {
			// Set before the importer is built, because CVWorksheetImporter2 and
			// CVChartSheetImporter copy this sheet in their constructors.
			currentSheet = book.getSheet(i);
			try {
				PartImporter importer = getPartImporter(book, sheetIds.get(i), currentSheet);
				if (importer != null) {
					importer.doImport();
				}
			} catch (PartNotFoundException e) {
				// A missing sheet part is logged and skipped: the sheet stays empty and
				// importedSheets still advances, so the progress reaches its maximum.
				TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
			}
			importedSheets++;
		}
		// Cleared so that importers built after the loop get null from getCurrentSheet.
		currentSheet = null;

		// activeTab stays 0 when the file gives no value; a value outside the sheets, e.g. 5 with
		// 3 sheets, leaves the book's active sheet as it was.
		if (activeTab >= 0 && activeTab < count) {
			book.setActiveSheetIndex(activeTab);
		}
		return true;
	}

	/**
	 * Makes the workbook's sheets: one for each sheet of the part, with its name.
	 */
	private void prepareSheets(int count) {
		// Sheet 0 is renamed and sheets 1 to count-1 are inserted at their own index, keeping
		// workbook order, so doImport can pair book.getSheet(i) with sheetIds.get(i); count is
		// never 0 here because doImport returns before calling this.
		book.resetSheets(count);
		book.getSheet(0).setSheetName(sheetNames.get(0));
		for (int i = 1; i < count; i++) {
			book.insertSheet(i, sheetNames.get(i));
		}
	}

	/**
	 * Reads the first part of the workbook's relationships of that type, if there is one.
	 */
	private void importRelatedPart(URI type) {
		// With no relationships loaded there is nothing to look up.
		if (rels == null) {
			return;
		}
		OpenXmlPart[] parts = rels.findParts(type);
		if (parts == null) {
			return;
		}
		try {
			// Only the first part of the type is read, and null is passed as the sheet because
			// these parts belong to the whole book.
			PartImporter importer = getPartImporter(book, parts[0].id, null);
			if (importer == null) {
				return;
			}
			importer.doImport();
			// The importer's type decides where its result goes: the theme is copied onto the book
			// and the shared-strings importer is kept as the string table's parser, while the
			// styles need nothing further here.
			if (importer instanceof CVThemeImporter) {
				book.theme = ((CVThemeImporter) importer).getTheme();
			} else if (importer instanceof CVSharedStringsPartImporter) {
				// strings of a part with a unique count are parsed when first asked for
				book.stringTable.parser = (CVSharedStringsPartImporter) importer;
			}
		} catch (PartNotFoundException e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
		}
	}

	/**
	 * @return the workbook being read
	 */
	public Workbook getBook() {
		return book;
	}

	/**
	 * @return the sheet whose part is being read, or null between sheets
	 */
	public SpreadsheetSheet getCurrentSheet() {
		return currentSheet;
	}

	@Override
	public FormulaParser2 getFormulaGenerator() {
		return formulaGenerator;
	}

	@Override
	protected void initTagActions() {
		actions.put("sheet", new TagAction() {
			@Override
			public void start(String name, Attributes atts) {
				String sheetName = atts.getValue("name");
				String id = getRelationshipId(atts);
				// A sheet element that lacks a name or an r:id is left out of both lists together,
				// so sheetNames and sheetIds keep the same length and stay index-aligned.
				if (sheetName != null && id != null) {
					sheetNames.add(sheetName);
					sheetIds.add(id);
				}
			}
		});
		actions.put("workbookView", new TagAction() {
			@Override
			public void start(String name, Attributes atts) {
				String tab = atts.getValue("activeTab");
				if (tab != null) {
					try {
						activeTab = Integer.parseInt(tab);
					} catch (NumberFormatException e) {
						// An unparsable activeTab falls back to the first sheet.
						activeTab = 0;
					}
				}
			}
		});
	}

	@Override
	protected TagAction createTagAction(String tag) {
		return DUMMY_ACTION;
	}

	/**
	 * @return the r:id attribute of an element
	 */
	static String getRelationshipId(Attributes atts) {
		// The namespaced lookup comes first and the literal qualified name second, so the id is
		// found whether or not the SAX parser reports namespace URIs.
		String id = atts.getValue(NS_RELATIONSHIPS, "id");
		if (id == null) {
			id = atts.getValue("r:id");
		}
		return id;
	}

	@Override
	public int getProgressMax() {
		// The maximum is at least 1, so the progress range is never empty, whether workbook.xml
		// has not been parsed yet or lists no sheets.
		return Math.max(sheetNames.size(), 1);
	}

	@Override
	public int getProgressMin() {
		return 0;
	}

	@Override
	public int getProgressValue() {
		return importedSheets;
	}
}
