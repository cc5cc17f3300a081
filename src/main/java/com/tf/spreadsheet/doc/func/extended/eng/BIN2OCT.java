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
 * BIN2OCT - converts a binary number to octal.
 */
public class BIN2OCT extends BaseFunction {

    public BIN2OCT(){
        // defaultValue is set to nullValue, matching BIN2HEX, which also has an optional places
        // argument.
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
    
    /**
     * Returns the <code>getArgCount</code>.
     */
    @Override
    public final int getArgCount(){
        //places is optional.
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
            // setOrigin is used here where BIN2HEX uses setRange with zero offsets; both anchor
            // the converter at the current cell.
            tvc.apply(sheetIdx, curRow, curCol);
            // Strict text conversion applies to the binary input.
            tvc.markLeftDirty(true);
            String strBin = tvc.toText(args[0]);
            
            String strOct = "";
            
            if (args.length == 2) {
            	// A MissingArgument for places is treated the same as a call with one argument.
            	if (args[1] instanceof MissingArgument) {
            		strOct = NumberBaseConverter.toOct(NumberBaseConverter.fromBin(strBin));
            	} else {
                    NumericArgument na = getNumericArgument(book);
                    na.setOffsets(sheetIdx, curRow, curCol, 0, 0);
                    // places is also read in strict mode, unlike in BIN2HEX, so loose conversions
                    // that BIN2HEX accepts may fail here.
                    na.markLeftDirty(true);
                    
                    // places is truncated to an int; checking its range is left to
                    // NumberBaseConverter.toOct.
                    int places = toInt(na.toDouble(args[1]));
                    strOct = NumberBaseConverter.toOct(NumberBaseConverter.fromBin(strBin), places);
            	}
            } else {
            	strOct = NumberBaseConverter.toOct(NumberBaseConverter.fromBin(strBin));
            }
            
            return strOct;
        } catch(FunctionException ex) {
            return new ErrorValue(ex.m_error);
        } catch (Throwable e) {
            // Throwables other than FunctionException are logged and become error code 2.
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }
    
}
