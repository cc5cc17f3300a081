package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * BESSELJ function returns the Bessel function. 
 * This function returns the Bessel function, Jn(x), 
 * which has the same value as the Bessel function of the first kind, Bn(x).
 */
public class BESSELJ extends BaseFunction {

	public BESSELJ(){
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
     * BESSELJ - It has two parameters
     */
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
            // x is read as a double, and n is then truncated to an int by toInt.
            double x = na.toDouble(args[0]);
            int n = toInt(na.toDouble(args[1]));
            
            // Range checks on n are left to BesselFunctions.besselJ.
            double dRet = BesselFunctions.besselJ(x, n);
            // A NaN or infinite result is mapped to error code 5, so no non-finite double ever
            // leaves this method.
            if (Double.isNaN(dRet) || Double.isInfinite(dRet)) {
                throw new FunctionException((byte) 5);
            }
            return new Double(dRet);
        } catch (FunctionException ex) {
            return new ErrorValue(ex.m_error);
        } catch (Throwable e) {
            // Unexpected throwables are logged and mapped to error code 2.
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }
    
}
