package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * BESSELK function returns the modified Bessel functions, which are equivalent to the Bessel functions
 * evaluated for purely imaginary arguments.
 */
public class BESSELK extends BaseFunction {

/** Constructor */
public BESSELK() {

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

/**
 * Returns the <code>getArgCount</code>.
 */
@Override
public final int getArgCount() {
    return 1;
}

/**
 * It performs the BESSELK function with the specified evaluation parameters.
 * @param book the reference workbook.
 * @param args evaluation argument array for the given parameters. 
 * @param sheetIdx the 0-based current sheet index.
 * @param curRow current row in the current spreadsheet.
 * @param curCol current column in the current spreadsheet.
 * @param extRefCount the number of external reference in this evaluation param
 * @param externalRefs external reference param
 * @param sharedFmlIndex the 0-based shared formula index value 
 * @param strict if true, it eveluates with strict type match
 * @return the evaluation result.  
 */
@Override
protected final Object evaluate(Workbook book, Object[] args, int sheetIdx,
                        int curRow, int curCol, int extRefCount, int externalRefs, byte sharedFmlIndex, boolean strict) {

    try {
        NumericArgument na = getNumericArgument(book);
        na.setOffsets(sheetIdx, curRow, curCol, 0, 0);
        // x is taken as given; no zero or sign check is made before dividing by x for n >= 2.
        double x = na.toDouble(args[0]);
        int n = toInt(na.toDouble(args[1]));

        // A negative order is rejected with error code 5 before any evaluation is done.
        if (n < 0){
            throw new FunctionException((byte) 5);
        }

        double dRet = 0.0d;
        // Orders 0 and 1 are computed directly; higher orders build upward from those two starting
        // values.
        switch (n) {
            case 0:
                dRet = BesselFunctions.besselY0(x);
                break;
            case 1:
                dRet = BesselFunctions.besselY1(x);
                break;
            default:
                // 2/x is computed once and reused in every loop step; x = 0 gives an infinite
                // factor, and the check below then reports it.
                dRet = 2.0d/x;
                double b0 = BesselFunctions.besselY0(x);
                double b1 = BesselFunctions.besselY1(x);
                double t0 = b1;
                // The loop runs n-1 times, so n = 2 performs one step and leaves t0 holding order
                // 2.
                for (int nTh=1; nTh<n; ++nTh) {
                    t0 = b0 + (double)nTh*dRet*b1;
                    b0 = b1;
                    b1 = t0;
                }
                dRet = t0;
                break;
        }
        // Non-finite results, including those caused by x = 0, become error code 5.
        if (Double.isNaN(dRet) || Double.isInfinite(dRet)) {
            throw new FunctionException((byte) 5);
        }
        return new Double(dRet);
    }
    catch (FunctionException ex) {
        return new ErrorValue(ex.m_error);
    }
    catch (Throwable e) {
        TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
        return new ErrorValue((byte) 2);
    }
}

}
