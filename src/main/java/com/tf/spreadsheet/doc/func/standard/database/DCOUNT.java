/*
 * Counts the numeric entries in a database range whose rows pass a criteria range. The field
 * argument selects the mode: a name counts numbers in that field, a number counts numbers in that
 * column position, and null counts matching rows without looking at any field. Both ranges become
 * CriteriaFilter objects built on one FormulaEvaluator. The database filter does the counting and
 * consults the criteria filter for each row. The count is returned as a Double, and errors are
 * returned as an ErrorValue.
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

public class DCOUNT extends DFunction {
    public DCOUNT() {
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
            // An omitted field becomes 0 so that evaluateArg, which rejects MissingArgument with
            // error 2, accepts it. It then takes the Number branch below as
            // countNumbersInColumn(0, crfilter).
            if(criteria instanceof MissingArgument) criteria = new Double(0D);
            criteria = evaluateArg(wb, sheetIndex, criteria);
            CellRange rangeCriteria = toReference(operands[2]);
            FormulaEvaluator fe = new FormulaEvaluator(wb);
            CriteriaFilter dbrange = new CriteriaFilter(wb, rangeDB instanceof SheetCellRange ? ((SheetCellRange)rangeDB).cellIndex : sheetIndex, rangeDB, fe);
            // Only the criteria filter gets the extra true argument.
            CriteriaFilter crfilter = new CriteriaFilter(wb, rangeCriteria instanceof SheetCellRange ? ((SheetCellRange)rangeCriteria).cellIndex : sheetIndex, rangeCriteria, fe, true);
            double fRet;
            if(criteria instanceof String) {
                fRet = (double) dbrange.countNumbers((String)criteria, crfilter);
            } else if(criteria instanceof Number) {
                fRet = (double) dbrange.countNumbersInColumn(toInt((Number)criteria), crfilter);
            } else if(criteria == null) {
                fRet = (double) dbrange.countRows(crfilter);
            } else {
                // Any other field type, such as a literal that is neither text nor number, gives
                // error 2.
                throw new FunctionException((byte)2);
            }
            return new Double(fRet);
        } catch(FunctionException fex) {
            // Codes raised by validation or lookup pass through unchanged.
            return new ErrorValue(fex.m_error);
        } catch(Throwable t) {
            // An unexpected exception is logged under CALC and reported as error 2.
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte)2);
        }
    }

}
