/*
 * Gathers SUBTOTAL's reference arguments into a list of numbers before the function runs. Each
 * range is resolved to its first and last sheet, and each sheet is walked cell by cell. Every cell
 * goes through a SubtotalCellReader, and the values that survive become Doubles in a ValueRange.
 * The resolver then acts as that range's ValueEvaluator, so later reads just unbox the stored
 * numbers.
 */
package com.tf.spreadsheet.doc.func.basic.math;

import java.util.ArrayList;
import java.util.List;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeIterator;
import com.tf.spreadsheet.doc.ExternSheetEntry;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.NumericValueReader;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.formula.RefEvaluator;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.ValueEvaluator;
import com.tf.spreadsheet.doc.formula.ValueRange;
import com.tf.spreadsheet.doc.func.BaseFunction;

/**
 * SUBTOTAL's reader of its reference arguments: the number and error cells of the ranges
 * (iterator mode 36, as SumCollector reads them) pass through the cell reader
 * (ReferenceResolver$SubtotalCellReader), which leaves out cells whose formula is itself a SUBTOTAL, so that
 * subtotals are not counted twice.
 */
final class ReferenceResolver implements RefEvaluator, ValueEvaluator {

	/** the function this reader serves */
	final BaseFunction function;

	ReferenceResolver(BaseFunction function) {
		this.function = function;
	}

	@Override
	public RangeArg toRangeArg(Workbook book, int sheetIndex, CellRange[] ranges, boolean errorsCount, boolean skipErrors) {
		NumericValueReader reader = new ReferenceResolver$SubtotalCellReader(this, book, errorsCount, skipErrors);
		List<Object> numbers = new ArrayList<>();
		for (CellRange range : ranges) {
			// A plain range lies on the calling sheet alone, so first and last sheet are both
			// sheetIndex.
			int firstSheet = sheetIndex;
			int lastSheet = sheetIndex;
			if (range instanceof SheetCellRange) {
				// a 3-D reference of this book names its sheets through its extern entry
				ExternSheetEntry entry = book.evaluator.getExternSheet(((SheetCellRange) range).getSheetIndex());
				firstSheet = entry.firstSheet;
				lastSheet = entry.lastSheet;
			}
			// An extern entry covering sheets 2 to 4 walks three sheets with the same row and
			// column bounds.
			for (int s = firstSheet; s <= lastSheet; s++) {
				SpreadsheetSheet sheet = book.getSheet(s);
				// A sheet index with no sheet behind it adds nothing instead of failing.
				if (sheet == null) {
					continue;
				}
				CellRangeIterator cells = sheet.createIterator((byte) 36, range.firstRow, range.firstCol,
						range.lastRow, range.lastCol);
				while (cells.advance()) {
					try {
						// A FunctionException from the reader is not caught here and ends the
						// whole collection.
						numbers.add(Double.valueOf(reader.readNumber(cells.cursor.currentCell())));
					} catch (SkipException e) {
						// the cell takes no part
					}
				}
			}
		}
		// Only readable numbers are stored, so the range keeps no trace of the skipped cells or
		// their positions.
		ValueRange arg = new ValueRange(numbers.toArray());
		arg.setConverter(this);
		return arg;
	}

	@Override
	public double evaluateValue(Object arg) {
		// Elements are always the Doubles stored above, so both forms simply unbox and cellValue
		// plays no part.
		return ((Number) arg).doubleValue();
	}

	@Override
	public double evaluateValueLenient(Object arg, boolean cellValue) {
		return ((Number) arg).doubleValue();
	}
}
