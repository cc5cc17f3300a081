package com.tf.cvchart.doc;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.cvchart.doc.exception.ReferenceFunctionException;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeIterator;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.func.FunctionException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads chart values from a spreadsheet reference stored
 * as parsed formula data in a byte array.
 */
public final class ReferenceValueReader {
	
	/**
	 * The document containing the referenced cells
	 */
	public Workbook document;

	/**
	 * Creates a new reader for references into the given document.
	 *
	 * @param document A <code>Workbook</code> reference.
	 */
	public ReferenceValueReader(Workbook document) {
		this.document = document;
	}
	
	/**
	 * Reads <code>Double</code> values from the reference stored in the
	 * given parsed formula data.
	 *
	 * @param data A byte array containing parsed formula data for a spreadsheet
	 *             reference.
	 * @param testError Indicates whether the referenced cells are checked
	 *                  first; if the check fails, null is returned.
	 * @return An array of <code>Double</code>s containing the referenced
	 *         values, or null.
	 */
	public final Double[] readNumbers(byte[] data, boolean testError) 
		throws ReferenceFunctionException 
	{
	
		// Numbers always ignore readByRow; the casts below hold because convert=true makes every
		// element a Double or null.
		final Object[] values = readValues(data, false, testError, true);
		if (values != null)
		{
			final Double[] nums = new Double[values.length];
			for (int i = 0; i < nums.length; ++i)
				nums[i] = (Double) values[i];

			return nums;
		}
		else
			return null;
	}

	/**
	 * Reads <code>String</code> values from the reference stored in the
	 * given parsed formula data.
	 *
	 * @param data A byte array containing parsed formula data for a spreadsheet
	 *             reference.
	 * @param readByRow Indicates whether values should be read by rows.
	 * @return An array of <code>String</code>s containing the referenced
	 *         values, or null.
	 */
	public final String[] readStrings(byte[] data, boolean readByRow) 
		throws ReferenceFunctionException 
	{
		// testError is false here, so text reads never run the error check.
		final Object[] values = readValues(data, readByRow, false, false);
		if (values != null)
		{
			final String[] texts = new String[values.length];
			for (int i = 0; i < texts.length; ++i)
				texts[i] = (String) values[i];

			return texts;
		}
		else
			return null;
	}

	/**
	 * Reads values from the reference stored in the given parsed formula
	 * data.  The <code>convert</code> flag indicates whether the values
	 * are returned as numbers or strings.
	 *
	 * @param data A byte array containing parsed formula data for a spreadsheet
	 *             reference.
	 * @param readByRow Indicates whether values should be read by rows.
	 * @param testError Indicates whether the referenced cells are checked
	 *                  first; if the check fails, null is returned.
	 * @param convert Indicates whether values should be returned
	 *                as doubles or strings.  Note that <code>readByRow</code>
	 *                is ignored if this value is set to true.
	 * @return An array of <code>Object</code>s (either <code>String</code>
	 *         or <code>Double</code>) containing the referenced values, or null.
	 */
	private final Object[] readValues(byte[] data, boolean readByRow, 
		boolean testError, boolean convert) throws ReferenceFunctionException 
	{
		if (document == null || data == null)
			return null;
	
		// The data is evaluated by the workbook's calculator; any result that is neither an error
		// nor a non-empty CVRegion ends in null.
		final Object value = document.getFormulaParser().getEvaluator().evaluate(data);
		
		if (value == null)
			return null;	
	
		// errors are reported as ErrorValue
		if (value instanceof ErrorValue)
			throw new ReferenceFunctionException((ErrorValue) value);
		
		// is it a region, with at least one element in it?
		if (value instanceof CVRegion && ((CVRegion) value).getRangeCount() > 0)
		{
			final CVRegion section = (CVRegion) value;
			// Each entry is one Object[] per reference, later joined in reference order by
			// concatArrays.
			final List seq = new LinkedList();
			
			// first check if we're going to get a reference error
			if (containsError(section, testError))
			{
				return null;
			}
								
			for (int i=0; i<section.getRangeCount(); ++i)
			{
				final CellRange	gridRef = section.getRange(i);
								
				// process the grid ref
				if (gridRef instanceof SheetCellRange)
				{
					final SheetCellRange sheetGridRef = (SheetCellRange) gridRef;				
				
					if (gridRef.isSingleCell())
					{
						// A single-cell ReferenceToken is never read from the sheet; it always
						// yields "#REF!" as text or 1.0 as a number.
						if (gridRef instanceof ReferenceToken)
							seq.add(!convert ? (Object) new String[] {"#REF!"}
											 : (Object) new Double[] {new Double(1.0)});
						else
							seq.add(readCell(sheetGridRef, convert));
					}
					else
					{
						if (gridRef instanceof ReferenceToken)
						{
							final Object[] refVals;
							// When cellIndex differs from baseIndex the entry is null, and
							// concatArrays then skips it if several references were read.
							if (spansMultipleCells(sheetGridRef)) {
								refVals = null;
							} else {
								// The mask clears the sign bit, so a negative stored index becomes
								// a large non-negative int instead of a negative one.
								final int startRow = sheetGridRef.firstRow & 0x7fffffff;
								final int endRow = sheetGridRef.lastRow & 0x7fffffff;
								final int startColumn = sheetGridRef.firstCol & 0x7fffffff;
								final int endColumn = sheetGridRef.lastCol & 0x7fffffff;
								
								// placeholder values sized to the referenced line
								if (startColumn == endColumn)
									refVals = !convert ? (Object[]) unitStrings(startRow, endRow, true)
													   : (Object[]) unitNumbers(startRow, endRow);
								else if (startRow == endRow)
									refVals = !convert ? (Object[]) unitStrings(startColumn, endColumn, true)
													   : (Object[]) unitNumbers(startColumn, endColumn);
								else
									refVals = !convert ? (Object[]) new String[] {"1"}
													   : (Object[]) new Double[] {new Double(1.0)};
							}
						
							// A null here is returned directly when it is the only entry; with
							// more entries concatArrays skips it.
							seq.add(refVals);
						}
						else
						{
							// read the stored values
							seq.add(!convert ? readRange(readByRow, sheetGridRef, convert)
											 : readRange(false, sheetGridRef, convert));
						}
					}
				}
			}
				
			// concatenate the elements
			return concatArrays(seq);
		}
		
		return null;
	}
	
