/*
 * Implements a one-argument text function that drops every character whose code is 31 or less from
 * its argument. evaluate positions the text converter at the calling cell, converts values[0] to
 * text, unescapes it and passes it to stripControlChars. A FunctionException becomes an ErrorValue
 * carrying its code; any other throwable is logged and reported as error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;

public class CLEAN extends BaseFunction{
	private final static int[] ARGUMENT_TYPE = new int[] { 1 };
	
	public CLEAN(){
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
			// Positions the converter at the calling cell (sheet, row, col) before the argument is
			// read through it.
			argumentValueConverter.apply(sheet, row, col);
			return stripControlChars(FunctionArgs.unescapeText(argumentValueConverter.toText(values[0])));
		} catch (FunctionException fe) {
			return new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}
	
	private static synchronized String stripControlChars(String intxt) throws FunctionException {
		try{
		char[] c = intxt.toCharArray();
		StringBuffer buf = new StringBuffer();
		int len = intxt.length();
		for (int i = 0; i < len; i++){
			// Only chars above 31 are kept, so tab (9), line feed (10) and carriage return (13)
			// are removed while space (32) and every higher code, including non-ASCII letters,
			// stay; e.g. "a\tb" becomes "ab".
			if(c[i] > 31){
				buf.append(c[i]);
			}
		}
		return buf.toString();
		}catch(Exception e){
			// A null input fails in toCharArray and lands here, so it is reported as error code 2
			// rather than escaping as a NullPointerException.
			throw new FunctionException((byte) 2);
		}
	}
}
