/*
 * Computes the spreadsheet AND of a variable list of arguments. evaluate walks the arguments in
 * order, turns each scalar, text, inline array, cell range or multi-range region into a boolean,
 * and folds it into a running result, while allTrue scans one ValueRange. Text and range cells are
 * converted through the BoolArgFunction fetched from the workbook, which is applied to the current
 * cell before any conversion. Other scalars go through ValueConverter instead. Arguments whose
 * ranges hold no usable value are not counted, and conversion errors are held back until every
 * argument has been seen.
 */
package com.tf.spreadsheet.doc.func.basic.logical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.formula.RangeListener;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.formula.ValueIterator;
import com.tf.spreadsheet.doc.formula.ValueRange;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.BoolArgFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.RegionEmptyException;

public class AND extends BaseFunction {

	private static final int[] argTypes = new int[] { 6 };

	public AND() {
		defaultType = 1;
		defaultValue = falseValue;

		argIndex = 49;
		paramCount = 24;
	}

	@Override
	public final int[] getArgumentTypes() {
		return argTypes;
	}

	@Override
	public final boolean isVolatile() {
		return true;
	}

	@Override
	public final int getArgCount() {
		return 1;
	}

	@Override
	public final boolean isScalar() {
		return false;
	}

	/**
	 * Evaluates AND over the given arguments.
	 * 
	 * @param	workbook	A running workbook
	 * @param	val	Arguments for calculation
	 * @param	sheetIndex	The index of the current sheet
	 * @param	row	The row index of the current cell
	 * @param	col	The column index of the current cell
	 * @return	The calculated result, or an error value
	 */
	@Override
	protected final Object evaluate(Workbook workbook, Object val[], int sheetIndex, int row, int col, int columnIndex, int rowIndex, byte paramType, boolean isDataTable) {
		try {
			// The helper is marked and then applied to the current sheet, row and column before
			// the listener or the loop calls its toBoolean.
			final BoolArgFunction h = getBoolArgument(workbook);
			h.markLeftDirty(true);
			h.apply(sheetIndex, row, col);
			// This listener will be for ValueRange
			RangeListener listener = new RangeListener() {
				protected boolean toBoolean(Object o) throws FunctionException {
					return h.toBoolean(o);
				}
			};
			// End of about listener

			SpreadsheetSheet sheet = workbook.getSheet(sheetIndex);

			// tr starts true so that arguments can only clear it; count tracks the arguments that
			// contributed a value, and ex keeps only the first conversion error.
			boolean tr = true;
			int count = 0;
			FunctionException ex = null;
			// There is no early exit on FALSE, so every argument is still visited; AND(FALSE, x)
			// where x is a ReferenceToken still returns that token's error.
			for (int i = 0; i < val.length; i++) {
				if (val[i] instanceof ReferenceToken) {
					byte type = ((ReferenceToken) val[i]).getTypeCode();
					return new ErrorValue(type);
				} else if (val[i] instanceof MissingArgument) {
					// A missing argument counts as FALSE.
					tr = false;
					count++;
				} else if (val[i] instanceof String) {
					tr &= h.toBoolean(val[i]);
					count++;
				} else if (val[i] instanceof Object[][]) {
					// An empty inline array is dropped silently, while a conversion error is
					// stored and the loop goes on to the next argument.
					try {
						Object[][] oo = (Object[][]) val[i];
						ValueRange vr = new ValueRange(oo);
						vr.listener = listener;
						tr &= allTrue(vr);
						count++;
					} catch (RegionEmptyException rex) {
					} catch (FunctionException e) {
						if (ex == null) {
							ex = e;
						}
					}
				} else if (val[i] instanceof CVRegion) {
					try {
						CVRegion cvReg = (CVRegion) val[i];
						boolean counted = false;
						for (int j = 0; j < cvReg.getRangeCount(); j++) {
							CellRange range = cvReg.getRange(j);
							int rowCount = range.getRowCount();
							int colCount = range.getColCount();
							int sRow = range.firstRow;
							short fcol = range.firstCol;
							ValueRange vr = new ValueRange(sheet, sRow, rowCount, fcol, colCount, true);
							vr.listener = listener;
							try {
								tr &= allTrue(vr);
								counted = true;
							} catch (RegionEmptyException rex) {
							}
						}
						// The count goes up once per region, not once per range, and only when
						// at least one of its ranges has a value and none throws a conversion error.
						if (!counted) throw RegionEmptyException.getInstance();
						count++;
					} catch (RegionEmptyException rex) {
					} catch (FunctionException e) {
						if (ex == null) {
							ex = e;
						}
					}
				} else if (val[i] instanceof CellRange) {
					try {
						CellRange range = (CellRange) val[i];
						int rowCount = range.getRowCount();
						int colCount = range.getColCount();
						int sRow = range.firstRow;
						short fcol = range.firstCol;
						ValueRange vr = new ValueRange(sheet, sRow, rowCount, fcol, colCount, true);
						vr.listener = listener;
						tr &= allTrue(vr);
						count++;
					} catch (RegionEmptyException rex) {
					} catch (FunctionException e) {
						if (ex == null) {
							ex = e;
						}
					}
				} else if (val[i] != null) {
					// Any other non-null value, such as a number or Boolean, goes through
					// ValueConverter rather than the helper; null arguments are skipped and not
					// counted.
					Object _val = val[i];
					tr &= ValueConverter.toBoolean(true, _val);
					count++;
				}
			}

			// The emptiness check comes first, so if no argument was counted the result is error
			// code 2 even when a conversion error was recorded; otherwise the first recorded error
			// takes precedence over the boolean.
			if (count == 0) {
				return new ErrorValue((byte) 2);
			} else if (ex != null) {
				return new ErrorValue(ex.m_error);
			}
			return tr;
		} catch (FunctionException e) {
			return new ErrorValue(e.m_error);
		} catch (Throwable e) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			return new ErrorValue((byte) 2);
		}
	}

	/**
	 * Returns false at the first false cell without looking further; cells whose conversion raises
	 * SkipException are passed over and not counted. If the scan ends with no counted cell, for
	 * example a range whose three cells all skip, RegionEmptyException tells the caller to leave
	 * the argument out. Being static synchronized, every call serializes on the class lock.
	 */
	private synchronized static boolean allTrue(RangeArg range) throws FunctionException, RegionEmptyException {
		ValueIterator itor = range.getIterator();
		int reallyCount = 0;
		while (itor.hasNext()) {
			try {
				if (!itor.nextBoolean()) {
					return false;
				}
				reallyCount++;
			} catch (SkipException e) {
				// Ignore
			}
		}
		if (reallyCount <= 0) throw RegionEmptyException.getInstance();
		return true;
	}
}
