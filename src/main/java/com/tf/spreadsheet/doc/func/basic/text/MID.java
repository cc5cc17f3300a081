/*
 * Implements the MID spreadsheet function. evaluate converts the first argument to unescaped text
 * and the second and third to numbers, rejects values above Integer.MAX_VALUE before truncating
 * them with toInt, and then substring cuts the piece out. The start position is 1-based, and a
 * missing length argument counts as 0, which yields an empty string.
 */
package com.tf.spreadsheet.doc.func.basic.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.BaseFunction;

public class MID extends BaseFunction{
	private static final int[] argTypes = new int[]{
		1,
		1,
		1
	};

	public MID() {
		defaultType = 1;
		argIndex = 22;
		paramCount = 13;
	}

	public final int[] getArgumentTypes() {
		return argTypes;
	}

	public final boolean needsRange() {
		return true;
	}

	public final int getArgCount() {
		return 1;
	}

	/**
	 * @see com.tf.spreadsheet.doc.func.BaseFunction#evaluate()
	 */
	protected final Object evaluate(Workbook workbook, Object[] args, int baseRow,
			int baseColumn, int rowAdd, int columnAdd, int opPos, byte funcType, boolean arrayOperation) {
		try {
			String param = ValueConverter.toText(args[0]);
            param = FunctionArgs.unescapeText(param);
            boolean is1904 = workbook.getSettings().isDate1904();
			double startNumber = ValueConverter.toNumber(workbook, is1904, false, args[1]);
			// This check runs before toInt, so only values that fit an int go on; anything larger
			// becomes error 2.
			if(startNumber > Integer.MAX_VALUE){
				throw new FunctionException((byte) 2);
			}
			int start = toInt(Double.valueOf(startNumber));
			double length;
			if (args[2] instanceof MissingArgument) {
				length = 0;
			} else {
				length = ValueConverter.toNumber(workbook, is1904, false, args[2]);
			}
			if(length > Integer.MAX_VALUE){
				throw new FunctionException((byte) 2);
			}
			return substring(param, start, toInt(Double.valueOf(length)));
		} catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
	}

	private static synchronized String substring(String param, int start, int length) throws FunctionException{
		// Converts the 1-based start to a 0-based index. A start of 0 or less, or a negative
		// length, then fails with error 2.
		start--;
		try {
			if (start < 0 || length < 0) {
				throw new FunctionException((byte) 2);
			}
			if (start >= param.length()) {
				return "";
			}
			// For example, "spreadsheet" with start 3 and length 4 gives index 2 and end 6, so the
			// result is "read". An end at or past the text's length returns the whole tail from
			// start.
			final int end = length + start;
			if (end >= param.length()) {
				return param.substring(start);
			}
			return param.substring(start, end);
		}catch(Exception e){
			throw new FunctionException((byte) 2);
		}
	}
}
