package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeIterator;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.PackedCell;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaTokenScanner;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.RangeEvaluator;

/**
 * Spreadsheet COUNTA: counts non-blank values across the arguments.
 */
public class COUNTA extends BaseFunction {
    public COUNTA() {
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
        return COUNTA.argumentTypes;
    }

    @Override
    protected final Object evaluate(
            final Workbook w, final Object[] params, final int sI, final int pR, final int pC, final int aR, final int aC,
            final byte mode, final boolean isArrayMode) {
        Object returnValue = null;
        try {
            // No array-mode wrapping here; the result is always a scalar Double or an error value.
            returnValue = new Double(this.countNonBlank(w, sI, params));
        }
        catch (Throwable t) {
            TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
            returnValue = new ErrorValue((byte)2);
        }
        return returnValue;
    }

    private final int countNonBlank(final Workbook book, final int sI, final Object[] args) throws FunctionException {
        final CountingListener k = new CountingListener((byte)0);
        int count = 0;
        for (int i = 0; i < args.length; ++i) {
            Object current = args[i];
            if (current instanceof ArrayValue) {
                current = ((ArrayValue)current).getValue();
            }
            // Null arguments are not counted.
            if (current != null) {
                // Inside inline arrays only Number elements are counted.
                if (current instanceof Object[][]) {
                    final Object[][] items = (Object[][])current;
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
                else {
                    ++count;
                }
            }
        }
        return count + k.count;
    }

    /**
     * Counts occupied cells over several ranges, optionally skipping hidden rows; null ranges give
     * 0.
     */
    public static double countNonEmptyCells(final SpreadsheetSheet sheet, final CellRange[] cellRanges, final boolean excludeHiddenRows) {
        if (cellRanges == null) {
            return 0.0;
        }
        int nTotalCount = 0;
        CellRangeIterator cellRangeCursor = null;
        for (int nArea = 0; nArea < cellRanges.length; ++nArea) {
            // One iterator is created for the first range and reset for later ones, so it is not
            // rebuilt per range.
            if (cellRangeCursor == null) {
                cellRangeCursor = sheet.createIterator((byte)124, cellRanges[nArea].firstRow, cellRanges[nArea].firstCol, cellRanges[nArea].lastRow, cellRanges[nArea].lastCol);
            }
            else {
                SpreadsheetSheet.resetCellIterator(cellRangeCursor, (byte)124, cellRanges[nArea].firstRow, cellRanges[nArea].firstCol, cellRanges[nArea].lastRow, cellRanges[nArea].lastCol);
            }
            // Set after every create or reset so the hidden-row choice applies to each range.
            cellRangeCursor.skipHidden = excludeHiddenRows;
            while (cellRangeCursor.advance()) {
                final CellValue cell = cellRangeCursor.cursor.currentCell();
                // Cells whose formula is a defined-name formula are left out of the count.
                if (cell.isFormula() && FormulaTokenScanner.isDefinedNameFormula(sheet.getWorkbook(), ((PackedCell)cell).getRawData())) {
                    continue;
                }
                ++nTotalCount;
            }
        }
        return nTotalCount;
    }

    private RangeEvaluator evaluator;
    private static final int[] argumentTypes = { 6 };
}
