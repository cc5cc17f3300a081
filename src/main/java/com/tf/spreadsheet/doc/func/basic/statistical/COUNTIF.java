/*
 * Counts the cells of a range that satisfy a criterion. evaluate accepts only a non-reference
 * CellRange as the first argument. The criterion is kept as a number or turned into text, then
 * split by parseCriteria into an operator code and an operand, and a text operand is further
 * coerced by coerceOperand into a number, boolean or string. The operand's type selects
 * countNumeric, countBoolean or countText. Each of these resolves the sheet from a
 * SheetCellRange's index or the current sheet index and walks the range with a sheet iterator.
 * Failures during counting yield 0 rather than an error value.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeIterator;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.EmptyValue;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.BooleanLiterals;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.standard.text.SEARCH;
import com.tf.spreadsheet.doc.func.standard.text.SearchState;
import com.tf.spreadsheet.doc.util.NumberParser;

public class COUNTIF extends BaseFunction {
    public COUNTIF() {
        super.defaultType = 1;
        super.argIndex = 38;
        super.paramCount = 29;
    }

    @Override
    public final int getResultType() {
        return 1;
    }

    @Override
    public final int[] getArgumentTypes() {
        return COUNTIF.argumentTypes;
    }

    @Override
    protected final Object evaluate(
            final Workbook wb, final Object[] params, final int sI, final int pR, final int pC, final int aR, final int aC,
            final byte mode, final boolean isArrayMode) {
        int count = 0;
        try {
            if (params[0] instanceof CellRange && !(params[0] instanceof ReferenceToken)) {
                final CellRange range = (CellRange)params[0];
                // A numeric criterion stays a Number, so parseCriteria leaves it unchanged with
                // operator code 0, a plain equality test.
                final Object rawCriteria = params[1] instanceof Number ? (Number)params[1] : ValueConverter.toText(params[1]);
                final boolean localizedFormula = wb.getSettings().isLocalizedFormula();
                final Object[] t = parseCriteria(rawCriteria);
                final Integer op = (Integer)t[0];
                final Object criteria = t[1];
                Object value = criteria;
                // Only a string operand is coerced; a Number from parseCriteria already selects
                // countNumeric.
                if (criteria instanceof String) {
                    value = this.coerceOperand(wb, localizedFormula, (String)criteria);
                }
                // An operand of any other type leaves count at 0.
                if (value instanceof Number) {
                    count = countNumeric(wb, sI, range, ((Number)value).doubleValue(), op);
                }
                else if (value instanceof Boolean) {
                    count = countBoolean(wb, sI, range, ((Boolean)value).booleanValue(), op);
                }
                else if (value instanceof String) {
                    count = countText(wb, sI, range, (String)value, op);
                }
                return new Double(count);
            }
            // A reference token as the range argument returns error code 3; any other non-range
            // value returns error code 2.
            if (params[0] instanceof ReferenceToken) {
                return new ErrorValue((byte)3);
            }
            return new ErrorValue((byte)2);
        }
        catch (FunctionException fex) {
            // A FunctionException during counting makes the function return 0 instead of an error
            // value; any other Throwable is logged first and also gives 0.
            return new Double(0.0);
        }
        catch (Throwable t2) {
            TFLog.debugWithThrowable(Category.CALC, t2.getMessage(), t2);
            return new Double(0.0);
        }
    }

    // Operator codes: 0 "=", 1 ">", 2 "<", 3 ">=", 4 "<=", 5 "<>".
    private static Object[] parseCriteria(final Object criteria) {
        int comp = 0;
        String s;
        Object returnCriteria;
        // The first one or two characters are matched against "=", ">" and "<" and stripped. ">=5"
        // gives code 3 with "5", "<>abc" gives code 5 with "abc", and "<x" gives code 2 with "x".
        // "abc" has no operator, so it keeps code 0 and its full text.
        if (criteria instanceof String) {
            s = (String)criteria;
            // An empty criterion stays empty with operator code 0.
            if (s.length() == 0) {
                s = "";
            }
            else {
                comp = "=><".indexOf(String.valueOf(s.charAt(0)));
                if (comp == 0) {
                    s = s.substring(1);
                }
                else if (comp == 2) {
                    final int next = "=><".indexOf(String.valueOf(s.charAt(1)));
                    if (next == 0) {
                        comp = 4;
                        s = s.substring(2);
                    }
                    else if (next == 1) {
                        comp = 5;
                        s = s.substring(2);
                    }
                    else {
                        s = s.substring(1);
                    }
                }
                else if (comp == 1) {
                    if ("=><".indexOf(String.valueOf(s.charAt(1))) == 0) {
                        comp = 3;
                        s = s.substring(2);
                    }
                    else {
                        s = s.substring(1);
                    }
                }
                else {
                    comp = 0;
                }
            }
            returnCriteria = s;
        }
        else {
            returnCriteria = criteria;
        }
        // The remaining text is trimmed and tried as a double, so "= 7" ends as operator 0 with
        // 7.0. Text that fails to parse stays a String.
        if (returnCriteria instanceof String) {
            try {
                final double value = Double.parseDouble(((String)returnCriteria).trim());
                returnCriteria = new Double(value);
            }
            catch (Exception ex) {}
        }
        return new Object[] { new Integer(comp), returnCriteria };
    }

    /**
     * Coerces a text operand. A character scan first decides whether it may be numeric; if so,
     * Double parsing, the workbook's NumberParser and date parsing are tried in turn. Otherwise,
     * or if all three fail, the boolean literals are matched case-insensitively, and text matching
     * neither is returned unchanged.
     */
    private Object coerceOperand(final Workbook book, final boolean localizedFormula, final String operand) {
        final char[] operandChars = operand.toCharArray();
        boolean looksLikeNumber = true;
        for (int i = 0; i < operandChars.length; ++i) {
            // A character fails the scan when it is not a digit and either the operand is a single
            // character or the character is outside $ + , - . E \ e. So "12.5" passes, while "-"
            // alone or "abc" fails.
            if ((operandChars[i] <= '/' || operandChars[i] >= ':') && (operandChars.length <= 1 || (operandChars[i] != '$' && operandChars[i] != '+' && operandChars[i] != ',' && operandChars[i] != '-' && operandChars[i] != '.' && operandChars[i] != 'E' && operandChars[i] != '\\' && operandChars[i] != 'e'))) {
                looksLikeNumber = false;
                break;
            }
        }
        Number operandNumber = null;
        if (looksLikeNumber) {
            try {
                // Each parse stage runs only if the one before threw; for "12.5" the first stage
                // succeeds and the fallbacks are skipped.
                operandNumber = new Double(operand);
            }
            catch (Exception ex) {
                try {
                    // The parser is the workbook's scratchBuffer, which parse fills and whose
                    // value field is read right after.
                    final NumberParser p = book.scratchBuffer;
                    p.parse(operand.toCharArray());
                    operandNumber = new Double(p.value);
                }
                catch (Exception ex2) {
                    try {
                        operandNumber = new Double(book.defaultCell.parseDate(operand, localizedFormula));
                    }
                    catch (Exception ex3) {}
                }
            }
        }
        if (operandNumber != null) {
            return operandNumber;
        }
        Object returnValue = operand;
        try {
            // The literals come from BooleanLiterals. An exception there is swallowed and leaves
            // the operand as text.
            if (operand.equalsIgnoreCase(BooleanLiterals.getTrueLiteral())) {
                returnValue = Boolean.TRUE;
            }
            else if (operand.equalsIgnoreCase(BooleanLiterals.getFalseLiteral())) {
                returnValue = Boolean.FALSE;
            }
        }
        catch (Exception ex4) {}
        return returnValue;
    }

    /**
     * Counts cells whose number, or whose text parsed as a double, compares to value under op.
     */
    private static int countNumeric(final Workbook wb, final int sI, final CellRange range, final double value, final int op) {
        SpreadsheetSheet fsheet = null;
        if (range instanceof SheetCellRange) {
            fsheet = wb.getSheet(((SheetCellRange)range).getSheetIndex());
        }
        else {
            fsheet = wb.getSheet(sI);
        }
        final CellRangeIterator cursor = fsheet.createIterator((byte)12, range.firstRow, range.firstCol, range.lastRow, range.lastCol);
        int count = 0;
        while (cursor.advance()) {
            // rValue starts at 0.0, and that is the value compared for a cell that is neither
            // number nor text.
            double rValue = 0.0;
            final CellValue cv = cursor.cursor.currentCell();
            if (cv.isNumber()) {
                rValue = cv.getNumberValue();
            }
            else if (cv.isText()) {
                final String temp = cv.getText(wb);
                try {
                    rValue = Double.parseDouble(temp);
                }
                catch (Exception ex) {
                    // Text that does not parse as a number counts only for "<>".
                    if (op == 5) {
                        ++count;
                    }
                    continue;
                }
            }
            // With value 5 and op 3, cells holding 5, 7 or the text "6" count, but 4 does not.
            if (op == 0) {
                if (rValue == value && ++count < 0) {
                    ++count;
                }
            }
            else if (op == 1) {
                if (rValue > value && ++count < 0) {
                    ++count;
                }
            }
            else if (op == 2) {
                if (rValue < value && ++count < 0) {
                    ++count;
                }
            }
            else if (op == 3) {
                if (rValue >= value && ++count < 0) {
                    ++count;
                }
            }
            else if (op == 4) {
                if (rValue <= value && ++count < 0) {
                    ++count;
                }
            }
            else {
                // Operator codes above 5 count nothing.
                if (op != 5) {
                    continue;
                }
                if (rValue != value && ++count < 0) {
                    ++count;
                }
            }
        }
        return count;
    }

    /**
     * Counts cells by their text, with a separate pass when the criterion is exactly "*".
     */
    private static int countText(final Workbook wb, final int sI, final CellRange range, final String criteria, final int op) {
        SpreadsheetSheet frleSheet = null;
        if (range instanceof SheetCellRange) {
            frleSheet = wb.getSheet(((SheetCellRange)range).getSheetIndex());
        }
        else {
            frleSheet = wb.getSheet(sI);
        }
        int count = 0;
        // One SearchState is reused for every cell's match in this call.
        final SearchState ss = new SearchState();
        // With "*" the operator decides the test on each cell's text. ">=", "=" and ">" count
        // non-empty text, and "<>" counts empty text. "<" and "<=" match no switch case, so they
        // count nothing.
        if ("*".equals(criteria)) {
            final CellRangeIterator cursor = frleSheet.createIterator((byte)11, range.firstRow, range.firstCol, range.lastRow, range.lastCol);
            while (cursor.advance()) {
                final String temp = cursor.cursor.currentCell().getText(wb);
                if (op == 3) {
                    if (!"".equals(temp) && ++count < 0) {
                        ++count;
                    }
                }
                else if (op == 5) {
                    if ("".equals(temp) && ++count < 0) {
                        ++count;
                    }
                }
                else {
                    switch (op) {
                        case 0:
                        case 1: {
                            if (!"".equals(temp) && ++count < 0) {
                                ++count;
                                continue;
                            }
                            continue;
                        }
                    }
                }
            }
        }
        else {
            final CellRangeIterator cursor = frleSheet.createIterator((byte)10, range.firstRow, range.firstCol, range.lastRow, range.lastCol);
            while (cursor.advance()) {
                final CellValue cv = cursor.cursor.currentCell();
                final String rValue = cv.getText(wb);
                // "=" with an empty criterion counts cells whose text is empty but which are not
                // EmptyValue instances.
                if (op == 0) {
                    if (!(cv instanceof EmptyValue) && criteria.equals("") && rValue.equals("")) {
                        if (++count < 0) {
                            ++count;
                        }
                    }
                    else {
                        // A leading apostrophe is removed before matching. SEARCH.findPosition
                        // must then report a match from position 1 to the full text length, so the
                        // criterion has to cover the whole cell text, not just part of it.
                        String temp2 = rValue;
                        if (temp2.startsWith("'")) {
                            temp2 = temp2.substring(1);
                        }
                        SEARCH.findPosition(ss, criteria, temp2, 1);
                        if (ss.start != 1 || ss.end != temp2.length()) {
                            continue;
                        }
                        if (++count < 0) {
                            ++count;
                        }
                    }
                }
                else if (op == 1) {
                    if (rValue.compareTo(criteria) > 0 && ++count < 0) {
                        ++count;
                    }
                }
                else if (op == 2) {
                    if (rValue.compareTo(criteria) < 0 && ++count < 0) {
                        ++count;
                    }
                }
                else if (op == 3) {
                    if (rValue.compareTo(criteria) >= 0 && ++count < 0) {
                        ++count;
                    }
                }
                else if (op == 4) {
                    if (rValue.compareTo(criteria) <= 0 && ++count < 0) {
                        ++count;
                    }
                }
                else {
                    if (op != 5) {
                        continue;
                    }
                    if (rValue.compareTo(criteria) != 0 && ++count < 0) {
                        ++count;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Booleans order FALSE < TRUE: ">" counts TRUE cells only when the operand is FALSE, "<"
     * counts FALSE cells only when the operand is TRUE.
     */
    private static int countBoolean(final Workbook wb, final int sI, final CellRange range, final boolean operand, final int op) {
        SpreadsheetSheet hsheet = null;
        if (range instanceof SheetCellRange) {
            hsheet = wb.getSheet(((SheetCellRange)range).getSheetIndex());
        }
        else {
            hsheet = wb.getSheet(sI);
        }
        final CellRangeIterator cursor = hsheet.createIterator((byte)16, range.firstRow, range.firstCol, range.lastRow, range.lastCol);
        int count = 0;
        while (cursor.advance()) {
            // Each visited cell's boolean value is compared with the operand; "=" counts only
            // cells whose value equals it.
            final boolean rBool = cursor.cursor.currentCell().getBooleanValue();
            if (op == 0) {
                if (rBool != operand) {
                    continue;
                }
            }
            else if (op == 1) {
                if (!rBool || operand) {
                    continue;
                }
            }
            else if (op == 2) {
                if (rBool || !operand) {
                    continue;
                }
            }
            else {
                if (op == 3) {
                    // ">=" skips only FALSE cells against a TRUE operand, the inverse of "<".
                    if (!rBool && operand) {
                        continue;
                    }
                    ++count;
                    continue;
                }
                // Codes beyond 5 count nothing; "<>" counts the other boolean value; "<=" skips
                // TRUE cells against a FALSE operand.
                if (op == 5 ? rBool == operand : (op != 4 || rBool && !operand)) {
                    continue;
                }
            }
            ++count;
        }
        return count;
    }

    private static final Exception sentinel;
    private static final int[] argumentTypes;

    static {
        sentinel = new Exception();
        argumentTypes = new int[] { 3, 1 };
    }
}
