/*
 * Spreadsheet function that converts a hexadecimal text argument to octal text, with an optional
 * second argument that sets the output length. The first argument goes through
 * NumberBaseConverter.fromHex, is range-checked, and is then passed to NumberBaseConverter.toOct,
 * either alone or with a length read as a number. Function errors become ErrorValues with their
 * own code, and other throwables are logged and become error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.TextValueConverter;

public class HEX2OCT extends BaseFunction {

	public HEX2OCT(){
		defaultValue = nullValue;
        argIndex = 21;
        paramCount = 1;
	}
    private static final int[] argTypes = new int[] { 3, 3 };
    @Override
    public final int[] getArgumentTypes() {
        return argTypes;
    }

    private static final int[] argFlags = new int[] { 1, 1 };
    @Override
    public final int[] getParamTypes() {
        return argFlags;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }

	@Override
	protected final Object evaluate(Workbook workbook, Object[] args, int recordIndex, int row, int col, int startRow, int endRow, byte calculationMode, boolean p) {
		Object result;
		try{
			TextValueConverter conv = getTextConverter(workbook);
			conv.setRange(recordIndex, row, col, 0, 0);
			conv.markLeftDirty(true);
			String value = conv.toText(args[0]);
			
			long dec = NumberBaseConverter.fromHex(value);
			// The int literal 0xE0000000 is negative, so the accepted range is -536870912 through
			// 536870911 inclusive. A decoded value of 536870912 returns error code 5 before any
			// octal text is built.
			if(dec < 0xE0000000 || dec > 0x1FFFFFFF){
				return new ErrorValue((byte) 5);
			}
			
			if (args.length == 2){
				// An empty second argument returns straight from the single-argument form,
				// skipping the numeric length conversion.
				if(args[1] instanceof MissingArgument) return NumberBaseConverter.toOct(dec);

				NumericArgument lengthNa = getNumericArgument(workbook);
				lengthNa.setOffsets(recordIndex, row, col, 0, 0);
				// The length is read as a double at the calling cell and then narrowed by the
				// inherited toInt.
				result = NumberBaseConverter.toOct(dec, toInt(Double.valueOf(lengthNa.toDouble(args[1]))));
			}else{
				result = NumberBaseConverter.toOct(dec);
			}
		} catch (FunctionException e){
			result = new ErrorValue(e.m_error);
		} catch (Throwable e){
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			result = new ErrorValue((byte) 2);
		}
		return result;
	}

}
