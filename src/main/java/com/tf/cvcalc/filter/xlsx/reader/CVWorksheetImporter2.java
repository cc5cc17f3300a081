/*
 * Streams a worksheet part through the inherited SAX dispatch: each element name maps to a
 * TagAction registered in initTagActions, and unknown names get the do-nothing action. The
 * per-cell state (row, col, style, type and the value, formula and inline-text buffers) is reset
 * at each c start, filled by the TextAction instances for v, f and t, and written to the sheet by
 * storeCell at the c end. Column widths, merges and the default width go to the sheet as their
 * elements arrive, and drawing and legacyDrawing run their part importers at once, in the middle
 * of the parse.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ColumnSizes;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.formula.FormulaParser2;
import com.seltatec.io.DocumentSession;

import java.util.List;

import org.xml.sax.Attributes;

/**
 * Reads a worksheet part (xl/worksheets/sheetN.xml) into the sheet that the parent
 * {@link CVWorkbookImporter} is filling: the cells with their values, formulas and style indexes,
 * the column widths, the merged ranges, the drawing of the sheet (its shapes and charts) and its comments.
 */
public class CVWorksheetImporter2 extends XMLPartImporter implements CVSheetImporter {

	/**
	 * A small map of attribute names to values, reused from element to element.
	 */
	public static final class SimpleArrayMap {
		/**
		 * Parallel arrays: keys[i] pairs with values[i] for every i below size, and put grows both
		 * together.
		 */
		private String[] keys = new String[8];
		private String[] values = new String[8];
		private int size;

		/**
		 * @return the value of the key, or null
		 */
		public String get(String key) {
			// A linear search over the filled slots; the first matching key wins.
			for (int i = 0; i < size; i++) {
				if (keys[i].equals(key)) {
					return values[i];
				}
			}
			return null;
		}

		/**
		 * Sets the value of the key, replacing a value it had.
		 */
		public void put(String key, String value) {
			for (int i = 0; i < size; i++) {
				if (keys[i].equals(key)) {
					values[i] = value;
					return;
				}
			}
			// A full map doubles its arrays: the ninth distinct key grows them from 8 to 16 slots,
			// copying the first size entries.
			if (size == keys.length) {
				String[] k = new String[size * 2];
				String[] v = new String[size * 2];
				System.arraycopy(keys, 0, k, 0, size);
				System.arraycopy(values, 0, v, 0, size);
				keys = k;
				values = v;
			}
			keys[size] = key;
			values[size] = value;
			size++;
		}

		public void clear() {
			// Nulls only the used slots so the strings can be collected, and keeps the grown
			// capacity for reuse.
			for (int i = 0; i < size; i++) {
				keys[i] = null;
				values[i] = null;
			}
			size = 0;
		}

		public int size() {
			return size;
		}
	}

	private final SpreadsheetSheet sheet;
	private final Workbook book;

	/** the current row (0-based) */
	private int row = -1;
	/** the current cell's column (0-based) */
	private int col = -1;
	/** the current cell's style index (attribute s) */
	private short style;
	/** the current cell's type (attribute t), null for a number */
	private String type;

	/**
	 * Per-cell text buffers, emptied at each c start and reused instead of being reallocated for
	 * every cell.
	 */
	private final StringBuilder value = new StringBuilder();
	private final StringBuilder formula = new StringBuilder();
	private final StringBuilder inlineText = new StringBuilder();
	/**
	 * Set when a v or f element starts, even one with no text; storeCell also checks the formula
	 * buffer's length.
	 */
	private boolean hasValue;
	private boolean hasFormula;

	/** which text the characters go to: 0 none, 1 value, 2 formula, 3 inline string */
	private int textTarget;

	public CVWorksheetImporter2(XMLPartImporter parent, CachedZipFile archive, String partPath, DocumentSession session)
			throws PartNotFoundException {
		super(parent, archive, partPath, session);
		CVWorkbookImporter workbookImporter = (CVWorkbookImporter) parent;
		this.book = workbookImporter.getBook();
		this.sheet = workbookImporter.getCurrentSheet();
	}

