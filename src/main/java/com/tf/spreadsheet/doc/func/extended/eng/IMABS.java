/*
 * Spreadsheet function that converts its one argument to text, parses it as a complex number with
 * Complex.parse and returns its magnitude as a Double. Parse and range failures arrive as
 * FunctionException and become ErrorValues carrying the thrown code. Any other throwable is logged
 * and becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;

public class IMABS extends BaseFunction {

	public IMABS(){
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

			String in = conv.toText(args[0]);

			result = new Double(absoluteValue(in));

		} catch (FunctionException e){
			result = new ErrorValue(e.m_error);
		} catch (Throwable e){
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			result = new ErrorValue((byte) 2);
		}
		return result;
	}

	private static double absoluteValue(String value) throws FunctionException{
		double ret;
		ret = Complex.parse(value).abs();
		// A NaN or infinite magnitude is reported as error code 5 rather than returned, so only a
		// finite number reaches the cell.
		if(Double.isNaN(ret) || Double.isInfinite(ret)){
			throw new FunctionException((byte) 5);
		}
		return ret;
	}
}
