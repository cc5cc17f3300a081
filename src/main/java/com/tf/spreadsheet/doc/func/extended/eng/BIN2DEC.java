package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;

/**
 * BIN2DEC function converts a binary number to a decimal number.
 */
public class BIN2DEC extends BaseFunction {

    public BIN2DEC(){
        paramCount = 1;
        argIndex = 11;
    }

    /**
     * x
     */
    private static final int[] paramTypes = new int[] {3};
    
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
    private static final int[] paramModes = new int[] {1};
    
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
            // The converter is anchored at the current cell before the argument is read.
            tvc.setRange(sheetIdx, curRow, curCol, 0, 0);
            // Strict mode is turned on before toText, so that conversion follows the strict rules.
            tvc.markLeftDirty(true);
            // The input is read as text, so a number in a cell is converted to its text form
            // before parsing.
            String strBIN = tvc.toText(args[0]);
                    
            // Parsing and validating the binary digits is left to NumberBaseConverter.fromBin; its
            // FunctionException is returned as an ErrorValue below.
            double dRet = NumberBaseConverter.fromBin(strBIN);

            return new Double(dRet);
        } catch(FunctionException ex) {
            return new ErrorValue(ex.m_error);
        } catch (Throwable e) {
            // Failures other than FunctionException are logged and become error code 2.
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }
    
}
