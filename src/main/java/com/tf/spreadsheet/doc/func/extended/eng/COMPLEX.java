package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.TextValueConverter;

/**
 * COMPLEX function creates a complex number in x+yi or x+yj text format, 
 * with the specified real_num and i_num coefficients.
 */
public class COMPLEX extends BaseFunction {

	public COMPLEX(){	
		defaultValue = nullValue;
		paramCount = 1;
		argIndex = 52;
	}
	
	/**
	 * real_num, i_num, suffix
	 */
	private static final int[] paramTypes = new int[] {3, 3, 3};
	
	/**
	 * Returns argument types of this function.
	 * @return argument types of this function
	 */
	@Override
	public final int[] getArgumentTypes(){
	    return paramTypes;
	}
	
	/**
	 * P_VALUE(1) means that the function arguments 
	 * have to be method parameters from Object[] array.
	 */
	private static final int[] paramModes = new int[] {1, 1, 1};
	/**
	 * Returns an array containing values for specifying how to 
	 * treat with the given cell reference arguments, each of which 
	 * should be one of the <code>P_REF</code>, <code>P_VALUE</code> and 
	 * <code>P_NORMAL</code> value. 
	 */
	@Override
	public final int[] getParamTypes(){
		return paramModes;
	}    
    
    /**
     * @return 1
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
            // Both coefficients are read as numbers before the suffix, so a bad coefficient fails
            // first.
            double a = na.toDouble(args[0]);
            double b = na.toDouble(args[1]);
            
            // When the suffix is absent or a MissingArgument, "i" is used.
            String strI = "i"; //default i
            if (args.length == 3 && !(args[2] instanceof MissingArgument)) {
                TextValueConverter tvc = getTextConverter(book);
                tvc.setRange(sheetIdx, curRow, curCol, 0, 0);
                // The suffix is compared case-sensitively later, so "I" or "J" is rejected.
                strI = tvc.toText(args[2]);
            }
            String strRet = makeComplex(a, b, strI);
            
            return strRet;
        } catch(FunctionException ex) {
            return new ErrorValue(ex.m_error);
        } catch (Throwable e) {
            // Unexpected failures are logged and become error code 2.
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }
    
    //class Complex 
    //실제 구현하는 기능을 따로 클래스를 두어 놓았다.
    private static String makeComplex(double real, double imaginary, String suffix) throws FunctionException {
        boolean trueI = true;
        // An empty suffix is accepted and treated as "i".
        if (  suffix.equals("") || suffix.equals("i")) {
        	trueI = true;
        } else if (suffix.equals("j")) {
        	trueI = false;
        } else {
        	// Any suffix other than "", "i" or "j" gives error code 2.
        	throw new FunctionException((byte) 2);
        }
        
        //the calculation is delegated to Complex class
        return Complex.formatComplex(real, imaginary, trueI);
    }
    
}
