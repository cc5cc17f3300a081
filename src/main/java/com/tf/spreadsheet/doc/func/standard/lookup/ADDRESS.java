/*
 * Builds reference text from a row number, a column number, and optionally a reference type, an
 * A1-style flag and a sheet name. Each argument is converted in turn by the numeric, boolean and
 * text converters. The numbers are checked against the workbook's maximum row and column, and a
 * switch on the type then assembles the text, using formatPart to add "$" signs or brackets. A
 * FunctionException comes back as an ErrorValue with its code.
 */
package com.tf.spreadsheet.doc.func.standard.lookup;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.ReferenceFormatter;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.BoolArgFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.TextValueConverter;

public class ADDRESS extends BaseFunction {
	private static final int[] argTypes = { 1, 1, 1, 1, 1 };

	public ADDRESS() {
		defaultType = 1;
		argIndex = 92;
		paramCount = 10;
	}

	public final int[] getArgumentTypes() {
		return argTypes;
	}

	protected final Object evaluate(Workbook workbook, Object[] args, int sheetIndex, int row, int column, int rowOffset, int columnOffset, byte mdStatus, boolean isArrayFormula) {
		try {
			NumericArgument cnv = getNumericArgument(workbook);
			cnv.apply(sheetIndex, row, column);

			int r = toInt(cnv.toDouble(args[0]));
			int c = toInt(cnv.toDouble(args[1]));
			int argc = args.length;
			String sname = "";
			int type = 1;
			boolean abs1a = true;

			if (argc >= 3) {
				cnv.markLeftDirty(true);
				type = toInt(cnv.toDouble(args[2]));
				if (type <= 0 || type > 8)
					return new ErrorValue((byte) 2);
				// Types 5 to 8 behave as 1 to 4, so 6 is handled like 2.
				if (type > 4)
					type -= 4;

				if (argc >= 4) {
					BoolArgFunction bcnv = getBoolArgument(workbook);
					bcnv.apply(sheetIndex,row,column);
					bcnv.markLeftDirty(true);
					abs1a = bcnv.toBoolean(args[3]);

					if (argc >= 5) {
						TextValueConverter scnv = getTextValueConverter(workbook);
						scnv.apply(sheetIndex,row,column);
						sname = scnv.toText(args[4]);
					}
				}
			}

			// A zero row or column passes this check and is then left out of the text. Only some
			// R1C1 types accept it; A1 mode rejects it just below.
			if (r < 0 || r > workbook.getMaxRow() || c < 0
					|| c > workbook.getMaxColumn())
				throw new FunctionException((byte) 2);

			final String rslash = r == 0 ? "" : (r + "");
			// In A1 mode the column becomes the label that ReferenceFormatter.formatAxis gives for
			// the zero-based index c-1. In R1C1 mode it stays the decimal number.
			final String cslash = c == 0 ? "" : (abs1a ? ReferenceFormatter.formatAxis(c-1,true,false,0) : ("" + c));
			String ref = "";

			if (abs1a && (r == 0 || c == 0))
				throw new FunctionException((byte) 2);

			// Example with r=3 and c=2. In R1C1 mode, types 1 to 4 give R3C2, R3C[2], R[3]C2 and
			// R[3]C[2]. In A1 mode, with L as the column label, they give $L$3, L$3, $L3 and L3.
			switch (type) {
			// R1C1
			case 1:
				if (r > 0 && c > 0) {
					if (abs1a) {
						final StringBuilder sb = new StringBuilder();
						sb.append(formatPart(cslash, abs1a, false))
							.append(formatPart(rslash, abs1a, false));
						ref = sb.toString();
					} else {
						ref = new StringBuilder("R").append(rslash).append("C").append(cslash).toString();
					}
				} else {
					throw new FunctionException((byte) 2);
				}
				break;

			// R1C[1]
			case 2:
				if (r > 0)
					ref = (abs1a ? cslash + formatPart(rslash, abs1a, false)
							: "R" + rslash + "C" + formatPart(cslash, abs1a, true));
				else
					throw new FunctionException((byte) 2);
				break;

			// R[1]C1
			case 3:
				if (c > 0)
					ref = (abs1a ? formatPart(cslash, abs1a, false)
							+ rslash : "R" + formatPart(rslash, abs1a, true)
							+ "C" + cslash);
				else
					throw new FunctionException((byte) 2);
				break;

			// R[1]C[1]
			case 4:
				ref = (abs1a ? formatPart(cslash, abs1a, true)
						+ formatPart(rslash, abs1a, true) : "R"
						+ formatPart(rslash, abs1a, true) + "C"
						+ formatPart(cslash, abs1a, true));
				break;

			default:
				break;
			}
			
			// A non-empty sheet name is prefixed exactly as given, with no quoting.
			if(sname.equals("")) {
				return ref;
			} else {
				return sname + "!" + ref;
			}
		} catch (FunctionException e) {
			return new ErrorValue(e.m_error);
		} catch (Throwable e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
		}
		return new ErrorValue((byte) 2);
	}

	/**
	 * Decorates one axis. In A1 mode, rc false adds a leading "$" and rc true leaves the text
	 * bare. In R1C1 mode, rc true wraps it in brackets and rc false leaves it bare. An empty axis
	 * stays empty, so a zero row in type 4 R1C1 gives "RC[2]".
	 */
	private final static String formatPart(final String s, final boolean abs1a, final boolean rc) {
		if (s.equals("")) {
			return s;
		}
		if (abs1a) {
			if (rc) {
				return s;
			} else {
				return "$" + s;
			}
		} else {
			if (rc) {
				return "[" + s + "]";
			} else {
				return s;
			}
		}
	}

	public final int getArgCount() {
		return 1;
	}

	public final boolean needsRange() {
		return true;
	}
}