	/**
	 * Returns null for an empty list and the same array object for one entry. Example: lengths 2
	 * and 3 give a 5-element array, the first 2 then the 3.
	 */
	private static Object[] concatArrays(List seq) {

		// cache the size
		final int size = seq.size();
				
		// degenerate cases first
		if (size == 0)
			return null;
		else if (size == 1)
			return (Object[]) seq.get(0);
		else
		{
			// concatenate the elements
		
			// get the size for the new array
			int listTotal = 0;
			for (int i = 0; i < size; ++i)
				if (seq.get(i) != null)
					listTotal += ((Object[]) seq.get(i)).length;
		
			int position = 0;
			final Object[] newArray = new Object[listTotal];
			for (int i = 0; i < size; ++i)
			{
				final Object[] val = (Object[]) seq.get(i);
				if (val == null)
					continue;
				System.arraycopy(val, 0, newArray, position, val.length);
			
				position += val.length;
			}
			
			return newArray;
		}
	}
	
	
	/** 
	 * Reads the value of the single cell referenced by <code>gridRef</code>.
	 *
	 * @param gridRef A <code>SheetCellRange</code> containing a spreadsheet reference.
	 * @param convert Indicates whether to return the value as a number or a string.
	 * @return A one-element array containing either a <code>String</code>
	 *         or a <code>Double</code>, or null if the reference spans several
	 *         sheets or its sheet cannot be resolved.
	 */
	private Object[] readCell(SheetCellRange gridRef, boolean convert) {
	
		// Returns null for a multi-sheet range, an exception or a missing sheet; returns the error
		// placeholder when either index is -1.
		Object[] cellValue = null;
		
		if (spansMultipleCells(gridRef)) {
			return null;
		} else if (hasValidBounds(gridRef)) {
		
			SpreadsheetSheet sheet;
			try {
				// A FunctionException while resolving the target sheet is treated the same as a
				// missing sheet.
				sheet = FormulaValues.getReferenceTarget(document, gridRef.getSheetIndex(), gridRef);
			} catch (FunctionException fx) {
				return null;
			}
		
			if (sheet == null) {
				return null;
			}
			
			final int row = gridRef.firstRow & 0x7fffffff;
			final int column = gridRef.firstCol & 0x7fffffff;
			
			if (!convert) {
				String text = (sheet == null) ? "" : sheet.getCellText(row, column);
				cellValue = new String[] {text};
			} else {
				final Double value = cellNumber(sheet, row, column);
				cellValue = new Double[] {value};
			}
		} else {
			// expected only when it is #REF!
			cellValue = errorValue(convert);
		}
		
		return cellValue;
	}
	
