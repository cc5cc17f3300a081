package com.tf.spreadsheet.doc.func.basic.logical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.formula.ArrayResultHelper;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaError;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.Truthiness;

public class IF extends BaseFunction {

	private static final int[] argumentTypes = new int[]{1, 3, 3};

	public IF() {
		super();
		m_minArgs = 1;
		m_id = 15;
		m_flags = 25;
	}

	protected final Object evaluate(CalcContext ctx, Object[] arr, int pageIndex, int rowIndex, int formulaRow,
			int formulaCol, int formulaSheet, byte refMode, boolean implicitArrContext) {
		Object ret;

		try {
			// A missing true branch has no default; indexing past the array end falls into the
			// error catch below.
			Object argTrue = arr[1];
			// With only two arguments a false condition yields FALSE.
			Object argFalse = (arr.length > 2 ? arr[2] : Boolean.FALSE);
			ret = ArrayResultHelper.resolveValue(ctx, pageIndex, arr[0], rowIndex, formulaRow);

			// In an implicit array context both branches are reduced to the element for this row
			// before choosing.
			if (implicitArrContext) {
				argTrue = ArrayResultHelper.resolveElement(ctx, pageIndex, argTrue, rowIndex, formulaRow);
				argFalse = ArrayResultHelper.resolveElement(ctx, pageIndex, argFalse, rowIndex, formulaRow);
			}

			// An error condition is returned unchanged, so neither branch is chosen.
			if (!(ret instanceof FormulaError)) {
				// A blank condition selects the false branch.
				if (ret == null) {
					ret = argFalse;
				} else {
					ret = (Truthiness.isTrue(true, ret) ? argTrue : argFalse);
				}
			}

		} catch (Exception ex) {
			ret = new ErrorValue((byte) 2);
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
		return 3;
	}

	public final boolean supportsArrays() {
		return true;
	}

	public final boolean isShortCircuit() {
		return true;
	}
}
