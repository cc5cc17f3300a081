/*
 * Implements OFFSET. evaluate shifts the top-left corner of a source CellRange by row and column
 * offsets and builds a new range with the given height and width, or with the source size when
 * those are zero or absent. Numbers are read through the workbook's NumericArgument after it is
 * applied to the calling cell. A SheetCellRange source yields a SheetCellRange on the same sheet;
 * any other source yields a plain CellRange. Bad offsets or sizes give ErrorValue codes 3 or 2.
 */
package com.tf.spreadsheet.doc.func.basic.lookup;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * OFFSET(CellRange cellrange, int rowOffset, int colOffset, [int resultHeight, int resultWidth])<br>
 * 지정된 셀레퍼런스로부터 지정된 행, 렬수만큼 이동한 령역의 셀레퍼런스를 돌려주는 함수<br>
 */
public class OFFSET extends BaseFunction {
    
    private static final int[] argTypes = new int[] {3, 1, 1, 1, 1};

    public OFFSET() {
        defaultType = 1;
        argIndex = 75;
        paramCount = 27;
    }
    
    @Override
    public final int[] getArgumentTypes() {
        return argTypes;
    }

    @Override
    protected final Object evaluate(Workbook ctx, Object[] args, int sheetIndex, int row, int col, int cellIndex, int pos, byte status, boolean flag) {
        try {
            // get parameters
            if(args[0] instanceof ReferenceToken) {
                return new ErrorValue(((ReferenceToken)args[0]).getTypeCode());
            }
            CellRange sourceRange = (CellRange) args[0];
            NumericArgument na = getNumericArgument(ctx);
            na.apply(sheetIndex, row, col);
            // An omitted height or width converts to 0, which falls back to the source size below.
            na.setHFlag(false);
            
            int areaRowOffset = toInt(na.toDouble(args[1]));
            int areaColOffset = toInt(na.toDouble(args[2]));
            int areaHeight = -1;
            int areaWidth = -1;
            // If the fourth argument is absent or fails to convert, the caught exception leaves
            // -1, which below stands for the source's row count. The width is handled the same way
            // with the column count.
            try{
                areaHeight = toInt(na.toDouble(args[3]));
                if(areaHeight == 0){
                    areaHeight = sourceRange.getRowCount();
                }
            } catch(Exception ex){
                areaHeight = -1;
            }
            try{
                areaWidth = toInt(na.toDouble(args[4]));
                if(areaWidth == 0){
                    areaWidth = sourceRange.getColCount();
                }
            } catch(Exception ex){
                areaWidth = -1;
            }
            // calculate the result cellrange
            int resultStartRow = sourceRange.firstRow;
            int resultStartCol = sourceRange.firstCol;
            resultStartRow += areaRowOffset;
            resultStartCol += areaColOffset;
            // Only the shifted start is checked here: a start before row 0 or column 0 yields
            // error code 3.
            if(resultStartCol < 0 || resultStartRow < 0) {
                throw new FunctionException((byte) 3);
            }
            if(areaHeight == -1){
                areaHeight = sourceRange.getRowCount();
            }
            if(areaWidth == -1){
                areaWidth = sourceRange.getColCount();
            }
            // Sizes become inclusive end offsets. For example, a source at rows 1–2 and columns
            // 1–2 with offsets 1,1 and no size starts at row 2, column 2 with height 2 and width
            // 2, so it ends at row 3, column 3. A size of zero or below left at this point yields
            // error code 2.
            if(areaHeight > 0 && areaWidth > 0){
                areaHeight--;
                areaWidth--;
            } else {
                throw new FunctionException((byte) 2);
            }
            
            CellRange result = null;
            
            // create new result cell range
            if(sourceRange instanceof SheetCellRange) {
                SheetCellRange ref = (SheetCellRange) sourceRange;
                result = new SheetCellRange(ref.cellIndex, true, resultStartRow, true, resultStartCol,
                        ref.baseIndex, true, resultStartRow + areaHeight, true, resultStartCol + areaWidth);
                
                ((SheetCellRange)result).setSheetIndex( ref.getSheetIndex() );
                
            } else {
                // create CellRange
                result = new CellRange(true, resultStartRow, true, resultStartCol,
                        true, resultStartRow + areaHeight, true, resultStartCol + areaWidth);
            }
            // Marked as made by evaluation, not read from tokens, as the reference operators mark theirs.
            result.setComputed(true);
            return result;
        } 
        catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } 
        catch (Throwable t) {
            TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /* (non-Javadoc)
     * @see com.tf.spreadsheet.doc.func.BaseFunction#getArgCount()
     */
    @Override
    public final int getArgCount() {
        return 3;
    }
    
    /* (non-Javadoc)
     * @see com.tf.spreadsheet.doc.func.BaseFunction#needsRange()
     */
    @Override
    public final boolean needsRange() {
        return true;
    }
    
    /* (non-Javadoc)
     * @see com.tf.spreadsheet.doc.func.BaseFunction#isArrayLike()
     */
    @Override
    public final boolean isArrayLike() {
        // Reports false; evaluate yields a single range value.
        return false;
    }
}