	/**
	 * Text callers get "#REF!"; numeric callers get 1.0 so the series still has one value.
	 */
	private static Object[] errorValue(boolean convert) {
		
		return (!convert) ? (Object[])
							new String[] {"#REF!"}
						  : (Object[]) 
							new Double[] {new Double(1.0)};
	}
	
	/**
	 * Reads a range referenced by <code>gridRef</code>.  The <code>convert</code>
	 * parameter indicates whether we should return the reference
	 * values as strings or numbers.
	 *
	 * @param byRow Indicates whether to read the range by row.
	 * @param gridRef A <code>SheetCellRange</code> containing a spreadsheet
	 *                reference.
	 * @param convert Indicates whether reference values should be returned
	 *                as doubles or strings.  Note that <code>byRow</code>
	 *                is ignored if this value is set to true. 	
	 * @return An array of <code>Objects</code>, containing either <code>Strings</code>
	 *         or <code>Doubles</code> (depending on the value of the <code>convert</code>
	 *		   parameter), or null if the reference spans several sheets or its
	 *		   sheet cannot be resolved.
	 */
	private Object[] readRange(boolean byRow, SheetCellRange gridRef, boolean convert) {
		// Single-column ranges are read down the rows; numeric reads of wider ranges read only the
		// first row across its columns.
		Object[] list = null;
		
		// we currently DO NOT support 3d ranges
		if (spansMultipleCells(gridRef)) {
			return null;
		} else if (hasValidBounds(gridRef)) {
		
			SpreadsheetSheet sheet = null;
			
			try {
				sheet = FormulaValues.getReferenceTarget(document, gridRef.getSheetIndex(), gridRef);
			} catch (FunctionException fx) {
				return null;
			}
	
			if (sheet == null) {
				return null;
			}
							
			final int startRow = gridRef.firstRow & 0x7fffffff;
			final int endRow = gridRef.lastRow & 0x7fffffff;
			final int startColumn = gridRef.firstCol & 0x7fffffff;
			final int endColumn = gridRef.lastCol & 0x7fffffff;
				
			// check first if this is a range along one line
			if (startColumn == endColumn) {
				list = readSpan(startRow, endRow, startColumn, gridRef, sheet, false, true, convert);	
			} else if (!convert) {
				// we're just returning strings
				if (startRow == endRow) {
					list = readSpan(startColumn, endColumn, startRow, gridRef, sheet, true, true, convert);
				} else if (byRow) { 
					
					if (hasValidBounds(gridRef)) {
						// byRow text mode joins each column's cells from the first non-empty row
						// onward into one string per column.
						final SpreadsheetSheet dataSheet = document.getSheet(gridRef.cellIndex);
						
						// find the first row holding content within the column span
						int row = startRow;
						while (dataSheet != null && row <= endRow
								&& (dataSheet.getCell(row) == null
									|| dataSheet.getCell(row).isRangeBlank(startColumn, endColumn))) {
							++row;
						}
						
						// With no content in the span, reading starts from the top row so every
						// column still gets an entry.
						if (dataSheet == null || row > endRow) {
							row = startRow;
						}
		
						list = collectStrings(startColumn, endColumn, row, endRow, dataSheet, byRow);
					} else {
						list = unitStrings(startColumn, endColumn, true);
					}
				} else {
					
					if (hasValidBounds(gridRef)) {
						final SpreadsheetSheet dataSheet = document.getSheet(gridRef.cellIndex);
						
						// find the first column holding a non-blank cell within the row span
						int column = startColumn;
						// The labeled break stops at the first column holding a cell that is
						// neither blank nor blank text; on falling through, column is endColumn+1.
						outer: for (; dataSheet != null && column <= endColumn; ++column) {
							for (int row = startRow; row <= endRow; ++row) {
								if (!dataSheet.isBlankCell(row, column) && !dataSheet.isBlankText(row, column)) {
									break outer;
								}
							}
						}
						
						if (dataSheet == null || column > endColumn) {
							column = startColumn;
						}
					
						// Here each row becomes one string joining the cells from the chosen
						// column to endColumn.
						list = collectStrings(startRow, endRow, column, endColumn, dataSheet, byRow);
					} else {
						list = unitStrings(startRow, endRow, true);
					}
				}
			} else {
				list = readSpan(startColumn, endColumn, startRow, gridRef, sheet, true, true, convert);
			}
		} else {
			list = errorValue(convert);
		}
		
		return list;
	}
	
