/*
 * Implements a function that returns the leading characters of a text, one by default or as many
 * as an optional second argument asks for. evaluate converts the text at the calling cell, reads
 * the count through a separate numeric converter, and leftSubstring cuts the text or raises
 * FunctionException, which becomes an ErrorValue.
 */
package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.TextValueConverter;

/**
 * Returns the leftmost characters from a text value.
 *
 */
public class LEFT extends BaseFunction{
	private final static int[] ARGUMENT_TYPE = new int[] { 1, 1 };
	
	public LEFT(){
		defaultType = 1;
		argIndex = 21;
		paramCount = 13;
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
			String txt = FunctionArgs.unescapeText(argumentValueConverter
					.toText(values[0]));
			// Without a second argument exactly one character is taken.
			int len = 1;
			if (values.length == 2) {
				NumericArgument numericArg = getNumericArgument(book);
				numericArg.apply(sheet, row, col);
				len = toInt(Double.valueOf(numericArg.toDouble(values[1])));
			}
			return leftSubstring(txt, len);
		} catch (FunctionException fe) {
			return new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}
	
	private static synchronized String leftSubstring(String s, int len) throws FunctionException {
		try{
		// Negative counts are rejected with code 2; a count of 0 is allowed and yields the empty
		// string.
		if (len < 0){
			throw new FunctionException((byte) 2);
		}
		// Counts beyond the length return the whole text instead of throwing, e.g. 10 on "abc"
		// gives "abc".
		if (len > s.length()){
			return s;
		}
		else{
			// Counts are in chars, so a surrogate pair can be split at the cut.
			return s.substring(0, len);
		}
		} catch (FunctionException fe) {
			// Rethrown so that the code 2 above is not turned into code 5.
			throw fe;
		} catch (Exception e) {
			throw new FunctionException((byte) 5);
		}
	}
	
}
