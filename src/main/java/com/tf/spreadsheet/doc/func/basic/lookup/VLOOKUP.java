package com.tf.spreadsheet.doc.func.basic.lookup;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.formula.ValueRange;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * VLOOKUP(Object lookupValue, Object tableArray, int colIndex, [boolean? isSorted])<br>
 * 
 * 첫번째 렬에서 lookupValue를 검색하여 lookupValue를 포함하고 있는 행에있는 colIndex번째 위치의 값을 돌려준다.<br>
 * 
 * table배열의 첫번째 렬은 릉가적(increasing numeric), 알파벳순, 논리값(FALSE, TRUE) 등의 순서로 소트되어야 한다.
 * 
 * @param lookupValue
 * @param tableArray
 * @param colIndex
 * @param isSorted
 */
public class VLOOKUP extends BaseFunction {
    
    /**
     * Argument type codes: lookup value, table, column index, sort flag.
     */
    private static final int[] argTypes = new int[] {1, 3, 3, 1};
    private static final int[] optionalArgTypes = new int[] {1, 3, 1, 1};
    
    public VLOOKUP(){
        defaultType = 1;
        argIndex = 58;
        paramCount = 23;
    }
    
    @Override
    public final int[] getArgumentTypes(){
        return argTypes;
    }

    @Override
    public final int[] getParamTypes(){
        return optionalArgTypes;
    }
    
