/*
 * Spreadsheet function that divides two complex numbers given as text and returns the quotient as
 * text. Both arguments are converted with the same TextValueConverter and parsed. The divide
 * helper refuses operands whose usesI flags differ, then applies the conjugate-multiplication
 * formula and formats the result through the first operand, so that operand's settings carry over.
 * A FunctionException code becomes an ErrorValue, and any other throwable is logged and becomes
 * error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;

public class IMDIV extends BaseFunction {

	public IMDIV(){
		argIndex = 18;
		paramCount = 1;
	}
    private static final int[] argTypes = new int[] {3, 3};
    @Override
    public final int[] getArgumentTypes() { return argTypes; }

    private static final int[] argFlags = new int[] {1, 1};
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
			String in2 = conv.toText(args[1]);

			result = divide(in1, in2);

		} catch (FunctionException e){
			result = new ErrorValue(e.m_error);
		} catch (Throwable e){
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			result = new ErrorValue((byte) 2);
		}
		return result;
	}

	private static String divide(String value1, String value2) throws FunctionException {
	
		Complex c1 = Complex.parse(value1);
		Complex c2 = Complex.parse(value2);
		
		// both operands must use the same imaginary unit suffix
		if(c1.usesI != c2.usesI) {
			throw new FunctionException((byte) 5);
		}
		
		// d is the squared modulus of the divisor. For (1+2i)/(3+4i), d is 25, re = (3+8)/25 =
		// 0.44 and im = (6-4)/25 = 0.08.
		double d = (c2.real * c2.real) + (c2.imaginary * c2.imaginary);
		double re = ((c1.real * c2.real) + (c1.imaginary * c2.imaginary)) / d;
		double im = ((c1.imaginary * c2.real) - (c1.real * c2.imaginary)) / d;
			
		c1.real = re;
		c1.imaginary = im;
		
		return c1.format();
	}		
}
