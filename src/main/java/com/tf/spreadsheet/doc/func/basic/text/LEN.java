/*
 * Implements the LEN spreadsheet function. evaluate converts the argument to text, unescapes it
 * with FunctionArgs.unescapeText and returns its length as a Double. Failures follow the pattern
 * of the other functions here: a FunctionException gives its own error code, and anything else
 * gives error 2.
 */
package com.tf.spreadsheet.doc.func.basic.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.BaseFunction;

/**
 * 텍스트의 글자 수를 반환하는 스프레드시트 LEN 함수.
 * 
 */
public class LEN extends BaseFunction{
	private static final int[] argTypes = new int[]{
		1
	};

	/**
	 *Creates a new LEN function object.
	 */
	public LEN() {
		argIndex = 11;
		paramCount = 12;
	}

	public final int getArgCount() {
		return 1;
	}

	public final int[] getArgumentTypes() {
		return argTypes;
	}

	public final boolean needsRange() {
		return true;
	}

	protected final Object evaluate(Workbook workbook,Object[] args, int baseRow, int baseColumn, int rowAdd, int columnAdd, int opPos, byte funcType, boolean arrayOperation) {
		try {
			String param = ValueConverter.toText(args[0]);
            // The text is unescaped before it is measured, so the count is taken from the
            // unescapeText result rather than the raw converted text.
            param = FunctionArgs.unescapeText(param);
			return new Double(length(param));
		} catch (FunctionException e) {
			return new ErrorValue(e.m_error);
		} catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
	}	
		
	private static synchronized int length(String param) {
		// String.length counts UTF-16 code units, so a character outside the Basic Multilingual
		// Plane adds 2 to the result.
		return param.length();
	}
}