	/**
	 * The parameter names hold only for byRow=false; with byRow=true the outer loop walks columns
	 * and the inner loop walks rows (getCellText(j, i)). Cells are joined by single spaces, and a
	 * null sheet yields an empty array.
	 */
	private static String[] collectStrings(int startRow, int endRow, int column, int endColumn, SpreadsheetSheet sheet, boolean byRow) {
	
		final List seq = new ArrayList(endRow - startRow +1);		
		
		if (sheet != null) {
		
			final StringBuilder buff = new StringBuilder();
			for (int i = startRow; i <= endRow; ++i) {
			
				// reset buffer
				buff.delete(0, buff.length());
			
				for (int j = column; j <= endColumn; ++j) {	
					
					// hidden rows and columns are skipped
					if (byRow) {
						// Hiding is tested on the outer index only, so a hidden column or row
						// drops the whole line rather than single cells.
						if (!sheet.isColumnHidden(i)) {
							if (buff.length() > 0) {
								buff.append(' ');
							}
							
							final String s = sheet.getCellText(j, i);
							buff.append(s);
						}
					} else if (!byRow && !sheet.isRowHidden(i)) {
						if (buff.length() > 0) {
							buff.append(' ');
						}
					
						final String s = sheet.getCellText(i, j);
						buff.append(s);
					}
				}

				seq.add(buff.toString());
			}
		}
					
		// return in array format	
		final String[] array = new String[seq.size()];
		seq.toArray(array);
		
		return array;
	}
	
	/**
	 * A null sheet is not checked here; every caller passes a sheet already resolved as non-null.
	 */
	private Double[] collectNumbers(int startRow, int endRow, int startColumn,
									SpreadsheetSheet sheet, boolean byRow) 
	{
		// number of rows is a good approximate
		final List seq = new ArrayList(endRow - startRow + 1);		
	
		// go through each unit cell
		for (int i = startRow; i <= endRow; ++i)
		{
			if (byRow) {
				if (!sheet.isColumnHidden(i)) {
					final Double knownValue = cellNumber(sheet, startColumn, i);		
					seq.add(knownValue);
				}
			} else if (!byRow && !sheet.isRowHidden(i)) {			
				final Double knownValue = cellNumber(sheet, i, startColumn);
				seq.add(knownValue);		
			}
		}
			
		// return in array format	
		final Double[] array = new Double[seq.size()];
		seq.toArray(array);
		return array;
	}
	
	private static String[] unitStrings(int startRow, int endRow, boolean spaceDefault) {
		
		// The size uses abs, but the loop runs only while i <= endRow, so a reversed range leaves
		// every slot null except v[0].
		final String[] v = new String[Math.abs(endRow-startRow)+1];
		for (int i = startRow, j = 0; i <= endRow; ++i, ++j) {// initially set everything to defaults
			if (spaceDefault) {
				// set default to space for text
				v[j] = " ";
			} else if (!spaceDefault) {
				v[j] = "0.0";
			}
		}
		
		// and then set value on first element only to indicate content 
		if (spaceDefault) {
			// The first element marks that the span has content; the remaining elements are
			// filler.
			v[0] = "1";
		} else if (!spaceDefault) {
			v[0] = "1.0";
		}
		
		return v;
	}
	
	private static Double[] unitNumbers(int startRow, int endRow) {
		
		final Double[] v = new Double[Math.abs(endRow - startRow) + 1];
		for (int i = startRow, j=0; i <= endRow; ++i, ++j) // initially set everything to zero
			v[j] = new Double(0.0);
			
		// and then set value on first element only to indicate content
		v[0] = new Double(1.0);
		
		return v;
	}
	
