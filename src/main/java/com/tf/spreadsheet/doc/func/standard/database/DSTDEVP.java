/*
 * Computes STDEVP.populationStdev over the numeric values in one field of the database rows that
 * satisfy a criteria range. Operands pass through validateArgs, toReference and evaluateArg from
 * DFunction before any data is read. A database CriteriaFilter and a criteria CriteriaFilter, both
 * tied to one FormulaEvaluator, then select the rows and extract the values. The field is accepted
 * as a name or as a column number. The result is returned as a Double, or as an ErrorValue on
 * failure.
 */
package com.tf.spreadsheet.doc.func.standard.database;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.standard.statistical.STDEVP;

public class DSTDEVP extends DFunction {
    public DSTDEVP() {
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
            // The field argument is evaluated to a String, a Double or null; a reference
            // contributes its top-left cell.
            Object v1 = evaluateArg(wb, sheetIndex, operands[1]);
            CellRange rangeCriteria = toReference(operands[2]);
            double fRet = -1D;
            FormulaEvaluator fe = new FormulaEvaluator(wb);
            CriteriaFilter dbrange = new CriteriaFilter(wb, rangeDB instanceof SheetCellRange ? ((SheetCellRange)rangeDB).cellIndex : sheetIndex, rangeDB, fe);
            // The criteria filter alone gets the trailing true argument.
            CriteriaFilter crfilter = new CriteriaFilter(wb, rangeCriteria instanceof SheetCellRange ? ((SheetCellRange)rangeCriteria).cellIndex : sheetIndex, rangeCriteria, fe, true);
            if(v1 instanceof String) {
                double[] fValues;
                // Name lookup of the field within the database filter.
                fValues = dbrange.getNumericValues((String)v1, crfilter);
                // A null array is turned into error 2.
                if(fValues == null) {
                    throw new FunctionException((byte)2);
                }
                fRet = STDEVP.populationStdev(fValues);
            } else if(v1 instanceof Number) {
                double[] fValues;
                // toInt gives the column position for a numeric field.
                fValues = dbrange.getNumericValues(toInt((Number)v1), crfilter);
                if(fValues == null) {
                    throw new FunctionException((byte)2);
                }
                fRet = STDEVP.populationStdev(fValues);
            }
            return new Double(fRet);
        } catch(FunctionException fex) {
            // Thrown error codes are kept as they are.
            return new ErrorValue(fex.m_error);
        } catch(Throwable t) {
            // Any other exception is logged under CALC and returned as error 2.
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte)2);
        }
    }

}
