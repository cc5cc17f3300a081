/*
 * Spreadsheet function that computes the cosine of a complex argument and returns it as formatted
 * text. The cosine helper parses the text, applies cos(a+bi) = cos a cosh b - i sin a sinh b using
 * Math and the COSH and SINH helpers, writes the results into the parsed object and formats it.
 * The helper is static synchronized, so concurrent calls run one at a time on the class lock. A
 * FunctionException keeps its code, and anything else is logged and becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;
import com.tf.spreadsheet.doc.func.standard.math.COSH;
import com.tf.spreadsheet.doc.func.standard.math.SINH;

public class IMCOS extends BaseFunction {

	public IMCOS(){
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

			result = cosine(in1);

		} catch (FunctionException e){
			result = new ErrorValue(e.m_error);
		} catch (Throwable e){
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			result = new ErrorValue((byte) 2);
		}
		return result;
	}

	private static synchronized String cosine(String in) throws FunctionException {
	
		Complex x = Complex.parse(in);
		
		double re = Math.cos(x.real) * COSH.cosh(x.imaginary);
		double im = -Math.sin(x.real) * SINH.sinh(x.imaginary);
		
		// z is the same object as x, so both parts are computed before either field is
		// overwritten. Assigning real first would otherwise feed the new value into the imaginary
		// formula.
		Complex z = x;
		z.real = re;
		z.imaginary = im;
		
		return z.format();
	}		
}
