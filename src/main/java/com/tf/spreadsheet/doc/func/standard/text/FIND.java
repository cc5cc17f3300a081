/*
 * Implements a case-sensitive search that returns, as a Double, the position where the first text
 * argument occurs in the second. evaluate converts both texts at the calling cell and reads an
 * optional 1-based start position through a separate numeric converter. findPosition then searches
 * with String.indexOf from that position. A start below 1 or no match raises FunctionException
 * code 2, which evaluate turns into an ErrorValue.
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
 * FIND function: returns the 1-based position of one text within another.
 */
public class FIND extends BaseFunction {
	private final static int[] ARGUMENT_TYPE = new int[] { 1, 1, 1 };
	
	public FIND(){
		defaultType = 1;
		argIndex = 19;
		paramCount = 15;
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
			String txt1 = FunctionArgs.unescapeText(argumentValueConverter.toText(values[0]));
			String txt2 = FunctionArgs.unescapeText(argumentValueConverter.toText(values[1]));
			// Without a third argument the search starts at the first character.
			int index = 1;
			if (values.length == 3){
				NumericArgument numericArg = getNumericArgument(book);
				numericArg.apply(sheet, row, col);
				index = toInt(Double.valueOf(numericArg.toDouble(values[2])));
			}
			return new Double(findPosition(txt1, txt2, index));
		} catch (FunctionException fe) {
			return new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}	
	}
	
	private static synchronized int findPosition(String s,String within, int start) throws FunctionException {
		try{
		int pos = -1;
		if(start > 0){
			// indexOf is 0-based, so the start is shifted down and the hit shifted up; e.g. "b" in
			// "abcb" from start 3 searches from index 2, finds 3 and returns 4. An empty search
			// text matches at the start itself, e.g. start 2 returns 2.
			if ((pos = within.indexOf(s, start - 1)) != -1){
				return pos + 1;
			}else{
				throw new FunctionException((byte) 2);
			}
		}else{
			throw new FunctionException((byte) 2);
		}
		}catch(FunctionException fe){
			throw fe;
		}catch(Exception e){
			throw new FunctionException((byte) 5);
		}
	}
}
