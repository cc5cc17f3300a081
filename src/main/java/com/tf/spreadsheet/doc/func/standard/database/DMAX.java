/*
 * Finds the largest numeric value in one field over database rows that satisfy a criteria range,
 * using MAX.maxValue. The operand checks, range resolution and field evaluation come from
 * DFunction. Two CriteriaFilter objects over one FormulaEvaluator do the row matching and value
 * extraction. The field may be a name or a column number, and each branch returns its own Double.
 * Errors of any kind come back as an ErrorValue rather than an exception.
 */
package com.tf.spreadsheet.doc.func.standard.database;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.basic.statistical.MAX;

public class DMAX extends DFunction {
    public DMAX() {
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
            // Because evaluateArg reads a referenced cell, the field name or number may come from
            // a cell.
            Object v1 = evaluateArg(wb, sheetIndex, operands[1]);
            CellRange rangeCriteria = toReference(operands[2]);
            FormulaEvaluator fe = new FormulaEvaluator(wb);
            // The database range is read from its own sheet when sheet-qualified, otherwise from
            // the formula's sheet.
            CriteriaFilter dbrange = new CriteriaFilter(wb, rangeDB instanceof SheetCellRange ? ((SheetCellRange)rangeDB).cellIndex : sheetIndex, rangeDB, fe);
            CriteriaFilter crfilter = new CriteriaFilter(wb, rangeCriteria instanceof SheetCellRange ? ((SheetCellRange)rangeCriteria).cellIndex : sheetIndex, rangeCriteria, fe, true);
            double fRet;
            double[] fValues;
            if(v1 instanceof String) {
                fValues = dbrange.getNumericValues((String)v1, crfilter);
                // A null array gives error 2; any array that is not null is passed to maxValue.
                if(fValues == null) throw new FunctionException((byte)2);
                fRet = MAX.maxValue(fValues);
                return new Double(fRet);
            }
            if(v1 instanceof Number) {
                // The numeric field becomes a column position through toInt.
                fValues = dbrange.getNumericValues(toInt((Number)v1), crfilter);
                if(fValues == null) throw new FunctionException((byte)2);
                fRet = MAX.maxValue(fValues);
                return new Double(fRet);
            }
            // Reached for a null field or any other type, giving error 2.
            throw new FunctionException((byte)2);
        } catch(FunctionException fex) {
            return new ErrorValue(fex.m_error);
        } catch(Throwable t) {
            // Unexpected exceptions are logged under CALC and turned into error 2.
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte)2);
        }
    }

}
