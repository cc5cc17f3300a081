/*
 * Turns the text of its first argument into a cell range. evaluate converts the argument to text
 * and reads an optional Boolean A1-style flag that defaults to true; resolveReference then parses
 * the text. If direct parsing throws, the text is evaluated as a formula, and if needed looked up
 * as a defined name. That fallback must yield a CVRegion with exactly one range, otherwise error
 * code 3.
 */
package com.tf.spreadsheet.doc.func.standard.lookup;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.AuxHelper;
import com.tf.spreadsheet.doc.ReferenceParser;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;

/**
 * Returns a reference indicated by a text value.
 */
public class INDIRECT extends BaseFunction {

    private static final int[] argTypes = new int[] {1, 1};
    
    public INDIRECT() {
        defaultType = 1;
        argIndex = 93;
        paramCount = 14;
    }

    public final int[] getArgumentTypes() {
        return argTypes;
    }

    protected final Object evaluate(Workbook workbook, Object[] args, int sheetIndex, int row, int column, int rowOffset, int columnOffset, byte mdStatus, boolean isArrayFormula) {
        try {
        	TextValueConverter conv = getTextValueConverter(workbook);
        	conv.apply(sheetIndex,row,column);
            String ref = conv.toText(args[0]);
            // The second argument is cast directly to Boolean. A value of another type throws
            // ClassCastException, which is logged and gives error code 2.
            boolean a1Style = (args.length > 1) ? ((Boolean)args[1]).booleanValue() : true;
            return resolveReference(workbook, sheetIndex, ref, a1Style);
        } catch (FunctionException e1) {
            return new ErrorValue(e1.m_error);
        } catch (Throwable e1) {
        	TFLog.debugWithThrowable(Category.CALC, e1.getMessage(), e1);
        }
        return new ErrorValue((byte) 2);
    }

    private static Object resolveReference(Workbook workbook, int sheetIndex, String refStr, boolean isA1Mode) throws FunctionException {
        String cellRef = refStr;
        CellRange range = null;
        if (refStr == null || refStr.length() == 0)
            throw new FunctionException((byte) 3);
        try {
            // The test needs a non-empty part before the first "!", so text starting with "!"
            // takes the plain CellRange path.
            if (refStr.indexOf('!') > 0) {
                SheetCellRange sheetRange = new SheetCellRange();
                range = sheetRange;
                if (refStr != null) {
                    int bang = refStr.indexOf('!');
                    if (bang >= 0) {
                        String sheetName = refStr.substring(0, bang);
                        // quoted sheet names are looked up without their quotes
                        int sheet = workbook.getSheetIndex(sheetName.startsWith("'") && sheetName.endsWith("'") ? sheetName.substring(1, sheetName.length() - 1) : sheetName);
                        if (sheet >= 0) {
                            sheetRange.setSheetIndex(sheet);
                        }
                        // Only the text after the first "!" is parsed as the cell part.
                        cellRef = refStr.substring(bang + 1);
                        // the range holds the sheet as its first and last sheet and the extern sheet entry of them
                        sheetRange.setCellIndex(sheetRange.getSheetIndex());
                        sheetRange.setSheetIndex(workbook.evaluator.mapIndex(sheetRange.cellIndex, sheetRange.baseIndex));
                    }
                    char[] chars = cellRef.toCharArray();
                    ReferenceParser.parseRange(workbook, range, 0, 0, chars, 0, chars.length, false);
                }
            } else {
                range = new CellRange();
                ReferenceParser.parseReferenceText(workbook, range, 0, 0, refStr, false);
            }
        } catch (Exception e) {        	
        	CVRegion cv = null;
        	try {
        		FormulaEvaluator fe = new FormulaEvaluator(workbook);
        		// The text is prefixed with "=" and parsed for the calling sheet. isA1Mode is used
        		// only here, negated; the direct parsers above do not receive it.
        		byte[] tokens = workbook.getFormulaParser().getParser().parseWithFlags("=" + refStr, sheetIndex, !isA1Mode, true);
        		Object v = fe.evaluateAt(tokens, sheetIndex);
        		// A null result or a ReferenceToken triggers the defined-name lookup. Any other
        		// result that is not a CVRegion leaves cv null and ends in code 3.
        		if (v == null || v instanceof ReferenceToken) {
                  	AuxHelper nt = workbook.getHelper();
                    String[] sr = nt.splitName(workbook, refStr);
                    DefinedName en = null;
                    // A first element of "INVALID_FIRST_CHAR" skips the lookup. One element is an
                    // unqualified name searched on the calling sheet; two elements are a sheet
                    // name and a name.
                    if (sr != null && (! sr[0].equals("INVALID_FIRST_CHAR"))) {
                        int n = sheetIndex;
                        String sname = null;
                        if (sr.length == 1) {
                            sname = sr[0];
                        } else {
                            n = workbook.getSheetIndex(sr[0]);
                            sname = sr[1];
                        }
                        // The lookup first uses the chosen sheet index, then retries with -1 if
                        // nothing is found.
                        n = nt.indexOfName(sname, n);
                        if (n == -1)
                            n = nt.indexOfName(sname, -1);
                        en = n >= 0 ? nt.getDefinedName(n) : null;
                  }
                  if (en == null)
                      throw new FunctionException((byte) 3);
                  if (en.valid == false)
                	  throw new FunctionException((byte) 3);
                  byte[] tk = en.getBytes();
                  // Global names are evaluated without a sheet. Other names are evaluated at their
                  // own sheet index, not at the calling sheet.
                  if (en.global) {
                      v = fe.evaluate(tk);
                  }
                  else {
                      v = fe.evaluateAt(tk, en.getSheetIndex());
                  }
        		}
        		if (v instanceof CVRegion) {
        			cv = (CVRegion)v;
        		}
			} catch (Exception e1) {
				throw new FunctionException((byte) 3);
			}
        	if (cv == null || cv.getRangeCount() != 1) {
        		// Single cell or range value expected
        		throw new FunctionException((byte) 3);
        	}
        	range = cv.getRange(0);
        	// Only ranges from the fallback are normalized; ranges from the direct parsers are
        	// returned as parsed.
        	range.normalize();
        }
                
        return range;
    }

    public final int getArgCount() {
        return 3;
    }
    public final boolean needsRange() {
        return true;
    }

    public final boolean isArrayLike() {
        return false;
    }
}
