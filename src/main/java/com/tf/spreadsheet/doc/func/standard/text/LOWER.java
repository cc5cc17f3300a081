package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;

// Converts all uppercase letters in a string to lowercase
public class LOWER extends BaseFunction{
	private final static int[] ARGUMENT_TYPE = new int[] { 1 };
	
	public LOWER(){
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
			return toLower(FunctionArgs.unescapeText(argumentValueConverter.toText(values[0])));
		} catch (FunctionException fe) {
			return new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}	
	}
	
	/**
	 * Static synchronized locks on the class, so concurrent evaluations run toLower one at a time.
	 */
	private static synchronized String toLower(String s){
		// TODO: check whether it's safe to use the default locale
		return s.toLowerCase();
	}
	
}
