/*
 * Evaluates VARPA by gathering every argument through the workbook's first argument collector into
 * one RangeArg, whose population variance from VARP.populationVariance becomes the Double result.
 * A FunctionException turns into an ErrorValue carrying its code; any other failure is logged and
 * returned as error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;

public class VARPA extends BaseFunction {
    
    @Override
    protected final Object evaluate(Workbook workbook, Object[] args, int cellRefIdx, int col, int row, int flags, int nrWorkSheet, byte functionState, boolean isExternalCall) {
        ArgumentCollector ac;
        try {
            ac = getFirstCollector(workbook);
            // The collector's argument range, numeric argument setting and skip-errors flag must
            // all be set before evaluateArgs reads the arguments, since the collection is done in
            // that single call.
            ac.setArgs(cellRefIdx, args, 0, 16777736);
            ac.setNumericArg(1, (byte) 0);
            ac.setSkipErrors(true);
            RangeArg range = FunctionArgs.evaluateArgs(workbook, cellRefIdx, args, ac);
            
            double variance = VARP.populationVariance(range);
            return new Double(variance);
        } catch (FunctionException fe) {
            return new ErrorValue(fe.m_error);
        } catch (Throwable t) {
        	TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }
    
    private static final int[] argumentTypes = new int[] { 6 };
    
    @Override
    public final int getArgCount() {
        return 1;
    }
    
    @Override
    public final int[] getArgumentTypes() {
        return argumentTypes;
    }
    
    @Override
    public final boolean isVolatile() {
        return true;
    }
    
    @Override
    public final boolean isScalar() {
        return false;
    }
    
    public VARPA () {
        super();
        // Stores the defaults kept in BaseFunction's fields: default type 1, argument index 5 and
        // parameter count 1.
        defaultType = 1;
        argIndex = 5; paramCount = 1;
    }
    
}
