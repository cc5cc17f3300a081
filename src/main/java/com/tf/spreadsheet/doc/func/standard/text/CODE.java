/*
 * Implements a one-argument text function that returns the numeric code of the first character of
 * its argument as a Double. evaluate converts the argument to text at the calling cell, rejects
 * null or empty text with error code 2, unescapes it and hands it to firstCharCode, which asks
 * CharMapper for the code of the first character.
 */
package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.common.i18n.CharMapper;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;

public class CODE extends BaseFunction{
	private final static int[] ARGUMENT_TYPE = new int[] { 1 };
	
	public CODE(){
		defaultType = 1;
		argIndex = 11;
		paramCount = 12;
	}
	
	@Override
	public final int getArgCount() {
    	return 1;
    }
	
	@Override
	public final boolean needsRange() {
		return true;
	}
	
	@Override
	final public int[] getArgumentTypes() {
		return ARGUMENT_TYPE;
	}
	
	@Override
	protected final Object evaluate(Workbook book, Object[] values, int sheet, int row, int col, int targetSheet, int targetCol, byte refStyle, boolean isArrayFormula){
		try {
			TextValueConverter argumentValueConverter = getTextConverter(book);
			argumentValueConverter.apply(sheet, row, col);
			String tmp = argumentValueConverter.toText(values[0]);
			// The check runs before unescapeText; if unescaping empties the text, substring(0, 1)
			// throws and the Throwable handler turns that into error code 2.
			if (tmp == null ||tmp.length() == 0) return new ErrorValue((byte) 2);
			return new Double(firstCharCode(FunctionArgs.unescapeText(tmp)));
		} catch (FunctionException fe) {
			return new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}
	
	private static synchronized int firstCharCode(String intxt) {
		// The first char is taken as a one-char String, so for a surrogate pair only its high half
		// reaches CharMapper.
		String firstCharStr = intxt.substring(0, 1);
		int firstChar = CharMapper.toCharCode(firstCharStr);
		// A -1 from CharMapper becomes 0, so an unmappable character yields the value 0 instead of
		// an error.
		return firstChar == -1 ? 0 : firstChar;
	}
	
}
