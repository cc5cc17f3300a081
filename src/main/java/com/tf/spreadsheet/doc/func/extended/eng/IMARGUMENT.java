/*
 * Spreadsheet function that parses one text argument as a complex number and returns its angle
 * from Complex.arg as a Double. The argument helper rejects the origin before computing the angle
 * and rejects a non-finite angle afterwards, each with its own error code. A thrown
 * FunctionException becomes an ErrorValue with that code, while any other throwable is logged and
 * becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;

public class IMARGUMENT extends BaseFunction {

	public IMARGUMENT(){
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
			result = new Double(argument(value1));

		} catch (FunctionException e){
			result = new ErrorValue(e.m_error);
		} catch (Throwable e){
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			result = new ErrorValue((byte) 2);
		}
		return result;
	}

	/**
	 * @param in complex number text
	 * @return angle 
	 * @throws FunctionException if the number is zero or the angle is not finite
	 */
	private static double argument(String in) throws FunctionException{
		
		Complex c = Complex.parse(in);
		
		// The origin is checked first because a zero real and zero imaginary part have no defined
		// angle. It yields error code 1 instead of whatever arg would compute.
		if (c.imaginary == 0 && c.real == 0) {
			throw new FunctionException((byte) 1);
		}
			
		double argument = c.arg();
		
		if(Double.isInfinite(argument) || Double.isNaN(argument)){
			throw new FunctionException((byte) 5);
		}
		
		return argument;
	}
}