	@Override
	protected void initTagActions() {
		actions.put("row", new TagAction() {
			@Override
			public void start(String name, Attributes atts) {
				String r = atts.getValue("r");
				if (r != null) {
					// An explicit r is 1-based, so r="5" gives row 4; an unparsable r falls back
					// to row + 2 - 1, the next row, the same as a missing r.
					row = parseInt(r, row + 2) - 1;
				} else {
					row++;
				}
				col = -1;
			}
		});
		actions.put("c", new TagAction() {
			@Override
			public void start(String name, Attributes atts) {
				String ref = atts.getValue("r");
				if (ref != null) {
					// A cell's own reference sets both row and col, so cells may skip columns:
					// r="D7" gives row 6 and col 3 whatever came before, and an unreadable
					// reference just moves one column right.
					int[] rc = parseCellRef(ref);
					if (rc != null) {
						row = rc[0];
						col = rc[1];
					} else {
						col++;
					}
				} else {
					col++;
				}
				String s = atts.getValue("s");
				// A missing or unparsable s gives style 0, and the short cast keeps only the low
				// 16 bits of a larger value.
				style = (short) (s != null ? parseInt(s, 0) : 0);
				type = atts.getValue("t");
				// All per-cell state is cleared here rather than at the c end, so nothing left by
				// the previous cell reaches storeCell.
				value.setLength(0);
				formula.setLength(0);
				inlineText.setLength(0);
				hasValue = false;
				hasFormula = false;
			}

			@Override
			public void end(String name) {
				storeCell();
			}
		});
		actions.put("v", new TextAction(1));
		actions.put("f", new TextAction(2));
		// storeCell reads inlineText only for inlineStr cells, and the buffer is cleared only at c
		// start, so several t runs of a rich inline string are joined into one text.
		actions.put("t", new TextAction(3));
		actions.put("mergeCell", new TagAction() {
			@Override
			public void start(String name, Attributes atts) {
				String ref = atts.getValue("ref");
				if (ref != null) {
					// Merges are recorded as they arrive; addMergedRange ignores a ref without a
					// colon, such as a single cell.
					addMergedRange(ref);
				}
			}
		});
		actions.put("sheetFormatPr", new TagAction() {
			@Override
			public void start(String name, Attributes atts) {
				if (sheet == null) {
					return;
				}
				// as the xls loader's STANDARDWIDTH and DEFCOLWIDTH: characters of the default font and the padding
				ColumnSizes columns = sheet.getDefaultFormatHolder();
				String width = atts.getValue("defaultColWidth");
				String base = atts.getValue("baseColWidth");
				if (width != null) {
					// An unparsable defaultColWidth counts as 8.43 characters, baseColWidth is
					// used only when defaultColWidth is absent, and the short cast drops any
					// fraction.
					columns.setDefaultWidth((short) (parseDouble(width, 8.43) * columns.unit + 5));
				} else if (base != null) {
					columns.setDefaultWidth((short) (parseInt(base, 8) * columns.unit + 5));
				}
			}
		});
		actions.put("col", new TagAction() {
			@Override
			public void start(String name, Attributes atts) {
				if (sheet == null) {
					return;
				}
				// as the xls loader's COLINFO: a width in characters is that many units of pixels
				ColumnSizes columns = sheet.getDefaultFormatHolder();
				// min and max are 1-based and inclusive; a missing or bad max makes the range the
				// single column min, e.g. min="3" alone gives first = last = 2.
				int first = parseInt(atts.getValue("min"), 1) - 1;
				int last = parseInt(atts.getValue("max"), first + 1) - 1;
				String width = atts.getValue("width");
				// Unlike the default width, no padding is added here and the product is rounded:
				// width 10 gives (int)(10 * unit + 0.5). A missing width takes the sheet's current
				// default, which a sheetFormatPr read earlier in the part may already have
				// changed, and an unparsable width gives 0.
				int pixels = width != null ? (int) (parseDouble(width, 0) * columns.unit + 0.5) : columns.defaultWidth;
				String s = atts.getValue("style");
				OutlineRange range = new OutlineRange(first, last, (short) pixels, (short) (s != null ? parseInt(s, 0) : 0));
				String hidden = atts.getValue("hidden");
				// Both 1 and true hide the column; any other value, or no attribute, leaves it
				// shown.
				range.setHidden("1".equals(hidden) || "true".equals(hidden));
				columns.addRange(range);
			}
		});
		actions.put("drawing", new TagAction() {
			@Override
			public void start(String name, Attributes atts) {
				String id = CVWorkbookImporter.getRelationshipId(atts);
				if (id != null) {
					// The drawing part is read at once with this sheet, so its shapes and charts
					// reach the sheet before the rest of the worksheet XML is parsed.
					importRelatedPart(id);
				}
			}
		});
		actions.put("legacyDrawing", new TagAction() {
			@Override
			public void start(String name, Attributes atts) {
				String id = CVWorkbookImporter.getRelationshipId(atts);
				if (id != null) {
					importLegacyDrawing(id);
				}
			}
		});
	}

	/**
	 * Collects the text of an element (v, f, or t of an inline string).
	 */
	private final class TextAction extends TagAction {
		private final int target;

		TextAction(int target) {
			this.target = target;
		}