    @Override
    protected final Object evaluate(Workbook ctx, Object[] args, int sheetIndex, int row, int col, int cellIndex, int pos, byte status, boolean flag) {
        try {
            boolean isSorted = false;
            // Get Parameters
            // 첫번째 렬에서 검색할 값을 구한다.
            Object searchingValue = args[0];
            // 검색값이 nil인 경우 빈 string으로 간주한다.
            if(searchingValue == null) {
                searchingValue = "";
            } else if(!(searchingValue instanceof Boolean || searchingValue instanceof Double)) {
                if(searchingValue instanceof String) {
                    // Text is trimmed before the search.
                    searchingValue = ((String) searchingValue).trim();
                } else if(searchingValue instanceof MissingArgument) {
                    searchingValue = "";
                } else {
                    return (ReferenceToken) searchingValue;
                }
            }
            // 테블배열에서 검색하기 위한 테블정보를 가져온다.
            Object table = args[1];
            if(table instanceof Object[][]){
                table = (Object[][])table;
            } else if (table instanceof CellRange) {
                // A range that is also a ReferenceToken gives error 3 here, before the plain
                // ReferenceToken branch below is reached.
                if(table instanceof ReferenceToken) {
                    return new ErrorValue((byte) 3);
                }
                // Narrows the reference to the sheet's used rows; this changes the argument object
                // itself. Its columns stay, as the column index counts from its first column and
                // may reach past the data.
                if(table instanceof SheetCellRange){
                    // 참조 범위를 시트의 사용 범위로 제한한다.
                    SheetCellRange temp = (SheetCellRange) table;
                    SpreadsheetSheet tempThread = FormulaValues.getReferenceTarget(ctx, temp.getSheetIndex(), temp);
                    int minRow = tempThread.firstCellIndex();
                    int maxRow = tempThread.lastCellIndex();
                    if(temp.firstRow < minRow ) temp.setFirstRow( minRow );
                    if(temp.lastRow  > maxRow ) temp.setLastRow( maxRow );
                    
                }
                // Any failure while reading the range gives error code 6.
                try{
                    // CellRange의 경우는 lazy하게 다시 판정한다.
                    table = FormulaValues.evaluateSingle(ctx, sheetIndex, (CellRange) table);
                } catch (Exception e) {
                    return new ErrorValue((byte) 6);
                }
            } else if (table instanceof Boolean || table instanceof Double || table instanceof String) {
                // A scalar table becomes a 1x1 array.
                table = new Object[][]{new Object[]{table}};
            } else if (table instanceof MissingArgument) {
                // An omitted table has one empty row, so any column index of 1 or more gives error
                // 3.
                table = new Object[][]{new Object[0]};
            } else if (table instanceof ReferenceToken) {
                return (ReferenceToken) table;
            } else {
                table = null;
            }

            // 테블의 렬위치를 구한다.
            Object arg3 = args[2];
            int colIndex;
            // Only a single cell is accepted for the column index.
            if(arg3 instanceof CVRegion) {
                return new ErrorValue((byte) 3);
            } else if(arg3 instanceof CellRange) {
                CellRange range = (CellRange)arg3;
                if(!range.isSingleCell()) {
                    return new ErrorValue((byte) 3);
                }                
                
                arg3 = FormulaValues.dereferenceValue(ctx, sheetIndex, arg3, row, col);
                colIndex = toInt(ValueConverter.toNumber(ctx, ctx.getSettings().isCalcEnabled(),
                                                false, arg3));
            } else if (arg3 instanceof Double) {
                colIndex = toInt((Double) arg3);
            } else if (arg3 instanceof MissingArgument) {
                // An omitted column index becomes 0, which is then rejected with error 2.
                colIndex = 0;
            } else if (arg3 instanceof ReferenceToken) {
                return (ReferenceToken) arg3;
            } else {
                colIndex = 1;
            }

            // 값범위는 #VALUE로 처리
            if(colIndex <= 0) {
                return new ErrorValue((byte) 2);
            }

            // 테블배열에서 해당한 위치의 소자가 없는것은 = #REF!로 처리
            if(table instanceof ArrayValue){
                if( colIndex > ((ArrayValue)table).getColCount() ) {
                    return new ErrorValue((byte) 3);
                }
            }else{
                if(colIndex > ((Object[][]) table)[0].length) {
                    return new ErrorValue((byte) 3);
                }
            }
            
            // 정렬여부를 구한다.
            if (args.length == 4) {
                if (args[3] != null && !(args[3] instanceof MissingArgument)) {
                    isSorted = ValueConverter.toBoolean(true, args[3]);
                }
            } else {
                isSorted = true;
            }

            // Evaluate 
            // 검색한다.            

            if(table instanceof ArrayValue){
                return lookupInTable(ctx, searchingValue, (ArrayValue) table, colIndex, isSorted);
            }else{
                return lookupInArray(ctx, searchingValue, (Object[][]) table, colIndex, isSorted);
            }
        } 
        catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } 
        catch (Throwable t) {
            TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }
    /**
     * @param searchingValue 검색값
     * @param tableArray 테블배열
     * @param colIndex 테블배열에서 돌려주려고 하는 값이 위치한 렬번호
     * @param isSorted TRUE = 검색범위는 순서대로 정렬되어있다. FALSE = 검색범위는 순서대로 정렬되지 않았다
     * @return
     * @throws FunctionException
     */
    private static Object lookupInArray(Workbook ctx, Object searchingValue, Object[][] tableArray,
            int colIndex, boolean isSorted) throws FunctionException {
        // 첫번째 렬에서 검색할 값과 일치되는 위치를 구한다.
        int rowIndex = -1;

        // Copies the first column into an n x 1 array so MATCH searches down it.
        Object[][] array = new Object[tableArray.length][1];
        for(int i = 0; i < tableArray.length; i++){
            array[i][0] = tableArray[i][0];
        }

        if(isSorted){
            // MATCH positions are 1-based; subtracting 1 gives the row index.
            rowIndex = MATCH.matchApprox(ctx, searchingValue, array ) - 1;
        }else{
            rowIndex = MATCH.matchExact(ctx, searchingValue, array ) - 1;
        }
        
        // Any failure to read the cell, such as an out-of-bounds index, returns null instead of an
        // error.
        try {
            // 찾은 검색값이 위치한 행에서 colIndex번째에 위치한 값을 돌려준다.
            return HLOOKUP.valueOrZero( tableArray[rowIndex][colIndex - 1] );
        } 
        catch (Exception e) {
            return null;
        }
    }

    private static Object lookupInTable(Workbook ctx, Object searchingValue, ArrayValue tableArray, int colIndex, boolean isSorted) throws FunctionException {
        // 첫번째 렬에서 검색할 값과 일치되는 위치를 구한다.
        int rowIndex = -1;
        // The search runs over column 0 of the table.
        ValueRange range = tableArray.getRange(0, false);
        if(isSorted){
            rowIndex = MATCH.matchApproxRange(ctx,  searchingValue, range) - 1;
        }else{
            rowIndex = MATCH.matchExactRange(ctx, searchingValue, range) - 1;
        }
        
        try {
            // 찾은 검색값이 위치한 행에서 colIndex번째에 위치한 값을 돌려준다.
            return HLOOKUP.valueOrZero( tableArray.getValue(rowIndex, colIndex - 1) );
        } catch (Exception e) {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.tf.spreadsheet.doc.func.BaseFunction#getArgCount()
     */
    @Override
    public final int getArgCount() {
        return 1;
    }
    /* (non-Javadoc)
     * @see com.tf.spreadsheet.doc.func.BaseFunction#needsRange()
     */
    @Override
    public final boolean needsRange() {
        return true;
    }
}
