/*
 * Computes the spreadsheet OR of a variable list of arguments. evaluate folds each argument into a
 * running result that starts false, and anyTrue scans one ValueRange for a true cell. Text and
 * range cells are converted by the BoolArgFunction from the workbook, applied to the current cell
 * first, while other scalars use ValueConverter. A ReferenceToken argument returns its error at
 * once, ranges with no usable value are left uncounted, and the first conversion error is held
 * back until all arguments are visited.
 */
package com.tf.spreadsheet.doc.func.basic.logical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.MissingArgument;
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

public class OR extends BaseFunction {

	private static final int[] argTypes = new int[]{6};

	public OR() {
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
	 * Evaluates OR over the given arguments.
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
			final BoolArgFunction h = getBoolArgument(workbook);
			h.apply(sheetIndex, row, col);
			// This listener will be for ValueRange
			RangeListener listener = new RangeListener() {
				protected boolean toBoolean(Object o) throws FunctionException {
					return h.toBoolean(o);
				}
			};
			// End of about listener

			SpreadsheetSheet sheet = workbook.getSheet(sheetIndex);

			boolean tr = false;
			int count = 0;
			FunctionException ex = null;
			// The label lets a region stop scanning its ranges and move straight on to the next
			// argument.
			outer: for (int i = 0; i < val.length; i++) {
				if (val[i] instanceof ReferenceToken) {
					byte type = ((ReferenceToken) val[i]).getTypeCode();
					return new ErrorValue(type);
				} else if (val[i] instanceof MissingArgument) {
					// A missing argument is counted but does not change the result.
					count++;
				} else if (val[i] instanceof String) {
					tr |= h.toBoolean(val[i]);
					count++;
				} else if (val[i] instanceof CVRegion) {
					try {
						CVRegion cvReg = (CVRegion) val[i];
						boolean bb;
						// anyCounted records whether any range in the region had a usable cell; a
						// region whose ranges are all empty is dropped like an empty CellRange.
						boolean anyCounted = false;
						for (int j = 0; j < cvReg.getRangeCount(); j++) {
							CellRange range = cvReg.getRange(j);
							int rowCount = range.getRowCount();
							int colCount = range.getColCount();
							int sRow = range.firstRow;
							short fcol = range.firstCol;
							ValueRange vr = new ValueRange(sheet, sRow, rowCount, fcol, colCount, true);
							vr.listener = listener;
							try {
								bb = anyTrue(vr);
							} catch (RegionEmptyException rex) {
								continue;
							}
							anyCounted = true;
							tr |= bb;
							// The remaining ranges are skipped once the result is true.
							if (tr) {
								// Because tr may already be true from an earlier argument, the
								// first non-empty range then ends the region: in OR(TRUE, region)
								// the later ranges are never read, so their conversion errors are
								// not recorded.
								count++;
								continue outer;
							}
						}
						// This point is reached only while tr is still false, after every range of
						// the region was tried.
						if (!anyCounted) throw RegionEmptyException.getInstance();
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
						tr |= anyTrue(vr);
						count++;
					} catch (RegionEmptyException rex) {
					} catch (FunctionException e) {
						if (ex == null) {
							ex = e;
						}
					}
				} else if (val[i] instanceof Object[][]) {
					try {
						Object[][] oo = (Object[][]) val[i];
						ValueRange vr = new ValueRange(oo);
						vr.listener = listener;
						tr |= anyTrue(vr);
						count++;
					} catch (RegionEmptyException rex) {
					} catch (FunctionException e) {
						if (ex == null) {
							ex = e;
						}
					}
				} else if (val[i] != null) {
					// Numbers, Booleans and other non-null values go through ValueConverter; null
					// arguments are neither converted nor counted.
					Object _val = val[i];
					tr |= ValueConverter.toBoolean(true ,_val);
					count++;
				}	
			}

			// With nothing counted the result is error code 2, even if a conversion error was
			// stored; otherwise the first stored error overrides a true result, so OR(TRUE, a
			// range whose conversion fails) returns that error.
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
	 * Returns true at the first true cell; false cells are counted and SkipException cells
	 * ignored. For cells FALSE, skipped, FALSE the count ends at 2 and false is returned, while a
	 * range of only skipped cells throws RegionEmptyException. The static synchronized modifier
	 * serializes all calls on the class lock.
	 */
	private synchronized static boolean anyTrue(ValueRange range) throws FunctionException, RegionEmptyException {
		ValueIterator itor = range.getIterator();
		int count = 0;
		while (itor.hasNext()) {
			try {
				if (itor.nextBoolean()) {
					return true;
				}
				count++;
			} catch (SkipException e) {
				// Ignore
			}
		}
		if (count <= 0) throw RegionEmptyException.getInstance();

		return false;
	}

}
