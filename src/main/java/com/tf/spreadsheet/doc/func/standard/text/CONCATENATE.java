/*
 * Implements a variadic text function that joins all its arguments, in order, into one string.
 * evaluate takes the text-argument converter held by the workbook's formula parser, sets the whole
 * argument array on it and gets back one string per value; each is unescaped and concatAll appends
 * them. More than 30 strings, or a failure while appending, gives an error value instead of text.
 */
package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextArgFunction;

/**
 * Concatenates the arguments.
 */
public class CONCATENATE extends BaseFunction{
	private final static int[] ARGUMENT_TYPE = new int[] { 4 };
	
	public CONCATENATE(){
		defaultType = 1;
		defaultValue = "";
		argIndex = 17;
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
	protected final Object evaluate(Workbook book, Object[] intxt, int sheet, int row, int col, int targetSheet, int targetCol, byte refStyle, boolean isArrayFormula){
		try {
			TextArgFunction argumentValueConverter;
			argumentValueConverter = book.getFormulaParser().getArgumentConverters().textArgument;
			// Unlike the other text functions, this converter is positioned with row and column 0
			// rather than the calling cell.
			argumentValueConverter.apply(sheet, 0, 0);
			// values is a field on the converter, so the argument array is assigned directly
			// before toStrings reads it, and it stays on the converter after the call.
			argumentValueConverter.values = intxt;
			String[] txt = argumentValueConverter.toStrings();
			for(int i = 0; i < txt.length; i++){
				txt[i] = FunctionArgs.unescapeText(txt[i]);
			}
			return concatAll(txt);
		} catch (FunctionException fe) {
			return new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}
	
	private static synchronized String concatAll(String[] intxt) throws FunctionException {
		// The limit counts the strings returned by toStrings, not the formula's arguments; e.g. 31
		// strings fail with code 2 before anything is appended.
		if (intxt.length > 30){
			throw new FunctionException((byte) 2);
		}
		StringBuffer output = new StringBuffer();
		try{
			for (int i = 0; i < intxt.length; i++){
				output.append(intxt[i]);
			}
		} catch (Exception e) {
			throw new FunctionException((byte) 5);
		}	
		return output.toString();
	}
}
