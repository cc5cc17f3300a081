/*
 * Spreadsheet function that returns e raised to a complex argument, as formatted text. The
 * exponential helper parses the text, scales the cosine and sine of the imaginary part by e to the
 * real part, stores both in the parsed object and formats it. A FunctionException code becomes an
 * ErrorValue, and any other throwable is logged and yields error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;

public class IMEXP extends BaseFunction {

	public IMEXP(){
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

			result = exponential(in1);

		} catch (FunctionException e){
			result = new ErrorValue(e.m_error);
		} catch (Throwable e){
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			result = new ErrorValue((byte) 2);
		}
		return result;
	}

	private static String exponential(String value) throws FunctionException{
		double x, re, im;
		
		Complex c = Complex.parse(value);
		
		// This follows Euler's formula, e^(a+bi) = e^a(cos b + i sin b). For 0+πi, x is 1, re is
		// -1 and im is about 1.2e-16 rather than exactly zero.
		x = Math.exp(c.real);
		re = Math.cos(c.imaginary) * x;
		im = Math.sin(c.imaginary) * x;
			
		c.real = re;
		c.imaginary = im;
		
		return c.format();
	}		
}