		@Override
		public void start(String name, Attributes atts) {
			// Chooses the buffer for the characters that follow; only v and f set a presence flag,
			// because storeCell recognises an inline string by the cell's type instead.
			textTarget = target;
			if (target == 1) {
				hasValue = true;
			} else if (target == 2) {
				hasFormula = true;
			}
		}

		@Override
		public void characters(char[] ch, int start, int len) {
			// SAX may split one element's text over several calls, so each call appends to the
			// chosen buffer.
			switch (textTarget) {
			case 1:
				value.append(ch, start, len);
				break;
			case 2:
				formula.append(ch, start, len);
				break;
			case 3:
				inlineText.append(ch, start, len);
				break;
			default:
				break;
			}
		}

		@Override
		public void end(String name) {
			// Cleared at the end, so characters this action receives later are appended to no
			// buffer.
			textTarget = 0;
		}
	}

	@Override
	protected TagAction createTagAction(String tag) {
		return DUMMY_ACTION;
	}

	/**
	 * Puts the cell just read into the sheet.
	 */
	private void storeCell() {
		// A cell is dropped when there is no target sheet or no position yet, that is, when it
		// comes before any row or column has been set.
		if (sheet == null || row < 0 || col < 0) {
			return;
		}
		// a formula's cached result is kept as the cell's value (as the xls loader keeps FORMULA results);
		// the formula itself is stored only when the file gives no result
		if (hasFormula && formula.length() > 0 && !hasValue && storeFormula()) {
			return;
		}
		// The inline text is added to the book's string table, so the cell is stored as a string
		// index, just like a shared string.
		if ("inlineStr".equals(type)) {
			int index = book.addStringIndex(inlineText.toString());
			sheet.setStringIndex(row, col, index, style);
			return;
		}
		// A cell with no v keeps only a non-default style, so formatted blanks survive; an
		// unstyled cell with no v writes nothing.
		if (!hasValue) {
			if (style != 0) {
				sheet.setCellStyle(row, col, style, true);
			}
			return;
		}
		String v = value.toString();
		if ("s".equals(type)) {
			// A shared-string cell holds the table index; an unparsable index becomes 0.
			sheet.setStringIndex(row, col, parseInt(v.trim(), 0), style);
		} else if ("b".equals(type)) {
			// A boolean is true for 1 or for true in any case; anything else, 0 included, is
			// false.
			sheet.setBoolean(row, col, "1".equals(v.trim()) || "true".equalsIgnoreCase(v.trim()), style);
		} else if ("e".equals(type)) {
			sheet.setError(row, col, toErrorCode(v.trim()), style);
		} else if ("str".equals(type)) {
			// The text of a str cell is added to the string table as it stands, without trimming.
			sheet.setStringIndex(row, col, book.addStringIndex(v), style);
		} else {
			// A cell with no t, or with any other t, is parsed as a number; text that fails, e.g.
			// an ISO date under t="d", is kept as a string.
			try {
				sheet.setNumber(row, col, Double.parseDouble(v.trim()), style);
			} catch (NumberFormatException e) {
				sheet.setStringIndex(row, col, book.addStringIndex(v), style);
			}
		}
	}

