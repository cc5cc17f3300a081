/*
 * Counts non-empty entries in database rows that satisfy a criteria range, mirroring DCOUNT with
 * non-empty checks in place of numeric ones. After validateArgs and toReference settle the two
 * ranges, the field operand picks one of three counters on the database CriteriaFilter: by field
 * name, by column position, or countEntries when the field is null. The criteria CriteriaFilter is
 * passed to each counter to decide which rows qualify. The result is a Double count, or an
 * ErrorValue on any failure.
 */
package com.tf.spreadsheet.doc.func.standard.database;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.func.FunctionException;

public class DCOUNTA extends DFunction {
    public DCOUNTA() {
        this.defaultType = 1;
        this.argIndex = 77;
        this.paramCount = 28;
    }

    @Override
    protected final Object evaluate(Workbook wb, Object[] operands, int sheetIndex, int rowIndex, 
            int colIndex, int paramType, int evalMode, byte valueType, boolean attrVolatile) {
        try {
            validateArgs(operands);
            CellRange rangeDB = toReference(operands[0]);
            Object criteria = operands[1];
            // An omitted field turns into 0 before evaluateArg, which would otherwise raise error
            // 2 for a MissingArgument. Afterwards it is handled as column position 0.
            if(criteria instanceof MissingArgument) criteria = new Double(0D);
            criteria = evaluateArg(wb, sheetIndex, criteria);
            CellRange rangeCriteria = toReference(operands[2]);
            FormulaEvaluator fe = new FormulaEvaluator(wb);
            CriteriaFilter dbrange = new CriteriaFilter(wb, rangeDB instanceof SheetCellRange ? ((SheetCellRange)rangeDB).cellIndex : sheetIndex, rangeDB, fe);
            // The criteria range is read from its own sheet when sheet-qualified, otherwise from
            // the formula's sheet.
            CriteriaFilter crfilter = new CriteriaFilter(wb, rangeCriteria instanceof SheetCellRange ? ((SheetCellRange)rangeCriteria).cellIndex : sheetIndex, rangeCriteria, fe, true);
            double fRet;
            if(criteria instanceof String) {
                // A text field is resolved by name inside countNonEmpty.
                fRet = (double) dbrange.countNonEmpty((String)criteria, crfilter);
            } else if(criteria instanceof Number) {
                // toInt converts the numeric field to the column position handed to
                // countNonEmptyInColumn.
                fRet = (double) dbrange.countNonEmptyInColumn(toInt((Number)criteria), crfilter);
            } else if(criteria == null) {
                // A null field skips field selection and counts entries over the matching rows.
                fRet = (double) dbrange.countEntries(crfilter);
            } else {
                // Field values of any other type are rejected with error 2.
                throw new FunctionException((byte)2);
            }
            return new Double(fRet);
        } catch(FunctionException fex) {
            return new ErrorValue(fex.m_error);
        } catch(Throwable t) {
            // Unexpected exceptions are logged at debug level and become error 2.
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte)2);
        }
    }

}
