/*
 * Computes a variance over every formula parameter. evaluate configures an ArgumentCollector to
 * take all params from index 0, including references and arrays, and flattens them into a RangeArg
 * with FunctionArgs.evaluateArgs. That range is handed to VAR.rangeVariance. FunctionException
 * codes become ErrorValue results, and any other Throwable is logged and returned as error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.basic.statistical.VAR;

public class VARA extends BaseFunction {

    private static final int[] argTypes = { 6 };

    public VARA()
    {
        this.defaultType = 1;
        this.argIndex = 5;
        this.paramCount = 1;
    }

    @Override
    public final int[] getArgumentTypes() {

        return VARA.argTypes;
    }
    
    @Override
    protected final Object evaluate(Workbook workbook, Object[] params, int col, int row, int width, int height,
            int originCol, byte paramClass, boolean forDefinedName) {
        try {
            ArgumentCollector argCollector = getFirstCollector(workbook);
            
            // The collector is configured before evaluateArgs receives it, so these settings apply
            // to every parameter it flattens into the RangeArg.
            argCollector.setArgs(col, params, 0, 514);
            argCollector.setIncludeReferences(true);
            argCollector.setIncludeArrays(true);

            RangeArg r = FunctionArgs.evaluateArgs(workbook, col, params, argCollector);
            // Errors raised by rangeVariance propagate to the catch blocks below.
            return new Double(VAR.rangeVariance(r));
        }
        catch (FunctionException f) {
            return new ErrorValue(f.m_error);
        }
        catch (Throwable t) {        	
        	TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    @Override
    public final int getArgCount() {

        return 1;
    }

    @Override
    public final boolean isVolatile() {

        return true;
    }

    @Override
    public final boolean isScalar() {

        return false;
    }

}
