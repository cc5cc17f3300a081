/*
 * Averages the numeric values of one field across the database rows that the criteria range
 * accepts. evaluate first checks the raw operands with validateArgs. It then narrows the database
 * and criteria operands to one range each and reads the field argument through evaluateArg, so a
 * cell reference supplies its top-left value. Two CriteriaFilter objects share one
 * FormulaEvaluator: the database filter pulls the field's numbers for rows the criteria filter
 * matches, and AVERAGE.mean reduces them. Every failure comes back as an ErrorValue instead of an
 * exception.
 */
package com.tf.spreadsheet.doc.func.standard.database;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.basic.statistical.AVERAGE;

public class DAVERAGE extends DFunction {
    public DAVERAGE() {
        // These three settings are the same in every database function of this package.
        this.defaultType = 1;
        this.argIndex = 77;
        this.paramCount = 28;
    }

    @Override
    protected final Object evaluate(Workbook wb, Object[] operands, int sheetIndex, int rowIndex, 
            int colIndex, int paramType, int evalMode, byte valueType, boolean attrVolatile) {
        try {
            // This runs before toReference, so a range on another sheet reports error 3 rather
            // than the generic error 2 from the conversion.
            validateArgs(operands);
            CellRange rangeDB = toReference(operands[0]);
            Object v1 = evaluateArg(wb, sheetIndex, operands[1]);
            CellRange rangeCriteria = toReference(operands[2]);
            FormulaEvaluator fe = new FormulaEvaluator(wb);
            // A sheet-qualified range is read from its own sheet; a plain range falls back to the
            // sheet that holds the formula.
            CriteriaFilter dbrange = new CriteriaFilter(wb, rangeDB instanceof SheetCellRange ? ((SheetCellRange)rangeDB).cellIndex : sheetIndex, rangeDB, fe);
            CriteriaFilter crfilter = new CriteriaFilter(wb, rangeCriteria instanceof SheetCellRange ? ((SheetCellRange)rangeCriteria).cellIndex : sheetIndex, rangeCriteria, fe, true);
            double fRet;
            double[] fValues;
            if(v1 instanceof String) {
                // A text field is looked up by name inside the database filter; a null array ends
                // in error 2 instead of reaching mean.
                fValues = dbrange.getNumericValues((String)v1, crfilter);
                if(fValues == null) throw new FunctionException((byte)2);
                fRet = AVERAGE.mean(fValues);
                return new Double(fRet);
            }
            if(v1 instanceof Number) {
                // A numeric field is turned into a column position by toInt before the lookup.
                fValues = dbrange.getNumericValues(toInt((Number)v1), crfilter);
                if(fValues == null) throw new FunctionException((byte)2);
                fRet = AVERAGE.mean(fValues);
                return new Double(fRet);
            }
            // A null field (from a null operand) or any other type reaches this point and gives
            // error 2.
            throw new FunctionException((byte)2);
        } catch(FunctionException fex) {
            return new ErrorValue(fex.m_error);
        } catch(Throwable t) {
            // Any unexpected exception is logged at debug level under CALC and reported as error
            // 2, so evaluation never throws.
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte)2);
        }
    }

}
