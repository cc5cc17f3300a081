/*
 * Implements the TRIM spreadsheet function. The argument is converted to unescaped text, and
 * trimSpaces rebuilds it with leading and trailing spaces removed and each run of inner spaces cut
 * to one. trimSpaces walks the characters with two scanners, skipSpaces and skipWord, and each
 * returns -1 once it runs past the end of the array. Only the space character U+0020 counts as a
 * separator.
 */
package com.tf.spreadsheet.doc.func.basic.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.BaseFunction;

/**
 * 앞뒤의 스페이스를 모두 삭제하며 여러개의 스페이스도 한개의 스페이스만 남겨두고 모두 삭제하는 스프레드시트 TRIM 함수.
 */
public class TRIM extends BaseFunction {

	private static final int[] argTypes = new int[] { 1 };

	/**
	 * Creates a new TRIM function object.
	 */
	public TRIM() {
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

	protected final Object evaluate(Workbook workbook, Object[] args, int baseRow, int baseColumn, int rowAdd, int columnAdd, int opPos, byte funcType, boolean arrayOperation) {
		try {
			String param = ValueConverter.toText(args[0]);
			param = FunctionArgs.unescapeText(param);
			return trimSpaces(param);
		} catch (FunctionException e) {
			return new ErrorValue(e.m_error);
		} catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
	}

	private static synchronized String trimSpaces(String param) throws FunctionException {
		try {

			if (param.length() == 0) {
				return "";
			}

			char[] chars = param.toCharArray();
			char[] result = new char[chars.length];

			int src = 0, dest = 0;
			if (chars[0] == ' ') {
				src = skipSpaces(chars, src);
				if (src == -1) {
					return "";
				}
			}
			while (true) {
				// src always sits on a non-space, so the word scan starts one past it. For "  ab
				// c  ", src 2 finds next 4 and the following word at 7, so "ab " is copied. From 7
				// no further word follows, so "c" is copied alone, giving "ab c".
				int next = skipWord(chars, src + 1);
				if (next == -1) {
					int len = chars.length - src;
					System.arraycopy(chars, src, result, dest, len);
					dest += len;
					break;
				} else {
					int len = next - src;
					int nextWord = skipSpaces(chars, next + 1);
					if (nextWord != -1) {
						len += 1;
						System.arraycopy(chars, src, result, dest, len);
						dest += len;
						src = nextWord;
					} else {
						System.arraycopy(chars, src, result, dest, len);
						dest += len;
						break;
					}
				}
			}
			return new String(result, 0, dest);
		} catch (Exception e) {
			throw new FunctionException((byte) 2);
		}
	}

	/**
	 * Running past the array end throws an exception, which is caught and turned into -1. skipWord
	 * ends the same way.
	 */
	private static final int skipSpaces(char[] c, int index) {
		try {
			while (c[index] == ' ') {
				index += 1;
			}
			return index;
		} catch (Exception e) {
		}
		return -1;
	}

	private static final int skipWord(char[] c, int index) {
		try {
			while (c[index] != ' ') {
				index += 1;
			}
			return index;
		} catch (Exception e) {
		}
		return -1;
	}
}