	/**
	 * gridEnd is the lower bound and gridStart the upper bound despite the names; inOrder is never
	 * read.
	 */
	private Object[] readSpan(int gridEnd, int gridStart, int gridConstant, 
		SheetCellRange gridRef, SpreadsheetSheet sheet,  boolean byRow, 
		boolean inOrder, boolean convert) 
	{
	
		Object[] list = null;
		
		// check if we pick out the content or not
		if (hasValidBounds(gridRef)) {
	
			if (!convert) {
				// With byRow the loop varies the column at fixed row gridConstant; otherwise it
				// varies the row at fixed column gridConstant. Hidden lines are left out, so the
				// result can be shorter than the span.
				final List seq = new ArrayList(gridStart-gridEnd+1);
					
				if (sheet != null) {
					// go through each unit cell
					
					for (int i = gridEnd; i <= gridStart; ++i) {
						if (byRow) {
							if (!sheet.isColumnHidden(i)) {
								final String knownValue = sheet.getCellText(gridConstant, i);
								seq.add(knownValue);
							}
						} else if (!byRow && !sheet.isRowHidden(i)) {			
							final String knownValue = sheet.getCellText(i, gridConstant);
							seq.add(knownValue);		
						}
					}
				}
				
				// wrap up
				final String[] textValues = new String[seq.size()];
				seq.toArray(textValues);
				
				// return in array format
				return textValues;
			} else {
				list = collectNumbers(gridEnd, gridStart, gridConstant, sheet, byRow);
			}
		} else {
			// placeholder values sized to the span
			list = (!convert) ? unitStrings(gridEnd, gridStart, true)
							  : unitNumbers(gridEnd, gridStart);
		}
				
		return list;
	}
	
	/**
	 * Retrieves the contents of a cell as a <code>Double</code> instance.
	 * Boolean cells give 1 or 0, other non-numeric cells give 0.
	 *
	 * @param sheet A <code>SpreadsheetSheet</code> reference.
	 * @param r The spreadsheet row to look at
	 * @param c The spreadsheet column to look at
	 * @return A <code>Double</code> instance containing the 
	 * value within the cell, or <code>null</code> if the cell is empty.
	 */
	private static Double cellNumber(SpreadsheetSheet sheet, int r, int c) {
		
		// Empty cells give null, not 0, so callers can tell a gap from a zero; toPrimitive later
		// maps null to 0.
		if (sheet.isEmptyCell(r, c)) {
			return null;
		} else if (sheet.isNumericCell(r, c)) {
			double d = sheet.getNumericValue(r, c);
			return new Double(d);
		} else {
			if (sheet.getCell(r, c).isBoolean()) {
				return new Double((sheet.getBooleanValue(r, c) ? 1 : 0));
			} else {
				return new Double(0);
			}
		}
	}
	
	/**
	 * An index of -1 marks an unresolved sheet, which readers report as #REF!.
	 */
	private static boolean hasValidBounds(SheetCellRange gridRef) {
		return (gridRef.cellIndex != -1 &&
				gridRef.baseIndex != -1);
	}
	
	/**
	 * Despite the name, this compares the two sheet indexes, so true means the range spans several
	 * sheets.
	 */
	private static boolean spansMultipleCells(SheetCellRange gridRef) {
		return (gridRef.cellIndex != gridRef.baseIndex);
	}
	
	/**
	 * Checks the cells of the region with a meta cell iterator; returns true
	 * when the region or its sheet is missing or the iterator finds a cell.
	 */
	private boolean containsError(CVRegion region, boolean testBegin) {
	
		if (!testBegin) { 
			// do nothing
			return false;
		}
	
		if (region == null) {
			return true;
		}
	
		// When lookup by the resolved index fails, the region's own sheetIndex is tried through
		// the reference-target lookup; a failure there is only logged.
		SpreadsheetSheet sheet = document.getSheet(region.resolveIndex(document));
		int eid = region.sheetIndex;
		if (sheet == null && eid >= 0) {
			try {
				sheet = FormulaValues.getReferenceTarget(document, eid, region.getRange(0));
			} catch (FunctionException fx) {
				TFLog.debugWithThrowable(Category.CALC, fx.getMessage(), fx);
			}
		}
	
		if (sheet == null) {
			return true;
		}

		CellRangeIterator it = null;
		for (int i = 0, size = region.getRangeCount(); i < size; ++i) {
			
			final CellRange	gridRef = region.getRange(i);

			final int row1 = gridRef.firstRow;
			final int col1 = gridRef.firstCol;
			final int row2 = gridRef.lastRow;
			final int col2 = gridRef.lastCol;
			
			if (it == null) {
				// One iterator is created and then reset for each range so it is reused. The
				// "while" returns on the first hit, so it acts as an if.
				it = sheet.createCellIterator((byte) 8, row1, col1, row2, col2);
			} else {
				SpreadsheetSheet.resetCellIterator(it, (byte) 8, row1, col1, row2, col2);
			}
			
			while (it.advance()) {
				return true;
			}
		}
	
		return false;
	}
}
