package com.tf.spreadsheet.doc.func.standard.lookup;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

import java.lang.reflect.Array;

/**
 * Spreadsheet ROW function: returns the 1-based row number of the calling cell, or of the rows of
 * a referenced range.
 */
public class ROW extends BaseFunction {
    private static final int[] argTypes = new int[] {
        3 };

    public ROW() {
        this.argIndex = 86;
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
    public final boolean needsRange() {
        return true;
    }

    /**
     * @see com.tf.spreadsheet.doc.func.BaseFunction#toArrayParams(Object[])
     */
    @Override
    public final Object[][] toArrayParams(Object[] params) {
        // The result shape is sized before evaluation, so a range argument gets one output row per
        // range row and anything else gets a single cell.
        if (params.length > 0) {
            Object readyParam = params[0];
            
            // A defined name is replaced by its cached value so that a name pointing at a range is
            // sized like the range itself.
            if (readyParam instanceof DefinedName) {
                readyParam = ((DefinedName)readyParam).cachedValue;
            }
            
            if (readyParam instanceof CVRegion) {
                CVRegion region = (CVRegion)readyParam;
                // Only the first area of a region sets the shape; an empty region falls through to
                // the single-cell shape.
                if (region.size() > 0) {
                    readyParam = region.get(0);
                }
            }
            
            if (readyParam instanceof CellRange) {
                CellRange range = (CellRange)readyParam;
                // One column wide and as tall as the range, e.g. rows 3..7 give a 5 x 1 array.
                final int[] dimensions = new int[]{range.getRowCount(), 1};
                return (Object[][])Array.newInstance(Object.class, dimensions);
            }
        }
        
        final int[] dimensions = new int[]{1, 1};
        return (Object[][])Array.newInstance(Object.class, dimensions);        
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
            if(params.length == 0){
                // With no argument the calling cell's own row is used, shifted from 0-based to
                // 1-based.
                return new Double(cellRow + 1);
            }else{
                if(params[0] instanceof ReferenceToken){
                    // A reference token reaching this point stands for a broken reference, and its
                    // type code is passed on as the error.
                    byte errorCode = ((ReferenceToken)params[0]).getTypeCode();
                    return new ErrorValue(errorCode);
                }else if(params[0] instanceof CellRange){
                    CellRange range = (CellRange) params[0];
                    double[][] rows = rangeRowNumbers(range);
                    if (isArray) {
                        // In array evaluation the row index selects one entry, and output rows
                        // below the range yield error code 3.
                        if (row >= rows.length) {
                            return new ErrorValue((byte) 3);
                        } else {
                            return new Double(rows[row][0]);
                        }
                    } else {
                        // Outside array evaluation only the first row number of the range is
                        // returned.
                        return new Double(rows[0][0]);
                    }
                }else{
                    return new ErrorValue((byte) 3);
                }
            }
        }catch(FunctionException e){
            return new ErrorValue(e.m_error);
        }catch(Throwable e){
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }
    
    /**
     * Converts the range into row numbers array.
     * @param range to be converted to row number. 
     * @return row number array.
     * @throws FunctionException if the range is null.
     */
    private static double[][] rangeRowNumbers(final CellRange range) throws FunctionException {
        if (range == null) {
            throw new FunctionException((byte) 3);
        }
        final int firstRow = range.firstRow;
        final int lastRow = range.lastRow;
        final int max = Math.max(firstRow, lastRow);
        final int min = Math.min(firstRow, lastRow);
        final double[][] values = (double[][])Array.newInstance(double.class, new int[] {
                max - min + 1, 1 });
        for (int i = 0; i < values.length; ++i) {
            values[i][0] = min + i + 1;
        }
        return values;
    }

}
