package com.tf.spreadsheet.doc.func.standard.lookup;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * Spreadsheet ROWS function: counts the rows of a range, an array or a single number.
 */
public class ROWS extends BaseFunction {
    private static final int[] argTypes = new int[] {
        3 };

    public ROWS() {
        this.argIndex = 25;
        this.paramCount = 26;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }

    @Override
    public final int[] getArgumentTypes() {
        return argTypes;
    }

    @Override
    public final boolean isVolatile() {
        return true;
    }

    @Override
    public final boolean isScalar() {
        return false;
    }

    @Override
    public final boolean needsRange() {
        return true;
    }

    /**
     * Evaluates the function while its parameters were pre-evaluated
     * 
     * @param book The book object
     * @param params The parameters of the function
     * @param sheet The current sheet index
     * @param row The current row index
     * @param col The current col index
     * @param cellRow The cell row index that requires this evaluation
     * @param cellCol the cell col index that requires this evaluation
     * @param cellSheet the cell sheet index that requires this evaluation
     * @param isArray Determines if this function should be calculated as an array
     * @return The evaluated object
     */
    @Override
    protected final Object evaluate(Workbook book, Object[] params,
            int sheet, int row, int col, 
            int cellRow, int cellCol, byte cellSheet, boolean isArray) {
        
        try{
            // The function reads exactly one argument, so params must hold at least one element.
            Object arg = params[0];
            
            if(arg == null){
                throw new FunctionException((byte) 2);
            }else if(arg instanceof ReferenceToken){
                // A reference token stands for a broken reference, and its type code becomes the
                // returned error.
                byte errorCode = ((ReferenceToken)arg).getTypeCode();
                throw new FunctionException(errorCode);
                
            }else{
                int count;
                if(arg instanceof CellRange){
                    CellRange ref = (CellRange)arg;
                    count = ref.getRowCount();
                }else if(arg instanceof Object[][]){
                    Object[][] values = (Object[][])arg;

                    // For a two-dimensional array the row count is the length of the outer array.
                    count = values.length;
                }else if (arg instanceof Double) {
                	// A plain number counts as a 1 x 1 value, so it has one row.
                	count = 1;
                }
                else {
                    throw new FunctionException((byte) 2);
                }
                return new Double(count);
            }
            
        }catch(FunctionException e){
            byte errorCode = e.m_error;
            return new ErrorValue(errorCode);
        }catch(Throwable e){
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }

}
