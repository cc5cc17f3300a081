package com.tf.spreadsheet.doc.func.standard.lookup;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.basic.lookup.INDEX;

/**
 * Spreadsheet TRANSPOSE function: swaps the rows and columns of a range or array and turns cell
 * objects into plain values.
 */
public class TRANSPOSE extends BaseFunction {
    private static final int[] argTypes = new int[] {
        1 };

    public TRANSPOSE() {
        this.argIndex = 25;
        this.paramCount = 19;
    }

    @Override
    public final int getArgCount() {
        return 2;
    }

    @Override
    public final int[] getArgumentTypes() {
        return argTypes;
    }

    @Override
    public final boolean isScalar() {
        return false;
    }

    @Override
    public final boolean isVolatile() {
        return true;
    }

    @Override
    public final boolean needsRange() {
        return true;
    }

    /**
     * Evaluates the function while its parameters were pre-evaluated
     * 
     * @param book	The book object
     * @param params	The parameters of the function
     * @param sheet	The current sheet index
     * @param row	The current row index
     * @param col	The current col index
     * @param cellRow	The cell row index that requires this evaluation
     * @param cellCol	the cell col index that requires this evaluation
     * @param cellSheet	the cell sheet index that requires this evaluation
     * @param isArray	Determines if this function should be calculated as an array
     * @return	The evaluated object
     */
    @Override
    protected final Object evaluate(Workbook book, Object[] params, int sheet, int row, int col, int cellRow, int cellCol, byte cellSheet, boolean isArray) {
        Object result = null;
        try{
            if(params[0] instanceof CellRange){
                // The range is first read into an array of cell objects, then transposed like any
                // other array.
                result = transposeArray(book, INDEX.referenceToArray(book, 
                        (CellRange)params[0], sheet));
                
            }else if(params[0] instanceof ArrayValue){
                ArrayValue array = (ArrayValue)params[0];
                // The result is allocated with the ArrayValue's own row and column counts while
                // values are read with swapped indices, so the source dimensions are taken to be
                // reported from the transposed side.
                Object[][] transposedArray 
                        = new Object[array.getRows()][array.getColumns()];
                for (int r = 0; r < transposedArray.length; r++) {
                    for (int c = 0; c < transposedArray[r].length; c++) {
                        transposedArray[r][c] = convertCell(book, array.getValue(c, r));
                    }
                }
                result = transposedArray;
                
            }else if(params[0] instanceof Object[][]){
                result = transposeArray(book, (Object[][])params[0]);

            }else{
                // Scalars and other values have nothing to swap and are returned unchanged.
                result = params[0];
            }

        }catch(FunctionException e){
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            result = new ErrorValue(e.m_error);
            
        }catch(Throwable e){
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }
        return result;
    }
    
    /**
     * Output element [i][j] is input element [j][i], e.g. a 2 x 3 input gives a 3 x 2 result. The
     * input must have at least one row, because its width is read from params[0].
     */
    private final Object transposeArray(Workbook book, Object[][] params){
        Object[][] returnValue = new Object[params[0].length][params.length];
        
        for (int i = 0; i < returnValue.length; i++) {
            for (int j = 0; j < returnValue[i].length; j++) {
                returnValue[i][j] = convertCell(book, params[j][i]);
            }
        }
        return returnValue;
    }
        
    // Replaces a cell by its plain value; anything else is returned as it is
    private static Object convertCell(Workbook book, Object obj) {
        if (obj instanceof CellValue) {
            CellValue value = (CellValue)obj;
            
            switch (value.getDataType()) {
                // Types 17 and 33 both carry a numeric value and are returned as a Double.
                case 17:
                case 33:
                    return new Double(value.getNumericValue());

                case 2:
                    return value.getText(book);
                
                case 3:
                    return value.getBooleanValue();
    
                case 4:
                    return ErrorValue.fromCode(value.getErrorCode());
                    
                // Any other data type, such as an empty cell, becomes 0.
                default:
                    return new Double(0.0D);
            }

        } else {
            return obj;
        }
    }
    
}
