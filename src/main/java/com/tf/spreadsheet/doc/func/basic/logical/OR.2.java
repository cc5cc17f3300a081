package com.tf.spreadsheet.doc.func.basic.logical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.CellPos;
import com.tf.spreadsheet.doc.RangeArray;
import com.tf.spreadsheet.doc.RefValue;
import com.tf.spreadsheet.doc.formula.BoolPredicate;
import com.tf.spreadsheet.doc.formula.CellValueConverter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaError;
import com.tf.spreadsheet.doc.formula.MissingArg;
import com.tf.spreadsheet.doc.formula.RangeValue;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.ValueIterator;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.BoolArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.RegionEmptyException;

/**
 * Mirrors AND with |= folding; the first FormulaError argument is returned at once.
 */
public class OR extends BaseFunction {

	private static final int[] argumentTypes = new int[]{6};

	public OR() {
		super();
		m_minArgs = 1;
		m_retType = VALUE_TYPE;
		m_id = 49;
		m_flags = 24;
	}

	/**
	 * Returns true as soon as a value of the range matches; skipped values are not counted.
	 *
	 * @throws RegionEmptyException if no value of the range was counted
	 */
	private synchronized static boolean anyTrue(RangeValue rv) {
		ValueIterator itr = rv.iterator();
		boolean returnVal = false;
		int count = 0;

		while (itr.hasNext()) {
			try {
				// Only non-matching values are counted; the first match returns true at once.
				if (!itr.nextMatches()) {
					++count;
				} else {
					return true;
				}
			} catch (SkipException ex) {
				// this value is skipped.
			}
		}

		// A range whose values were all skipped throws, so it is not counted as an argument.
		if (count <= 0) {
			throw RegionEmptyException.getInstance();
		}

		return returnVal;
	}

	protected final Object evaluate(final CalcContext ctx, Object[] arr, int funcRow, int funcCol, int formulaRow,
			int formulaCol, int formulaSheet, byte refMode, boolean implicitArrContext) {
		Object ret;
		try {
			// continueLoop holds the running disjunction; it starts false, so a missing argument
			// leaves it unchanged.
			boolean continueLoop = false;
			int argsCount = 0;
			final BoolArgs BoolArgs = createArgs(ctx);
			BoolArgs.setPosition(funcRow, funcCol, formulaRow);
			final BoolPredicate pred = new BoolPredicate() {
				public boolean test(Object value) {
					if (value == null || value instanceof String) {
						throw SkipException.getInstance();
					}

					return BoolArgs.addValue(value);
				}
			};
			FunctionException en = null;
			CellPos pos = ctx.getRef(funcRow);

			for (int i = 0; i < arr.length; i++) {
				if (arr[i] instanceof FormulaError) {
					return new ErrorValue(((FormulaError) arr[i]).getCode());
				} else if (arr[i] instanceof String) {
					continueLoop |= BoolArgs.addValue(arr[i]);

					++argsCount;
				} else if (arr[i] instanceof MissingArg) {
					// Unlike AND, a missing argument counts without changing the result.
					++argsCount;
				} else if (arr[i] instanceof RangeArray) {
					try {
						RangeArray ma = (RangeArray) arr[i];

						for (int k = 0; k < ma.size(); k++) {
							RefValue r = ma.get(k);
							RangeValue rv = new RangeValue(pos, r.startRow, r.startCol(), r.endRow, r.endCol(),
									true);
							rv.predicate = pred;

							continueLoop |= anyTrue(rv);

							// Once true, the remaining references of this RangeArray are not
							// scanned, so errors in them are not seen.
							if (continueLoop) {
								break;
							}
						}

						// Counted once per RangeArray, however many references it holds.
						++argsCount;
					} catch (RegionEmptyException ex) {
						// ignore.
					} catch (FunctionException ex) {
						// Only the first range error is kept; it overrides a true result.
						if (en == null) {
							en = ex;
						}
					}
				} else if (arr[i] instanceof RefValue) {
					try {
						RefValue r = (RefValue) arr[i];
						RangeValue rv = new RangeValue(pos, r.startRow, r.startCol(), r.endRow, r.endCol(), true);
						rv.predicate = pred;
						continueLoop |= anyTrue(rv);
						++argsCount;
					} catch (RegionEmptyException ex) {
						// ignore.
					} catch (FunctionException ex) {
						if (en == null) {
							en = ex;
						}
					}
				} else if (arr[i] instanceof Object[][]) {
					try {
						RangeValue rv = new RangeValue((Object[][]) arr[i]);
						rv.predicate = pred;
						continueLoop |= anyTrue(rv);
						++argsCount;
					} catch (RegionEmptyException ex) {
						// ignore.
					} catch (FunctionException ex) {
						if (en == null) {
							en = ex;
						}
					}
				} else if (arr[i] != null) {
					continueLoop |= CellValueConverter.toBool(true, arr[i]);
					++argsCount;
				}
			}

			// With no counted argument, for example OR over blank or text cells only, the result
			// is error code 2.
			if (argsCount == 0) {
				ret = new ErrorValue((byte) 2);
			} else if (en != null) {
				ret = new ErrorValue(en.m_error);
			} else {
				ret = Boolean.valueOf(continueLoop);
			}
		} catch (FunctionException ex) {
			ret = new ErrorValue(ex.m_error);
		} catch (Throwable t) {
			TFLog.error(TFLog.Category.SPREADSHEET, t.getMessage(), t);
			ret = new ErrorValue((byte) 2);
		}

		return ret;
	}

	public final int[] getArgumentTypes() {
		return argumentTypes;
	}

	public final int getRequiredArgs() {
		return 1;
	}

	public final boolean supportsArrays() {
		return true;
	}

	public final boolean isVolatile() {
		return false;
	}
}
