/*
 * Static helpers that turn formula operands into the shape an operator needs: a single cell value,
 * a 2-D array, or an ArrayValue result. Operands may be defined names, type trackers, multi-area
 * CVRegion values, cell ranges on the owning sheet or on sheets reached through extern sheet
 * entries, plain 2-D arrays, or scalars. evaluateValue picks a mode from the operand, and
 * evaluateWithMode dispatches on the mode's 0x60 bits to evaluateToResult for array mode or to
 * dereferenceValue for reference mode; both resolve sheet ranges through getReferenceTarget.
 * Failures mostly come back as ErrorValue objects, with FunctionException carrying an error code
 * internally.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.ExternSheetEntry;
import com.tf.spreadsheet.doc.ExternalBook;
import com.tf.spreadsheet.doc.ExternalRef;
import com.tf.spreadsheet.doc.FilterRegistry;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.WorkbookContext;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

import java.lang.reflect.Array;

public final class FormulaValues
{
    /**
     * Sizes the result grid for applying a function element by element. It starts at 1×1 and grows
     * to the largest row and column counts among arguments whose parameter type is 1 or 3, after
     * replacing defined names with their cached values. Example: arguments of 2×3 and 4×1 give a
     * 4×3 grid of nulls.
     */
    public static final Object[][] createArrayFromArgs(BaseFunction bf, Object[] arg)
    {
        int rowCount = 1;
        int colCount = 1;
        int argLen = arg.length;
        
        for (int i = 0; i < argLen; ++i)
        {
            int paramType = bf.getTypeAt(i);
            Object value = arg[i];
            
            if (value instanceof DefinedName)
            {
                value = ((DefinedName) value).cachedValue;
            }
            
            if (paramType == 1)
            {
                if (value instanceof Object[][])
                {
                    Object[][] temp = (Object[][]) value;
                    rowCount = Math.max(rowCount, temp.length);
                    // Only the first row's length is read, so the array must have at least one
                    // row.
                    colCount = Math.max(colCount, temp[0].length);
                }
                else if (value instanceof ArrayValue)
                {
                    ArrayValue temp = (ArrayValue) value;
                    rowCount = Math.max(rowCount, temp.getRows());
                    colCount = Math.max(colCount, temp.getCols());
                }
                else if (value instanceof VolatileValue)
                {
                    if (value instanceof TypeTracker)
                    {
                        Object[][] temp = ((TypeTracker) value).values;
                        rowCount = Math.max(rowCount, temp.length);
                        colCount = Math.max(colCount, temp[0].length);
                    }
                    else if (value instanceof CellRange)
                    {
                        CellRange temp = (CellRange) value;
                        // A CellRange counts here only if it is also a VolatileValue, and a
                        // ReferenceToken range leaves the size unchanged.
                        if (!(value instanceof ReferenceToken))
                        {
                            rowCount = Math.max(rowCount, temp.getRowCount());
                            colCount = Math.max(colCount, temp.getColCount());
                        }
                    }
                }
            }
            else if (paramType == 3)
            {
                if (value instanceof Object[][])
                {
                    Object[][] temp = (Object[][]) value;
                    rowCount = Math.max(rowCount, temp.length);
                    colCount = Math.max(colCount, temp[0].length);
                }
                else if (value instanceof ArrayValue)
                {
                    ArrayValue temp = (ArrayValue) value;
                    rowCount = Math.max(rowCount, temp.getRows());
                    colCount = Math.max(colCount, temp.getCols());
                }
                else if (value instanceof VolatileValue)
                {
                    if (value instanceof TypeTracker)
                    {
                        Object[][] temp = ((TypeTracker) value).values;
                        
                        // The guard means an empty tracker, or one whose first element is not a
                        // CellRange, leaves the size unchanged for type 3.
                        if (temp.length > 0 && temp[0].length > 0 && temp[0][0] instanceof CellRange)
                        {
                            rowCount = Math.max(rowCount, temp.length);
                            colCount = Math.max(colCount, temp[0].length);
                        }
                    }
                }
            }
        }
        
        // Array.newInstance with both dimensions creates a rectangular grid in which every element
        // is null.
        return (Object[][]) Array.newInstance(Object.class, new int[] { rowCount, colCount });
    }
    
    public static final Object evaluateSingle(Workbook workbook, int ownerSheet, CellRange ref)
    {
        // Uses operator 102 and mode 96, which has both 0x60 bits set, so a plain range is wrapped
        // by evaluateToResult rather than reduced to one cell; a ReferenceToken gives an error
        // value instead.
        return evaluateWithMode(102, workbook, ownerSheet, (byte) 96, ref, 0, 0);
    }
    
    public static Object evaluateValue(int operator, Workbook ownerBook, int ownerSheet, Object value, int startRow, int startCol)
    {
        // A VolatileValue supplies its own token id as the mode. For operator 105, a 2-D array
        // with more than one element selects mode 96, so a 1×2 array gives 96 while a 1×1 array
        // gives 64. Every other case uses 64.
        byte mode;
        
        if (value instanceof VolatileValue)
        {
            mode = ((VolatileValue) value).getTokenId();
        }
        else if (operator == 105 && value instanceof Object[][])
        {
            Object[][] values = (Object[][]) value;
            
            if (values.length > 1 || values.length == 1 && values[0].length > 1)
            {
                mode = 96;
            }
            else
            {
                mode = 64;
            }
        }
        else
        {
            mode = 64;
        }
        
        return evaluateWithMode(operator, ownerBook, ownerSheet, mode, value, startRow, startCol);
    }
    
    /**
     * Central dispatcher. In array mode, 2-D arrays are returned as they are and anything else is
     * wrapped by evaluateToResult. In reference mode, the operand is reduced to one cell with
     * dereferenceValue unless the operator is 102. Any other mode passes the value through, only
     * checking a CVRegion and collapsing it when it has a single area.
     */
    public static Object evaluateWithMode(int operator, Workbook ownerBook, int ownerSheet, byte mode, Object value, int startRow, int startCol)
    {
        // a FunctionException is passed on to the caller unchecked
        try
        {
            if (value instanceof DefinedName)
            {
                // A defined name is replaced by its cached value only in array or reference mode;
                // in any other mode the name object itself is returned at the end.
                if (isArrayMode(mode) || isReferenceMode(mode))
                {
                    value = ((DefinedName) value).cachedValue;
                }
            }
            else if (value instanceof TypeTracker)
            {
                // A TypeTracker is unwrapped to its 2-D values whatever the mode.
                value = ((TypeTracker) value).values;
            }
            
            if (isArrayMode(mode))
            {
                if (value instanceof CVRegion)
                {
                    CVRegion refs = (CVRegion) value;
                    // Error 3 when countVisible differs from the area count, error 2 when more
                    // than one area remains, otherwise the region is reduced to its single area.
                    if (refs.countVisible() != refs.getAreaCount())
                    {
                        return new ErrorValue((byte) 3);
                    }
                    
                    if (refs.countVisible() != 1)
                    {
                        return new ErrorValue((byte) 2);
                    }
                    
                    value = refs.getArea(0);
                }
                else if (value instanceof CellRange)
                {
                    if (value instanceof ReferenceToken)
                    {
                        return new ErrorValue((byte) 3);
                    }
                    
                    if (value instanceof ExternalRef)
                    {
                        ExternalRef extRef = (ExternalRef) value;
                        
                        short externIdx = extRef.getExternSheetIndex();
                        ExternSheetEntry info = ownerBook.evaluator.getExternSheet(externIdx);
                        
                        // These checks only validate the external reference: both sheet indexes
                        // equal to 0xFFFF throw code 6, and a missing first sheet in the external
                        // book throws code 3. A valid ExternalRef continues on to
                        // evaluateToResult.
                        if (info.firstSheet == 0xFFFF && info.lastSheet == 0xFFFF)
                        {
                            throw new FunctionException((byte) 6);
                        }
                        
                        ExternalBook book = (ExternalBook) ownerBook.refSystem.get(info.supBookIndex);
                        
                        SpreadsheetSheet testSheet = book.getItem(info.firstSheet, ownerBook);
                        if (testSheet == null)
                        {
                            throw new FunctionException((byte) 3);
                        }
                    }
                }
                
                if (value instanceof Object[][])
                {
                    // A 2-D array in array mode is returned bare, not wrapped in an ArrayValue.
                    return value;
                }
                
                return evaluateToResult(ownerBook, ownerSheet, value);
            }
            
            if (isReferenceMode(mode))
            {
                // With operator 102, reference mode keeps the whole range as an ArrayValue instead
                // of picking one cell.
                if (operator == 102)
                {
                    return evaluateToResult(ownerBook, ownerSheet, value);
                }
                
                return dereferenceValue(ownerBook, ownerSheet, value, startRow, startCol);
            }
            
            // Outside array and reference modes, a region is rejected with error 3 if any area is
            // a ReferenceToken, or with error 2 if its ExternalRef areas use different extern
            // sheet indexes; e.g. indexes 1, 1, 2 fail at the third area. When all areas are
            // visible and there is exactly one, the region collapses to that area; with several
            // areas the region itself is returned.
            if (value instanceof CVRegion)
            {
                CVRegion refs = (CVRegion) value;
                short externIdx = -1;
                
                for (int i = 0; i < refs.getAreaCount(); ++i)
                {
                    CellRange ref = refs.getArea(i);
                    if (ref instanceof ReferenceToken)
                    {
                        return new ErrorValue((byte) 3);
                    }
                    
                    if (ref instanceof ExternalRef)
                    {
                        ExternalRef extRef = (ExternalRef) ref;
                        
                        // -1 means no ExternalRef area has been seen yet; the first one sets the
                        // index that later areas must match.
                        if (externIdx == -1)
                        {
                            externIdx = extRef.getExternSheetIndex();
                        }
                        else if (externIdx != extRef.getExternSheetIndex())
                        {
                            return new ErrorValue((byte) 2);
                        }
                    }
                }
                
                if (refs.countVisible() != refs.getAreaCount())
                {
                    return new ErrorValue((byte) 3);
                }
                
                if (refs.countVisible() == 1)
                {
                    value = refs.getArea(0);
                }
            }
            
            return value;
        }
        catch (Throwable thrown)
        {
            // sneakyThrow always throws, so this statement never completes; writing it as a throw
            // lets the method end without a return value.
            throw sneakyThrow(thrown);
        }
    }
    
    /**
     * Empty grid shaped like ref through getDimensions; a scalar gives 1×1, and negative
     * dimensions are clamped to 0.
     */
    public static final Object[][] createArrayOfSize(Object ref)
    {
        int[] dims = new int[2];
        int[] min = new int[2];
        
        getDimensions(ref, min);
        
        dims[0] = Math.max(0, min[0]);
        dims[1] = Math.max(0, min[1]);
        
        return (Object[][]) Array.newInstance(Object.class, dims);
    }
    
    /**
     * Each dimension is the larger of the two operands' dimensions; e.g. a 3×1 range and a 1×4
     * array give a 3×4 grid. The same min array is reused for both lookups, so the first operand's
     * size is saved in rows and cols before the second call overwrites it.
     */
    public static final Object[][] createArrayOfMaxSize(Object ref1, Object ref2)
    {
        int[] dims = new int[2];
        int[] min = new int[2];
        
        getDimensions(ref1, min);
        int rows = Math.max(0, min[0]);
        int cols = Math.max(0, min[1]);
        
        getDimensions(ref2, min);
        
        dims[0] = Math.max(rows, min[0]);
        dims[1] = Math.max(cols, min[1]);
        
        return (Object[][]) Array.newInstance(Object.class, dims);
    }
    
    /**
     * Writes rows into dims[0] and columns into dims[1]. Anything that is not a non-ReferenceToken
     * range, ArrayValue, TypeTracker or 2-D array counts as 1×1, including a ReferenceToken range.
     * Arrays must have at least one row.
     */
    private static void getDimensions(Object value, int[] dims)
    {
        if (value instanceof CellRange && !(value instanceof ReferenceToken))
        {
            CellRange ref = (CellRange) value;
            dims[0] = ref.getRowCount();
            dims[1] = ref.getColCount();
        }
        else if (value instanceof ArrayValue)
        {
            ArrayValue arr = ((ArrayValue) value);
            dims[0] = arr.getRows();
            dims[1] = arr.getCols();
        }
        else if (value instanceof TypeTracker)
        {
            Object[][] values = ((TypeTracker) value).values;
            dims[0] = values.length;
            dims[1] = values[0].length;
        }
        else if (value instanceof Object[][])
        {
            Object[][] values = ((Object[][]) value);
            dims[0] = values.length;
            dims[1] = values[0].length;
        }
        else
        {
            dims[0] = 1;
            dims[1] = 1;
        }
    }
    
    /**
     * Wraps a range as an ArrayValue bound to its sheet: the owner sheet for a plain range, or the
     * sheet found by getReferenceTarget for a SheetCellRange. A ReferenceToken, a SheetCellRange
     * whose cellIndex and baseIndex differ, or a failed lookup yields an ArrayValue holding the
     * error code and the range instead.
     */
    public static final ArrayValue resolveReference(Workbook document, int ownerSheet, CellRange ref)
    {
        if (ref instanceof ReferenceToken)
        {
            return new ArrayValue((byte) 3, ref);
        }
        
        SpreadsheetSheet base;
        if (ref instanceof SheetCellRange)
        {
            SheetCellRange scr = (SheetCellRange) ref;
            
            if (scr.cellIndex != scr.baseIndex)
            {
                return new ArrayValue((byte) 3, ref);
            }
            
            try
            {
                base = getReferenceTarget(document, ((SheetCellRange) ref).getSheetIndex(), (SheetCellRange) ref);
            }
            catch (FunctionException fe)
            {
                return new ArrayValue(fe.m_error, ref);
            }
        }
        else
        {
            base = document.getSheet(ownerSheet);
        }
        
        return new ArrayValue(base, ref);
    }
    
    /**
     * Resolves sheets the same way as resolveReference, but a region is first reduced to its
     * single area, and errors become an ArrayValue that wraps an ErrorValue. A 2-D array is
     * wrapped directly, and any other value is wrapped as it is.
     */
    private static ArrayValue evaluateToResult(Workbook document, int ownerSheet, Object value)
    {
        if (value instanceof CVRegion)
        {
            CVRegion refs = (CVRegion) value;
            if (refs.countVisible() != refs.getAreaCount())
            {
                return new ArrayValue(new ErrorValue((byte) 3));
            }
            
            if (refs.countVisible() != 1)
            {
                return new ArrayValue(new ErrorValue((byte) 2));
            }
            
            value = refs.getArea(0);
        }
        
        if (value instanceof CellRange)
        {
            if (value instanceof ReferenceToken)
            {
                return new ArrayValue(new ErrorValue((byte) 3));
            }
            
            SpreadsheetSheet base;
            CellRange ref = (CellRange) value;
            
            if (ref instanceof SheetCellRange)
            {
                SheetCellRange scr = (SheetCellRange) ref;
                
                if (scr.cellIndex != scr.baseIndex)
                {
                    return new ArrayValue(new ErrorValue((byte) 3));
                }
                
                try
                {
                    base = getReferenceTarget(document, ((SheetCellRange) ref).getSheetIndex(), (SheetCellRange) ref);
                }
                catch (FunctionException fe)
                {
                    return new ArrayValue(new ErrorValue(fe.m_error));
                }
            }
            else
            {
                base = document.getSheet(ownerSheet);
            }
            
            return new ArrayValue(base, ref);
        }
        
        if (value instanceof Object[][])
        {
            return new ArrayValue((Object[][]) value);
        }
        
        return new ArrayValue(value);
    }
    
    /**
     * Picks the one element at offset (startRow, startCol) from an operand. For a range, the
     * offset is added only along a dimension longer than 1, so a single row or column is
     * broadcast; e.g. rows 5 to 9 with startRow 2 read row 7, while startRow 5 gives 10, which is
     * past 9, and so error 6. Scalars pass through unchanged.
     */
    public static final Object getValueAt(Workbook document, int ownerSheet, Object value, int startRow, int startCol)
    {
        if (value instanceof CVRegion)
        {
            CVRegion refs = (CVRegion) value;
            if (refs.countVisible() != refs.getAreaCount())
            {
                return new ErrorValue((byte) 3);
            }
            
            if (refs.countVisible() != 1)
            {
                return new ErrorValue((byte) 2);
            }
            
            value = refs.getArea(0);
        }
        
        if (value instanceof CellRange)
        {
            if (value instanceof ReferenceToken)
            {
                return new ErrorValue((byte) 3);
            }
            
            CellRange ref = (CellRange) value;
            boolean sheetRef = ref instanceof SheetCellRange;
            
            if (sheetRef)
            {
                SheetCellRange scr = (SheetCellRange) ref;
                
                if (scr.cellIndex != scr.baseIndex)
                {
                    return new ErrorValue((byte) 3);
                }
            }
            
            int row = ref.firstRow;
            int col = ref.firstCol;
            
            if (ref.getRowCount() > 1)
            {
                row += startRow;
                if (row > ref.lastRow)
                {
                    return new ErrorValue((byte) 6);
                }
            }
            
            if (ref.getColCount() > 1)
            {
                col += startCol;
                if (col > ref.lastCol)
                {
                    return new ErrorValue((byte) 6);
                }
            }
            
            SpreadsheetSheet base;
            if (sheetRef)
            {
                try
                {
                    base = getReferenceTarget(document, ((SheetCellRange) value).getSheetIndex(), (SheetCellRange) value);
                }
                catch (FunctionException fe)
                {
                    return new ErrorValue(fe.m_error);
                }
            }
            else
            {
                base = document.getSheet(ownerSheet);
            }
            
            // A null sheet gives error 3 rather than failing on the getValue call.
            if (base == null)
            {
                return new ErrorValue((byte) 3);
            }
            
            return base.getValue(row, col);
        }
        
        if (value instanceof Object[][])
        {
            Object[][] arrValue = (Object[][]) value;
            int row = startRow;
            int col = startCol;
            
            // A one-row array ignores startRow; otherwise startRow must be below the row count or
            // error 6 results. Columns follow the same rule using the first row's length.
            if (arrValue.length == 1)
            {
                row = 0;
            }
            else if (row >= arrValue.length)
            {
                return new ErrorValue((byte) 6);
            }
            
            if (arrValue[0].length == 1)
            {
                col = 0;
            }
            else if (col >= arrValue[0].length)
            {
                return new ErrorValue((byte) 6);
            }
            
            return arrValue[row][col];
        }
        
        return value;
    }
    
    /**
     * Same as getValueAt, except that when a range has more than one column from the chosen column
     * through lastCol, those cells on the chosen row come back as an Object[]. Example: columns 2
     * to 6 with startCol 1 start at column 3 and return 4 values for columns 3 to 6, while a
     * chosen column equal to lastCol returns a single cell value.
     */
    public static final Object getValuesAt(Workbook document, int ownerSheet, Object value, int startRow, int startCol)
    {
        if (value instanceof CVRegion)
        {
            CVRegion refs = (CVRegion) value;
            if (refs.countVisible() != refs.getAreaCount())
            {
                return new ErrorValue((byte) 3);
            }
            
            if (refs.countVisible() != 1)
            {
                return new ErrorValue((byte) 2);
            }
            
            value = refs.getArea(0);
        }
        
        if (value instanceof CellRange)
        {
            if (value instanceof ReferenceToken)
            {
                return new ErrorValue((byte) 3);
            }
            
            CellRange ref = (CellRange) value;
            boolean sheetRef = ref instanceof SheetCellRange;
            
            if (sheetRef)
            {
                SheetCellRange scr = (SheetCellRange) ref;
                
                if (scr.cellIndex != scr.baseIndex)
                {
                    return new ErrorValue((byte) 3);
                }
            }
            
            int row = ref.firstRow;
            int col = ref.firstCol;
            
            if (ref.getRowCount() > 1)
            {
                row += startRow;
                if (row > ref.lastRow)
                {
                    return new ErrorValue((byte) 6);
                }
            }
            
            if (ref.getColCount() > 1)
            {
                col += startCol;
                if (col > ref.lastCol)
                {
                    return new ErrorValue((byte) 6);
                }
            }
            
            SpreadsheetSheet base;
            if (sheetRef)
            {
                try
                {
                    base = getReferenceTarget(document, ((SheetCellRange) value).getSheetIndex(), (SheetCellRange) value);
                }
                catch (FunctionException fe)
                {
                    return new ErrorValue(fe.m_error);
                }
            }
            else
            {
                base = document.getSheet(ownerSheet);
            }
            
            if (base == null)
            {
                return new ErrorValue((byte) 3);
            }
            
            if ((ref.lastCol - col) + 1 > 1)
            {
                int count = (ref.lastCol - col) + 1;
                Object[] values = new Object[count];
                int k = 0;
                
                while (col <= ref.lastCol)
                {
                    values[k] = base.getValue(row, col);
                    ++col;
                    ++k;
                }
                
                return values;
            }
            
            return base.getValue(row, col);
        }
        
        if (value instanceof Object[][])
        {
            Object[][] arrValue = (Object[][]) value;
            int row = startRow;
            int col = startCol;
            
            if (arrValue.length == 1)
            {
                row = 0;
            }
            else if (row >= arrValue.length)
            {
                return new ErrorValue((byte) 6);
            }
            
            if (arrValue[0].length == 1)
            {
                col = 0;
            }
            else if (col >= arrValue[0].length)
            {
                return new ErrorValue((byte) 6);
            }
            
            return arrValue[row][col];
        }
        
        return value;
    }
    
    /**
     * Reduces an operand to one cell value. A single cell is read directly. A one-row range uses
     * startCol and a one-column range uses startRow, and here these are absolute positions that
     * the range must contain, unlike the offsets in getValueAt. Example: row 4, columns 2 to 6
     * with startCol 3 reads (4,3), while startCol 8 gives error 2. A range with several rows and
     * columns is also error 2.
     */
    public static final Object dereferenceValue(Workbook document, int ownerSheet, Object ref, int startRow, int startCol)
    {
        while (true)
        {
            if (ref instanceof CVRegion)
            {
                CVRegion refs = (CVRegion) ref;
                if (refs.countVisible() != refs.getAreaCount())
                {
                    return new ErrorValue((byte) 3);
                }
                
                if (refs.countVisible() != 1)
                {
                    return new ErrorValue((byte) 2);
                }
                
                ref = refs.getArea(0);
            }
            
            if (ref instanceof CellRange)
            {
                if (ref instanceof ReferenceToken)
                {
                    return new ErrorValue((byte) 3);
                }
                
                CellRange r = (CellRange) ref;
                boolean sheetRef = r instanceof SheetCellRange;
                
                if (sheetRef)
                {
                    SheetCellRange scr = (SheetCellRange) r;
                    
                    if (scr.cellIndex != scr.baseIndex)
                    {
                        return new ErrorValue((byte) 3);
                    }
                }
                
                int row;
                int col;
                
                if (r.isSingleCell())
                {
                    row = r.firstRow;
                    col = r.firstCol;
                }
                else if (r.getRowCount() == 1 && r.getColCount() > 1)
                {
                    if (!r.containsCol(startCol))
                    {
                        return new ErrorValue((byte) 2);
                    }
                    
                    row = r.firstRow;
                    col = startCol;
                }
                else if (r.getRowCount() > 1 && r.getColCount() == 1)
                {
                    if (!r.containsRow(startRow))
                    {
                        return new ErrorValue((byte) 2);
                    }
                    
                    row = startRow;
                    col = r.firstCol;
                }
                else
                {
                    return new ErrorValue((byte) 2);
                }
                
                SpreadsheetSheet testSheet;
                if (sheetRef)
                {
                    try
                    {
                        testSheet = getReferenceTarget(document, ((SheetCellRange) ref).getSheetIndex(), r);
                    }
                    catch (FunctionException fe)
                    {
                        return new ErrorValue(fe.m_error);
                    }
                }
                else
                {
                    testSheet = document.getSheet(ownerSheet);
                }
                
                if (testSheet == null)
                {
                    return new ErrorValue((byte) 3);
                }
                
                return testSheet.getValue(row, col);
            }
            
            // For a 2-D array only the top-left element is taken, whatever the offset, so the
            // array must have at least one row and one column.
            if (ref instanceof Object[][])
            {
                Object[][] arrValue = (Object[][]) ref;
                return arrValue[0][0];
            }
            
            if (!(ref instanceof DefinedName))
            {
                break;
            }
            
            // The name's cached value replaces ref, and a region is collapsed as above. The loop
            // then re-examines the result, so a name whose value is another name is followed until
            // a non-name is reached.
            ref = ((DefinedName) ref).cachedValue;
            
            if (ref instanceof CVRegion)
            {
                CVRegion refs = (CVRegion) ref;
                if (refs.countVisible() != refs.getAreaCount())
                {
                    return new ErrorValue((byte) 3);
                }
                if (refs.countVisible() != 1)
                {
                    return new ErrorValue((byte) 2);
                }
                
                ref = refs.getArea(0);
            }
        }
        
        return ref;
    }
    
    /**
     * Finds the sheet behind an extern sheet index, throwing error 3 when the entry spans more
     * than one sheet. A linked supporting book returns its item directly, skipping the null check
     * below. Otherwise, when the workbook info holds a positive "Integer loadSupbook" value, the
     * sheet is rebuilt through the registry's loadFilter and buildItem, with the flag true only
     * when that value is 1. A null sheet at the end throws error 3.
     */
    public static final SpreadsheetSheet getReferenceTarget(Workbook document, int externIndex, CellRange ref) throws FunctionException
    {
        ExternSheetEntry info = document.evaluator.getExternSheet(externIndex);
        
        if (info.firstSheet != info.lastSheet)
        {
            throw new FunctionException((byte) 3);
        }
        
        FilterRegistry fd = document.refSystem;
        
        ExternalBook book = (ExternalBook) fd.get(info.supBookIndex);
        SpreadsheetSheet base = book.getItem(info.firstSheet, document);
        
        if (book.linked)
        {
            return base;
        }
        
        WorkbookContext dlp = document.getDocumentInfo();
        if (dlp != null)
        {
            int loadListNextLevel = dlp.getInt("Integer loadSupbook", 0);
            if (loadListNextLevel > 0)
            {
                boolean prevLevelContains = loadListNextLevel <= 1;
                
                base = fd.buildItem(book, fd.loadFilter(book, info.supBookIndex, prevLevelContains), info.firstSheet, ref);
            }
        }
        
        if (base == null)
        {
            throw new FunctionException((byte) 3);
        }
        
        return base;
    }
    
    /**
     * TypeTracker values and 2-D arrays are returned without copying, so changes to the result
     * affect the source; any other value becomes a 1×1 array.
     */
    public static final Object[][] toArray(Object value)
    {
        if (value instanceof TypeTracker)
        {
            return ((TypeTracker) value).values;
        }
        
        if (value instanceof Object[][])
        {
            return (Object[][]) value;
        }
        
        return new Object[][] { { value } };
    }
    
    /**
     * An existing ArrayValue is returned unchanged; otherwise the value is wrapped, with a
     * TypeTracker unwrapped to its 2-D values first.
     */
    public static final ArrayValue toResult(Object value)
    {
        if (value instanceof ArrayValue)
        {
            return (ArrayValue) value;
        }
        
        if (value instanceof TypeTracker)
        {
            return new ArrayValue(((TypeTracker) value).values);
        }
        
        if (value instanceof Object[][])
        {
            return new ArrayValue((Object[][]) value);
        }
        
        return new ArrayValue(value);
    }
    
    public static final Object getArrayElement(Object[][] value, int startRow, int startCol)
    {
        // A length-1 dimension always reads index 0, so a 1×3 array with startRow 5 and startCol 2
        // reads [0][2]. There is no bounds check as in getValueAt, so an offset outside the array
        // throws ArrayIndexOutOfBoundsException.
        int row = value.length == 1 ? 0 : startRow;
        int col = value[0].length == 1 ? 0 : startCol;
        
        return value[row][col];
    }
    
    public static final Object getResultElement(ArrayValue value, int startRow, int startCol)
    {
        // Same broadcasting rule as getArrayElement, using the ArrayValue's row and column counts.
        int row = (value.getRows() == 1) ? 0 : startRow;
        int col = (value.getCols() == 1) ? 0 : startCol;
        
        return value.getElement(row, col);
    }
    
    /**
     * Unless the requester is 32, a 1×1 TypeTracker collapses to its only element. A
     * VolatileValue, whether the original or the collapsed element, then takes the requester as
     * its token id when its id is 0 or it is dirty. The same object is returned, now possibly
     * modified.
     */
    public static final Object normalizeValue(Object value, byte requester)
    {
        if (value instanceof TypeTracker && requester != 32)
        {
            TypeTracker tt = (TypeTracker) value;
            Object[][] tempValues = tt.values;
            
            if (tempValues.length == 1 && tempValues[0].length == 1)
            {
                value = tempValues[0][0];
            }
        }
        
        if (value instanceof VolatileValue)
        {
            VolatileValue volVal = (VolatileValue) value;
            
            if (volVal.getTokenId() == 0 || volVal.isDirty())
            {
                volVal.applyTokenId(requester);
            }
        }
        
        return value;
    }
    
    public static final boolean isArrayMode(byte mode)
    {
        // Only the 0x60 bits are compared, so 0x61 is still array mode; reference mode below needs
        // exactly 0x40 among those bits, and a value such as 0x20 is neither mode.
        return (mode & 0x60) == 96;
    }
    
    private static boolean isReferenceMode(byte mode)
    {
        return (mode & 0x60) == 64;
    }
    
    /**
     * Rethrows any Throwable without wrapping it; the unchecked cast to T lets a checked exception
     * leave methods that do not declare it. The RuntimeException return type lets callers write
     * throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
