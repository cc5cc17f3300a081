/*
 * Both arguments are converted by one text converter positioned at the calling cell and are
 * unescaped before comparing, so only exact character matches give TRUE, e.g. "Abc" and "abc" give
 * FALSE. Conversion errors become an ErrorValue with their code; other throwables are logged and
 * give code 2.
 */
package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;

/**
 * Tests if two strings are equal.
 * Returns Boolean.TRUE or Boolean.FALSE
 *
 */
public class EXACT extends BaseFunction{
	private final static int[] ARGUMENT_TYPE = new int[] { 1, 1 };
	
	public EXACT(){
		defaultType = 1;
		defaultValue = "";
		argIndex = 18;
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
			String text1 = FunctionArgs.unescapeText(argumentValueConverter.toText(values[0]));
			String text2 = FunctionArgs.unescapeText(argumentValueConverter.toText(values[1]));
			// String.equals compares char by char with no trimming, case folding or normalisation,
			// so "a " and "a" are unequal.
			return text1.equals(text2) ? Boolean.TRUE : Boolean.FALSE;
		} catch (FunctionException fe) {
			return new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}

}
