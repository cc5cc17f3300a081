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
 * BIN2HEX function converts a binary number to a hexadecimal number.
 */
public class BIN2HEX extends BaseFunction {

    public BIN2HEX(){
        // defaultValue is set to nullValue, as in the other functions here that take an optional
        // places argument.
        defaultValue = nullValue;
        paramCount = 1;
        argIndex = 21;
    }

    /**
     * x, places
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
            TextValueConverter tvc = getTextConverter(book);
            tvc.setRange(sheetIdx, curRow, curCol, 0, 0);
            tvc.markLeftDirty(true);
            // The binary input is read as text in strict mode, the same way as in BIN2DEC.
            String strBin = tvc.toText(args[0]);
            
            String strRet = "";
            // places is used only when it is present and not a MissingArgument; otherwise the hex
            // string uses the converter's default width.
            if (args.length == 2) {
            	if (args[1] instanceof MissingArgument) {
            		strRet = NumberBaseConverter.toHex(NumberBaseConverter.fromBin(strBin));
            	} else {
            		NumericArgument na = getNumericArgument(book);
            		na.setOffsets(sheetIdx, curRow, curCol, 0, 0);
            		// places is truncated to an int; validating its range is left to
            		// NumberBaseConverter.toHex.
            		int nPlaces = toInt(na.toDouble(args[1]));
            		strRet = NumberBaseConverter.toHex(NumberBaseConverter.fromBin(strBin), nPlaces);
            	}
            } else {
            	// With a single argument, the result is the same as when the second argument is
            	// given as a MissingArgument.
            	strRet = NumberBaseConverter.toHex(NumberBaseConverter.fromBin(strBin));
            }
            
            return strRet;
        } catch(FunctionException ex) {
            return new ErrorValue(ex.m_error);
        } catch (Throwable e) {
            // Unexpected failures are logged and become error code 2.
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }
    
}
