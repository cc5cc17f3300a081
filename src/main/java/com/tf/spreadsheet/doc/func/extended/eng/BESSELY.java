package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * BESSELY function returns the Bessel function, which is also known as the Weber function 
 * or the Neumann function.
 */
public class BESSELY extends BaseFunction {
     
    public BESSELY(){
        paramCount = 1;
        argIndex = 1;
    }

    /**
     * x, n 
     */
    private static final int[] paramTypes = new int[] {3, 3};
    
    /**
     * Returns argument types of this function.
     * @return argument types of this function
     */
    @Override
    public final int[] getArgumentTypes() {
        return paramTypes;
    }
    
    /*
     * P_VALUE(1) means that the function arguments 
     * have to be method parameters from Object[] array.
     */
    private static final int[] paramModes = new int[] {1, 1};
    
    /**
     * Returns an array containing values for specifying how to 
     * treat with the given cell reference arguments, each of which 
     * should be one of the <code>P_REF</code>, <code>P_VALUE</code> and 
     * <code>P_NORMAL</code> value. 
     */
    @Override
    public final int[] getParamTypes() {
        return paramModes;
    }

    @Override
    public final int getArgCount(){
        return 1;
    }
    
    /**
     * It performs this function with the specified evaluation parameters.
     * @param book the reference workbook.
     * @param args evaluation argument array for the given parameters. 
     * @param sheetIdx the 0-based current sheet index.
     * @param curRow current row in the current spreadsheet.
     * @param curCol current column in the current spreadsheet.
     * @param extRefCount the number of external reference in this evaluation param
     * @param externalRefs external reference param
     * @param sharedFmlIndex the 0-based shared formula index value 
     * @param strict if true, it evaluates with strict type match
     * @return the evaluation result.  
     */
    @Override
    protected final Object evaluate(Workbook book, Object[] args, int sheetIdx,
                            int curRow, int curCol, int extRefCount, int externalRefs, byte sharedFmlIndex, boolean strict) {
        try {
            NumericArgument na = getNumericArgument(book);
            na.setOffsets(sheetIdx, curRow, curCol, 0, 0);
            // The order m is truncated to an int, so 2.7 is treated as order 2.
            double x = na.toDouble(args[0]);
            int m = toInt(na.toDouble(args[1]));
            
            // A negative order gives error code 5 before any evaluation is done.
            if (m < 0) {
                throw new FunctionException((byte) 5);
            }
            
            double dRet = 0.0d;
            switch (m) {
                case 0: 
                    dRet = BesselFunctions.besselJ0(x);
                    break;
                case 1: 
                    dRet = BesselFunctions.besselJ1(x);
                    break;
                default:
                    // The factor r = 2/x is computed once; x = 0 makes it infinite, and the
                    // non-finite check later reports that.
                    final double r = 2.0d/x;
                    double b0 = BesselFunctions.besselJ0(x);
                    double b1 = BesselFunctions.besselJ1(x);
                    double t0 = b1;
                    // The loop runs m-1 times; for m = 3 it runs twice, with each pass shifting
                    // the pair (b0, b1) up by one order.
                    for (int nTh=1; nTh<m; ++nTh) {
                        t0 = (double)nTh*r*b1-b0;
                        b0 = b1;
                        b1 = t0;
                    }
                    dRet = t0;
                    break;
            }
            // A NaN or infinite result becomes error code 5.
            if (Double.isNaN(dRet) || Double.isInfinite(dRet)) {
                throw new FunctionException((byte) 5);
            }
            return new Double(dRet);
        } catch (FunctionException ex) {
            return new ErrorValue(ex.m_error);
        } catch (Throwable e) {
            // Other failures are logged and returned as error code 2.
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }
}
