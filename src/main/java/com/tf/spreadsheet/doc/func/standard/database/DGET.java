/*
 * Returns the one value of a field from the only database row that passes the criteria. Unlike the
 * aggregate functions, it filters rows first with filterRows, narrows the result to a single
 * column with getColumn, and then inspects the row count: no rows gives error 2 and more than one
 * gives error 5. The field is either a name resolved by findFieldIndex or a 1-based column number.
 * The cell value is returned as the filter holds it, without conversion to Double.
 */
package com.tf.spreadsheet.doc.func.standard.database;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.spreadsheet.doc.func.FunctionException;

public class DGET extends DFunction {

    public DGET() {
        this.defaultType = 1;
        this.argIndex = 77;
        this.paramCount = 28;
    }

    @Override
    protected final Object evaluate(Workbook wb, Object[] operands, int sheetIndex, int rowIndex, 
            int colIndex, int paramType, int evalMode, byte valueType, boolean attrVolatile) {
        Object oRET;
        try {
            validateArgs(operands);
            CellRange rangeDB = toReference(operands[0]);
            Object criteria = operands[1];
            // With no MissingArgument substitution here, an omitted field is rejected by
            // evaluateArg with error 2.
            criteria = evaluateArg(wb, sheetIndex, criteria);
            CellRange rangeCriteria = toReference(operands[2]);
            FormulaEvaluator fe = new FormulaEvaluator(wb);
            CriteriaFilter dbrange, crfilter;
            dbrange = new CriteriaFilter(wb, rangeDB instanceof SheetCellRange ? ((SheetCellRange)rangeDB).cellIndex : sheetIndex, rangeDB, fe);
            // Only the criteria filter receives the extra true argument.
            crfilter = new CriteriaFilter(wb, rangeCriteria instanceof SheetCellRange ? ((SheetCellRange)rangeCriteria).cellIndex : sheetIndex, rangeCriteria, fe, true);
            if(criteria instanceof String) {
                // An unknown name yields -1 and fails before any rows are filtered.
                int fieldIndex = dbrange.findFieldIndex((String)criteria);
                if(fieldIndex == -1)
                    throw new FunctionException((byte)2);
                // filterRows returns a new CriteriaFilter of matching rows; a null result is
                // reported as error 2.
                dbrange = dbrange.filterRows(crfilter);
                if(dbrange == null)
                    throw new FunctionException((byte)2);
                dbrange = dbrange.getColumn(fieldIndex);
                // The empty case is tested first, so zero matches give error 2 and only two or
                // more matches give error 5.
                if(dbrange.getRowCount() == 0)
                    throw new FunctionException((byte)2);
                if(dbrange.getRowCount() != 1)
                    throw new FunctionException((byte)5);
                oRET = dbrange.getRow(0).getValue(0);
            } else if(criteria instanceof Number) {
                // Field numbers count from 1, so 0 and negatives are rejected; for example, 3
                // selects column index 2 below.
                int iPos = toInt((Number)criteria);
                if(iPos <= 0)
                    throw new FunctionException((byte)2);
                dbrange = dbrange.filterRows(crfilter);
                if(dbrange == null)
                    throw new FunctionException((byte)2);
                // Converts the 1-based position to the 0-based index that getColumn takes.
                dbrange = dbrange.getColumn(iPos - 1);
                if(dbrange.getRowCount() == 0)
                    throw new FunctionException((byte)2);
                if(dbrange.getRowCount() != 1)
                    throw new FunctionException((byte)5);
                oRET = dbrange.getRow(0).getValue(0);
            } else {
                // A null field or a field of any other type gives error 2.
                throw new FunctionException((byte)2);
            }
        } catch(FunctionException fex) {
            return new ErrorValue(fex.m_error);
        } catch(Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte)2);
        }
        // Reached only after a branch has set oRET; every other path has already returned.
        return oRET;
    }

}
