/*
 * Implements the CHAR spreadsheet function. evaluate turns the single argument into a number,
 * truncates it to an int with toInt, and charFromCode maps that code through CharMapper to a
 * one-character string. A FunctionException carries its own error code into the returned
 * ErrorValue, while any other failure is logged and reported as error 2.
 */
package com.tf.spreadsheet.doc.func.basic.text;

import com.tf.base.TFLog;
import com.tf.common.i18n.CharMapper;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.BaseFunction;

/**
 * 코드 번호에 해당하는 문자를 반환하는 스프레드시트 CHAR 함수.
 * 
 */
public class CHAR extends BaseFunction{
	private static final int[] argTypes = new int[]{1};

	/**
	 * @see com.tf.spreadsheet.doc.func.BaseFunction#BaseFunction().
	 */
	public CHAR() {
		argIndex = 0;
		paramCount = 1;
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
	 * @see com.tf.spreadsheet.doc.func.BaseFunction#evaluate().
	 */
	protected final Object evaluate(Workbook workbook, Object[] args, int baseRow,
			int baseColumn, int rowAdd, int columnAdd, int opPos, byte funcType, boolean arrayOperation) {
		try {
			double param = ValueConverter.toNumber(workbook, workbook.getSettings().isDate1904(), false, args[0]);
			return charFromCode(toInt(Double.valueOf(param)));
		}
		catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
	}

	private static synchronized String charFromCode(int code) throws FunctionException{
		char unicodeChr = CharMapper.toChar(code);
		// CharMapper marks an unmapped code with the replacement character U+FFFD. Code 128 is
		// exempt, so for it that character is returned instead of error 2.
		if(code != 128 && unicodeChr == '\uFFFD'){
			throw new FunctionException((byte) 2);
		}
		return String.valueOf(unicodeChr);
	}
}