	/**
	 * Parses the cell's formula and stores it.
	 * 
	 * @return false when the formula can't be parsed (the cached value is stored instead)
	 */
	private boolean storeFormula() {
		FormulaParser2 parser = getFormulaGenerator();
		// With no parser, false makes storeCell go on to store the cell's other content.
		if (parser == null) {
			return false;
		}
		String text = formula.toString();
		// The = is removed and then put back, so both SUM(A1:A2) and =SUM(A1:A2) reach the parser
		// as =SUM(A1:A2).
		if (text.startsWith("=")) {
			text = text.substring(1);
		}
		try {
			byte[] tokens = parser.parse("=" + text, sheet.getSheetIndex(), true);
			if (tokens == null) {
				return false;
			}
			// Only the parsed tokens are stored, with no result value, since this path runs only
			// when the cell had no v.
			sheet.setFormula(row, col, tokens, null, (byte) 0, style);
			return true;
		} catch (FormulaException e) {
			// An unparsable formula is logged and reported as false, so storeCell goes on to store
			// the cell's other content.
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Adds a merged range ("A1:C2") to the sheet.
	 */
	private void addMergedRange(String ref) {
		int colon = ref.indexOf(':');
		if (colon < 0 || sheet == null) {
			return;
		}
		// min and max put the two corners in order, so a reversed ref like C2:A1 gives the same
		// range as A1:C2: rows 0 to 1, columns 0 to 2.
		int[] first = parseCellRef(ref.substring(0, colon));
		int[] last = parseCellRef(ref.substring(colon + 1));
		if (first == null || last == null) {
			return;
		}
		MergedCells merged = sheet.mergedRegions;
		// The new range goes into the last slot after expand(1); a ref that appears twice in the
		// file is added twice.
		merged.expand(1);
		merged.cells[merged.count - 1] = new CellRange(Math.min(first[0], last[0]), Math.min(first[1], last[1]),
				Math.max(first[0], last[0]), Math.max(first[1], last[1]));
	}

	/**
	 * Reads a part of this sheet's relationships (its drawing) into the sheet.
	 */
	private void importRelatedPart(String id) {
		// Any failure in the drawing, runtime exceptions included, is logged and swallowed, so a
		// bad drawing costs only its shapes and the cells go on loading.
		try {
			PartImporter importer = getPartImporter(book, id, sheet);
			if (importer != null) {
				importer.doImport();
			}
		} catch (PartNotFoundException e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
		} catch (RuntimeException e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
		}
	}

	/**
	 * Reads the sheet's comments, then its VML drawing, which holds the comments' frames and
	 * makes them the sheet's comments.
	 */
	private void importLegacyDrawing(String id) {
		List<CommentData> commentList = null;
		// Comments are read first so the VML importer has their list before it runs; only the
		// first comments relationship of the sheet is used.
		OpenXmlPart[] commentParts = rels != null ? rels.findParts(XlsxConstants.TYPE_COMMENTS) : null;
		try {
			if (commentParts != null) {
				PartImporter importer = getPartImporter(book, commentParts[0].id, sheet);
				// A failed or unexpected comments importer leaves the list null, and the VML
				// importer is then given null.
				if (importer instanceof CommentImporter && importer.doImport()) {
					commentList = ((CommentImporter) importer).getCommentDataList();
				}
			}
			// The VML part comes from the legacyDrawing's own r:id, while the comments part is
			// found by its type among this sheet's relationships.
			PartImporter importer = getPartImporter(book, id, sheet);
			if (importer instanceof CalcVmlImporter) {
				((CalcVmlImporter) importer).setCommentDataList(commentList);
			}
			if (importer != null) {
				importer.doImport();
			}
		} catch (PartNotFoundException e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
		} catch (RuntimeException e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
		}
	}

	/**
	 * @return {row, col} (0-based) of a cell reference like "B3" or "$B$3", or null
	 */
	static int[] parseCellRef(String ref) {
		// Reads an optional $, the column letters, an optional $ and then the row: "$B$3" gives c
		// = 2 and r = 3 and returns {2, 1}. Letters build a base-26 number with A = 1, so AA is 1
		// * 26 + 1 = 27, which is column 26; lowercase letters are accepted.
		int n = ref.length();
		int i = 0;
		int c = 0;
		if (i < n && ref.charAt(i) == '$') {
			i++;
		}
		int letters = 0;
		while (i < n) {
			char ch = Character.toUpperCase(ref.charAt(i));
			if (ch < 'A' || ch > 'Z') {
				break;
			}
			c = c * 26 + (ch - 'A' + 1);
			i++;
			letters++;
		}
		if (i < n && ref.charAt(i) == '$') {
			i++;
		}
		// No letters or nothing after them, as in "12" or "B", gives null, and a row part that
		// Integer.parseInt rejects gives null as well.
		if (letters == 0 || i >= n) {
			return null;
		}
		int r;
		try {
			r = Integer.parseInt(ref.substring(i));
		} catch (NumberFormatException e) {
			return null;
		}
		return new int[] { r - 1, c - 1 };
	}

	/**
	 * @return the BIFF code of an error value's text
	 */
	static byte toErrorCode(String text) {
		if ("#NULL!".equals(text)) return 0x00;
		if ("#DIV/0!".equals(text)) return 0x07;
		if ("#VALUE!".equals(text)) return 0x0F;
		if ("#REF!".equals(text)) return 0x17;
		if ("#NAME?".equals(text)) return 0x1D;
		if ("#NUM!".equals(text)) return 0x24;
		// Any text not listed above, #N/A included, gets this code.
		return 0x2A; // #N/A
	}

	/**
	 * Double.parseDouble throws NullPointerException on null, which this method does not catch, so
	 * callers pass only non-null text.
	 */
	private static double parseDouble(String s, double defaultValue) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Integer.parseInt throws NumberFormatException on null too, so a missing attribute also
	 * yields the default.
	 */
	private static int parseInt(String s, int defaultValue) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	@Override
	public com.tf.cvcalc.doc.ChartControlModel createChartDoc(SpreadsheetSheet sheet) {
		// Each call builds a new model, with the given sheet passed as both constructor arguments.
		return new com.tf.cvcalc.doc.ChartControlModel(sheet, sheet);
	}
}
