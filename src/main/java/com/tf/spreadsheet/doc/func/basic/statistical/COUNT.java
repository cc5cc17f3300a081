/*
 * Counts how many arguments, inline array elements and range cells hold numbers. countValues walks
 * the arguments once. Inline arrays are scanned for Number elements, and ranges and multi-range
 * regions are passed cell by cell to a single CountMatchingAccumulator. Scalar numbers, booleans
 * and numeric-looking strings each count once. The accumulator's count is added only at the end,
 * and evaluate wraps the total as a Double, placing it in an array in array mode.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.RangeEvaluator;

public class COUNT extends BaseFunction {
    public COUNT() {
        super.defaultType = 1;
        super.argIndex = 5;
        super.paramCount = 1;
        this.evaluator = new RangeEvaluator();
    }

    public final boolean requiresReferenceArguments() {
        return false;
    }

    @Override
    public final int getResultType() {
        return 1;
    }

    public final boolean isVariableArguments() {
        return true;
    }

    @Override
    public final int[] getArgumentTypes() {
        return COUNT.argumentTypes;
    }

    @Override
    protected final Object evaluate(
            final Workbook w, final Object[] params, final int sI, final int pR, final int pC, final int aR, final int aC,
            final byte mode, final boolean isArrayMode) {
        Object returnValue = null;
        try {
            final Double countValue = new Double(this.countValues(w, sI, params));
            returnValue = countValue;
            if (FormulaValues.isArrayMode(mode)) {
                // In array mode the count is stored in the top-left cell of an array that
                // FormulaValues.createArrayOfSize builds from it.
                final Object[][] values = FormulaValues.createArrayOfSize(countValue);
                values[0][0] = countValue;
                returnValue = values;
            }
        }
        catch (Throwable t) {
            // Any Throwable from counting, including a FunctionException from range evaluation, is
            // logged and turned into error code 2.
            TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
            returnValue = new ErrorValue((byte)2);
        }
        return returnValue;
    }

    private int countValues(final Workbook book, final int sI, final Object[] args) throws FunctionException {
        final boolean localizedFormula = book.getSettings().isLocalizedFormula();
        // One accumulator serves all range arguments, so its count is read once after the loop.
        // For a literal 5 plus a range the accumulator counts as 3, the result is 1 + 3 = 4.
        final CountMatchingAccumulator k = new CountMatchingAccumulator();
        int count = 0;
        for (int i = 0; i < args.length; ++i) {
            Object current = args[i];
            if (current instanceof ArrayValue) {
                current = ((ArrayValue)current).getValue();
            }
            if (current instanceof Object[][]) {
                final Object[][] items = (Object[][])current;
                // Inside an inline array only Number elements count; booleans and text there are
                // ignored, unlike the same values passed directly as arguments.
                int localCount = 0;
                for (int j = 0; j < items.length; ++j) {
                    for (int l = 0; l < items[j].length; ++l) {
                        if (items[j][l] instanceof Number) {
                            ++localCount;
                        }
                    }
                }
                count += localCount;
            }
            else if (current instanceof CVRegion) {
                final CVRegion region = (CVRegion)current;
                for (int m = 0; m < region.getRangeCount(); ++m) {
                    RangeEvaluator.evaluateRange(book, sI, region.getRange(m), k);
                }
            }
            else if (current instanceof CellRange && !(current instanceof ReferenceToken)) {
                final CellRange range = (CellRange)current;
                RangeEvaluator.evaluateRange(book, sI, range, k);
            }
            else if (current instanceof Number) {
                ++count;
            }
            else if (current instanceof Boolean) {
                ++count;
            }
            else if (current instanceof String) {
                // A string counts only if parseNumber returns without throwing. A failed parse is
                // swallowed and adds nothing.
                try {
                    ValueConverter.parseNumber(book, localizedFormula, (String)current);
                    ++count;
                }
                catch (Exception ex) {}
            }
            else {
                // Values of any type not handled above add nothing.
                if (!(current instanceof MissingArgument)) {
                    continue;
                }
                ++count;
            }
        }
        return count + k.count;
    }

    private RangeEvaluator evaluator;
    private static final int[] argumentTypes = { 6 };
}
