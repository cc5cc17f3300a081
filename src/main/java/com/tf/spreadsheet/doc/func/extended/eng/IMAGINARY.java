/*
 * Spreadsheet function that converts its single argument to text, parses it with Complex.parse and
 * returns the imaginary component as a Double. Unlike the magnitude and angle functions, it
 * applies no finiteness check before the component is wrapped. A FunctionException maps to an
 * ErrorValue with its own code, and any other throwable is logged and maps to error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;

public class IMAGINARY extends BaseFunction {

	public IMAGINARY(){
		argIndex = 11;
		paramCount = 1;
	}
    private static final int[] argTypes = new int[] {3};
    @Override
    public final int[] getArgumentTypes() { return argTypes; }

    private static final int[] argFlags = new int[] {1};
    @Override
    public final int[] getParamTypes() { return argFlags; }

	@Override
	public final int getArgCount() { return 1; }

	@Override
	protected final Object evaluate(Workbook workbook, Object[] args, int sheetIndex, int row, int col, int extBookIndex, int filterType, byte calculationMode, boolean p) {
		Object result;
		try {

			TextValueConverter conv = getTextConverter(workbook);
			conv.setRange(sheetIndex, row, col, 1024, 0);
			conv.markLeftDirty(true);
			String value1 = conv.toText(args[0]);
			result = new Double(imaginaryPart(value1));

		} catch (FunctionException e){
			result = new ErrorValue(e.m_error);
		} catch (Throwable e){
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			result = new ErrorValue((byte) 2);
		}
		return result;
	}

	private static double imaginaryPart(String value) throws FunctionException{
		// The parsed real part is discarded, and only the imaginary field reaches the caller.
		return Complex.parse(value).imaginary;
	}
}
