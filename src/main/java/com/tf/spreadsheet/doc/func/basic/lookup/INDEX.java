/*
 * Picks a single cell, a whole row or a whole column out of a reference, a multi-area region, a
 * sheet range or a literal array. evaluate returns the type code of any error token among the
 * first three arguments, converts the row, column and area numbers to ints, and dispatches on the
 * type of the first argument. Reference sources produce a new CellRange or SheetCellRange inside
 * the source, and Object[][] sources produce a copied sub-array. A row number of 0 with a valid
 * column selects that whole column, and the reverse also holds. When a lone index overruns a
 * one-row or one-column source, the helpers retry it as the other index.
 */
package com.tf.spreadsheet.doc.func.basic.lookup;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * Returns a cellRange inside the given cellRange.
 */
public class INDEX extends BaseFunction {

	/**
	 * Argument types: the source, then the row, column and area numbers.
	 */
	private static final int[] argumentTypes = new int[] {OBJECT, DOUBLE, DOUBLE, DOUBLE};

	public INDEX() {
		
		defaultType = DOUBLE;
		argIndex = 72;
		paramCount = 27;
	}

	@Override
	public final int[] getArgumentTypes() {
		return argumentTypes;
	}

	@Override
	protected final Object evaluate(Workbook book, Object[] params, int sheet, int viewRow, int viewCol, int startRow, int startCol, byte arrayMode, boolean formulaParent) {
		
		// Read once, so every number conversion in this call uses the same array-formula setting.
		final boolean isArrayFormulaMode = book.getSettings().isArrayFormula();
		
		try {
			Object mapping = params[0];

			if (params[0] instanceof ReferenceToken) {
				return new ErrorValue(((ReferenceToken) params[0]).getTypeCode());
			} else if (params[1] instanceof ReferenceToken) {
				return new ErrorValue(((ReferenceToken) params[1]).getTypeCode());
			}
			int row  = toIndex(book, isArrayFormulaMode, params[1]);
			int col;
			int iFAIndex;
			// With only two arguments the column is -1, a marker that toIndex never produces,
			// meaning no column was given.
			if (params.length < 3) {
				col = -1;
			} else {
				if (params[2] instanceof ReferenceToken) {
					return new ErrorValue(((ReferenceToken) params[2]).getTypeCode());
				}
				col = toIndex(book, isArrayFormulaMode, params[2]);
			}
			// In the area number, -1 means omitted, so an explicit -1 is moved to -99 to keep it
			// apart from that marker. A value that fails to convert is treated as omitted.
			if (params.length == 4 && params[3] != null && !(params[3] instanceof MissingArgument)) {
				try {
					iFAIndex = toInt(new Double(ValueConverter.toNumber(book, isArrayFormulaMode, false, params[3])));
					if (iFAIndex == -1) {
						iFAIndex = -99;
					}
				}
				catch (Exception e) {
					iFAIndex = -1;
				}
			} else iFAIndex = -1;
			Object result = null;
			if (mapping instanceof CVRegion) {
				CVRegion muRef = (CVRegion) mapping;
				// Area numbers are 1-based: 0 gives error code 2, and an omitted area picks the
				// first area. Example: -99 gives areaIndex -100 and error code 3, as does area 4
				// on a three-area region.
				if (iFAIndex == 0)
					throw new FunctionException((byte) 2);

				int areaIndex = (iFAIndex == -1) ? 0 : (iFAIndex - 1);
				if ((areaIndex < 0 || muRef.size() <= areaIndex)) {
					throw new FunctionException((byte) 3);
				}
				result = indexReference(areaIndex == -1 ? muRef.getArea(0) : muRef.getArea(areaIndex), row, col);
			} else if (mapping instanceof SheetCellRange) {
				// Tested before the plain CellRange branch, so a sheet-qualified source gets a
				// SheetCellRange result that carries its sheet, not a plain CellRange from
				// indexReference.
				SheetCellRange threeDRef = (SheetCellRange) mapping;
				// Indices become 0-based offsets, and an input of 0 becomes -1, meaning the whole
				// row or column; only the upper bound is checked. Example: row 2 and column 0 on a
				// range starting at row index 5 give a one-row range at row index 6, spanning
				// firstCol to lastCol.
				row = row == -1 ? -1 : (row - 1);
				col = col == -1 ? -1 : (col - 1);
				if (
					(row >= threeDRef.getRowCount()) ||
					(col >= threeDRef.getColCount())) {
					throw new FunctionException((byte) 3);
				}
				
				// The sheet index for the result comes from the evaluator's mapping of cellIndex
				// and baseIndex, and it is set on the new range after construction.
				int cellRefSheetIndex = book.evaluator.mapIndex(threeDRef.cellIndex, threeDRef.baseIndex);
				if (row >= 0 && col >= 0) {
					result = new SheetCellRange(threeDRef.cellIndex, true, threeDRef.firstRow + row, true, threeDRef.firstCol + col,
							threeDRef.baseIndex, true, threeDRef.firstRow + row, true, threeDRef.firstCol + col);
				} else if (row >= 0) {
					result = new SheetCellRange(threeDRef.cellIndex, true, threeDRef.firstRow + row, true, threeDRef.firstCol,threeDRef.baseIndex, 
							true, threeDRef.firstRow + row, true, threeDRef.lastCol);
				} else {
					result = new SheetCellRange(threeDRef.cellIndex, true, threeDRef.firstRow, true, threeDRef.firstCol + col, threeDRef.baseIndex, 
							true, threeDRef.lastRow, true, threeDRef.firstCol + col);
				}
				((SheetCellRange) result).setSheetIndex(cellRefSheetIndex);
				
			} else if (mapping instanceof CellRange) {
				CellRange muRef = (CellRange) mapping;
				result = indexReference(muRef, row, col);
			} else if (mapping instanceof Object[][]) {
				Object[][] array = (Object[][]) mapping;
				result = indexArray(array, row, col);
			} else if (mapping instanceof ReferenceToken) {
				throw new FunctionException(((ReferenceToken) mapping).getTypeCode());
			}
			return result;
		}catch(FunctionException ex) {
			return new ErrorValue(ex.m_error);
		}catch(Throwable ex) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
            return new ErrorValue((byte) 2);
		}
	}

	@Override
	public final int getArgCount() {
		return 3;
	}

	/**
	 * Converts an index argument to an int. Null and missing give 0, while a negative result, or
	 * any FunctionException raised during conversion, is reported as error code 2.
	 */
	private static int toIndex(Workbook book, boolean isArrayFormulaMode, Object value) throws FunctionException {
		if (value == null) {
			return 0;
		} else if (value instanceof MissingArgument) {
			return 0;
		}
		int row = 0;
		try {
			row = toInt(new Double(ValueConverter.toNumber(book, isArrayFormulaMode, false, value)));
			if (row < 0) {
				throw new FunctionException((byte) 2);
			}
		} catch (FunctionException ex) {
			throw new FunctionException((byte) 2);
		}
		return row;
	}

	/**
	 * Copies the values of a rectangular range into a new array, row by row, from the sheet chosen
	 * below. Example: a range over rows 2 to 4 and columns 0 to 2 gives a 3x3 array whose [0][0]
	 * is the value at row 2, column 0.
	 */
	public static Object[][] referenceToArray(Workbook book, final CellRange cellRef, int sheet) {
	
		SpreadsheetSheet rSheet;
		if (cellRef instanceof SheetCellRange) {
			SheetCellRange ref3d = (SheetCellRange) cellRef;
			
			// A sheet range is read from its own sheet only when cellIndex equals baseIndex;
			// otherwise, and for plain ranges, the calling sheet is used.
			if (ref3d.cellIndex == ref3d.baseIndex) {
				rSheet = book.getSheet(ref3d.cellIndex);
			} else {
				rSheet = book.getSheet(sheet);
			}
		} else {
			rSheet = book.getSheet(sheet);
		}
		
		int startRow = cellRef.firstRow;
		int endRow = cellRef.lastRow;
		short startCol = cellRef.firstCol;
		short endCol = cellRef.lastCol;
	
		Object[][] array = new Object[endRow - startRow + 1][endCol - startCol + 1];
		int row = startRow;
		
		for (int r = 0; r < array.length; ++r, ++row) {
			int col = startCol;
			
			for (int c = 0; c < array[r].length; ++c, ++col) {
				array[r][c] = rSheet.getCellValue(row, col);
			}
		}
		return array;
	}

	private static Object[][] indexArray(Object[][] array, int row, int col) throws FunctionException {

		Object[][] newArray = null;
		// Unlike indexReference, both indices are shifted without keeping -1, so an omitted column
		// becomes -2 and an index of 0 becomes -1; either way the index counts as not given.
		row = row - 1;
		col = col - 1;

		if ((row < -1) && (col < -1)) {
			throw new FunctionException((byte) 2);
		}
		if ((row >= 0) && (col >= 0)) {
			newArray = new Object[1][1];
			newArray[0][0] = array[row][col];
			return newArray;
		} else if (row >= 0) {
			try {
				// When the row number overruns the array and no column was given, it is retried as
				// a column number. Example: a one-row array {1,2,3} with row 2 yields {{2}}.
				newArray = rowOf(array, row);
			} catch (Exception ex) {
				//not report exception here
				if (col >= 0) {
					throw new FunctionException((byte) 3);
				}
				try {
					newArray = columnOf(array, row);
				} catch (Exception ex2) {
					throw new FunctionException((byte) 3);
				}
			}
		} else {
			try {
				// In the mirror case, a column number that does not fit is retried as a row number
				// when no row was given.
				newArray = columnOf(array, col);
			} catch (Exception ex) {
				if (row >= 0) {
					throw new FunctionException((byte) 3);
				}
				try {
					newArray = rowOf(array, col);
				} catch (Exception ex2) {
					throw new FunctionException((byte) 3);
				}
			}
		}
		return newArray;
	}

	/**
	 * rowOf and columnOf signal an out-of-range index with a RuntimeException, which the callers
	 * catch in order to try the other orientation.
	 */
	private static Object[][] rowOf(Object[][] array, int row) {
		if (row < 0 || row >= array.length) {
			throw new RuntimeException();
		}
		Object[][] list = new Object[1][array[0].length];
		for (int col = 0; col < array[0].length; col++) {
			list[0][col] = array[row][col];
		}
		return list;
	}

	private static Object[][] columnOf(Object[][] array, int col) {
		if (col < 0 || col >= array[0].length) {
			throw new RuntimeException();
		}
		Object[][] list = new Object[array.length][1];
		for (int row = 0; row < array.length; row++) {
			list[row][0] = array[row][col];
		}
		return list;
	}

	/**
	 * Follows the same row, column and fallback rules as indexArray, but builds a new CellRange
	 * inside muRef instead of copying values, and keeps an omitted column (-1) as -1. The first
	 * check rejects an overrun only when the other index was given, leaving a lone overrun to the
	 * fallback. Example: on A1:E1 with row 2 and no column, rowReference fails and columnReference
	 * yields B1:B1.
	 */
	private static CellRange indexReference(CellRange muRef, int row, int col) throws FunctionException {
		row = (row == -1) ? -1 : (row - 1);
		col = (col == -1) ? -1 : (col - 1);
		if ((col >= 0 && row >= muRef.getRowCount()) ||
				(row >= 0 && col >= muRef.getColCount())) {
			throw new FunctionException((byte) 3);
		}

		CellRange reference = null;
		if (row >= 0 && col >= 0) {
			reference = new CellRange(true, muRef.firstRow + row, true, muRef.firstCol + col, true, muRef.firstRow + row, true, muRef.firstCol + col);
		} else if (row >= 0) {
			try {
				reference = rowReference(muRef, row);
			} catch (Exception ex) {
				//not report exception here
				if (col >= 0) {
					throw new FunctionException((byte) 3);
				}
				try {
					reference = columnReference(muRef, row);
				} catch (Exception ex2) {
					throw new FunctionException((byte) 3);
				}
			}
		} else {
			try {
				reference = columnReference(muRef, col);
			} catch (Exception ex) {
				if (row >= 0) {
					throw new FunctionException((byte) 3);
				}
				try {
					reference = rowReference(muRef, col);
				} catch (Exception ex2) {
					throw new FunctionException((byte) 3);
				}
			}
		}
		return reference;
	}

	private static CellRange rowReference(CellRange muRef, int row) {
		int iW = muRef.getRowCount();
		if (row < 0 || row >= iW) {
			throw new RuntimeException();
		}
		// Turns the offset into a sheet row and spans the source's full column width;
		// columnReference does the same for a column across all source rows.
		row = row + muRef.firstRow;
		return new CellRange(true, row, true, muRef.firstCol, true, row, true, muRef.lastCol);
	}

	private static CellRange columnReference(CellRange muRef, int col) {
		int h = muRef.getColCount();
		if (col < 0 || col >= h) {
			throw new RuntimeException();
		}
		col = col + (int)muRef.firstCol;
		return new CellRange(true, muRef.firstRow, true, col, true, muRef.lastRow, true, col);
	}

	@Override
	public final boolean needsRange() {
		return true;
	}

}
