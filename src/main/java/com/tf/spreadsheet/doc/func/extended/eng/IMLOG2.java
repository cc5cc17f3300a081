/*
 * Spreadsheet function that returns the base-2 logarithm of a complex argument as formatted text.
 * The log2 helper takes ln of the magnitude and the angle from Complex.arg, divides each by
 * Complex.LN2 to change the base, stores them in the parsed object and formats it. A
 * FunctionException code becomes an ErrorValue, and any other throwable is logged and yields error
 * code 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;

public class IMLOG2 extends BaseFunction {

	public IMLOG2(){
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
			String in1 = conv.toText(args[0]);

			result = log2(in1);

		} catch (FunctionException e){
			result = new ErrorValue(e.m_error);
		} catch (Throwable e){
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			result = new ErrorValue((byte) 2);
		}
		return result;
	}

	private static String log2(String value) throws FunctionException{
		double x, arg;
		
		Complex c = Complex.parse(value);
		
		// Both parts share the divisor Complex.LN2 because log2 z equals ln z divided by ln 2.
		// They are computed before c is overwritten, since abs and arg read the original parts.
		x = Math.log(c.abs()) / Complex.LN2;
		arg = c.arg() / Complex.LN2;
			
		c.real = x;
		c.imaginary = arg;
		
		return c.format();
	}		
}
