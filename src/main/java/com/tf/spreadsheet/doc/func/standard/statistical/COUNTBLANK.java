/*
 * Counts empty-looking cells in one range, or in each range of a multi-range region, and returns
 * the total as a Double. evaluate picks the range shape, resolveRange maps each range to the sheet
 * it refers to, and countBlankCells splits the range at the sheet's firstCellIndex and
 * lastCellIndex rows. Rows outside that span are counted by area alone, while rows inside it are
 * read cell by cell. A FunctionException becomes an error value carrying its code, and any other
 * Throwable is logged and becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.ReferenceCell;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * Counts the number of blank cells in a range.
 */ 
public class COUNTBLANK extends BaseFunction {

	private static final int[] argTypes = new int[] { 3 };

    public COUNTBLANK() {
        super();
        argIndex = 39;
        defaultType = 1;
        paramCount = 26;
    }

    @Override
    public final int[] getArgumentTypes() {
    	return argTypes;
    }

    @Override
	protected final Object evaluate(Workbook wb, Object[] args, int i, int j, int k, int m, int l, byte mode, boolean flag) {
        try {
            int cnt;
            // A CVRegion can hold several ranges, and each is resolved to its own sheet, so a
            // region spanning sheets sums the counts from each.
            if (args[0] instanceof CVRegion) {
                cnt = 0;
                CVRegion cvregion = (CVRegion)args[0];
                for (int rangeIndex = 0; rangeIndex < cvregion.getRangeCount(); rangeIndex++) {
                    SpreadsheetSheet spreadsheetsheet = resolveRange(wb, cvregion.getRange(rangeIndex), i);
                    cnt += countBlankCells(spreadsheetsheet, cvregion.getRange(rangeIndex));
                }
            } else if ((args[0] instanceof CellRange) && (!(args[0] instanceof ReferenceToken))) {
                CellRange range = (CellRange) args[0];
                SpreadsheetSheet spreadsheetsheet = resolveRange(wb, range, i);
                cnt = countBlankCells(spreadsheetsheet, range);
            } else {
                return new ErrorValue((byte) 3);
            }
            return new Double(cnt);
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Returns a sheet for a cell range argument. 
     */
    private static SpreadsheetSheet resolveRange(Workbook wb, CellRange range, int defaultSheetIndex) throws FunctionException {
        // Dynamic test to see if the arg range holds sheet information
        boolean holdSheet = range instanceof SheetCellRange;
        SpreadsheetSheet sheet;
        if (holdSheet) {
            sheet = FormulaValues.getReferenceTarget(wb, ((SheetCellRange)range).getSheetIndex(), range);
        } else {
            // A range without sheet information is looked up on the sheet index that evaluate
            // passes in as its i parameter.
            sheet = wb.getSheet(defaultSheetIndex);
        }
        return sheet;
    }

    /**
     * Count the number of blank cells for the specified range.
     */
    private final int countBlankCells(SpreadsheetSheet sheet, CellRange tocount) {

        // figure out which ranges we are going to iterate over
        CellRange abovect = null;
        // Rows before firstCellIndex are counted as blank without being read, and a range that
        // reaches into the data rows is cut at firstCellIndex - 1. Example: rows 0..20 with data
        // rows 5..10 give an above part 0..4, a middle part 5..10 and a below part 11..20.
        if (tocount.firstRow < sheet.firstCellIndex()) {
            if (tocount.lastRow < sheet.firstCellIndex()) {
                abovect = tocount.copy();
            } else {
                abovect = new CellRange(true, tocount.firstRow, true, tocount.firstCol, true, sheet.firstCellIndex() - 1, true, tocount.lastCol);
            }
        }
        CellRange middlect = null;
        // The middle part is the overlap of the range with rows firstCellIndex..lastCellIndex, and
        // it stays null when the range lies wholly above or wholly below those rows.
        if (tocount.firstRow < sheet.firstCellIndex()) {
            if (tocount.lastRow >= sheet.firstCellIndex()) {
                if ((sheet.firstCellIndex() <= tocount.lastRow) && (tocount.lastRow <= sheet.lastCellIndex())) {
                    middlect = new CellRange(true, sheet.firstCellIndex(), true, tocount.firstCol, true, tocount.lastRow, true, tocount.lastCol);
                } else {
                    middlect = new CellRange(true, sheet.firstCellIndex(), true, tocount.firstCol, true, sheet.lastCellIndex(), true, tocount.lastCol);
                }
            }
        } else if ((sheet.firstCellIndex() <= tocount.firstRow) && (tocount.firstRow <= sheet.lastCellIndex())) {
            if (tocount.lastRow <= sheet.lastCellIndex()) {
                middlect = tocount.copy();
            } else {
                middlect = new CellRange(true, tocount.firstRow, true,  tocount.firstCol, true, sheet.lastCellIndex(), true, tocount.lastCol);
            }
        }  
        CellRange belowct = null;
        // A range that starts past the last data row is also caught by the above test when it
        // starts before the first row; otherwise it is counted whole as the below part.
        if ((tocount.firstRow <= sheet.lastCellIndex()) && (tocount.lastRow > sheet.lastCellIndex())) {
            // Covers the rows from lastCellIndex + 1 to the range's last row, which are counted by
            // area only.
            belowct = new CellRange(true, sheet.lastCellIndex() + 1, true, tocount.firstCol, true, tocount.lastRow, true, tocount.lastCol);
        } else if ((tocount.firstRow > sheet.lastCellIndex()) && (tocount.firstRow >= sheet.firstCellIndex())) {
            belowct = tocount.copy();
        }

        // now iterate over the ranges in pieces
        int i = 0; // count
        if (abovect == null) {
            i += 0;
        } else {
            // The area is rows times columns, so rows 0..4 over columns 0..2 add 15.
            i += ((abovect.getRowCount() * abovect.getColCount()));
        }
        if (middlect == null) {
            i += 0;
        } else {
            // Every cell in the middle part is fetched, so the cost grows with that part's area.
            for (int row = middlect.firstRow; row <= middlect.lastRow; row++) {
                for (int col = middlect.firstCol; col <= middlect.lastCol; col++) {
                    //sheet is called once here
                    CellValue cellval = sheet.getCell(row, col);                    
                    // A cell counts at once when it is empty or blank, and otherwise the checks
                    // below decide.
                    if ((cellval.isEmpty()) || cellval.isBlank()) {
                        i++;
                    } else {
                        boolean flag = false;
                        int tp = cellval.getType();
                        // For a type 2 cell that is a ReferenceCell, a display text of exactly one
                        // apostrophe counts the cell and sets flag, so the general check below
                        // cannot count it a second time.
                        if (tp == 2) { //when a string contains an apostrophe
                            Workbook wb = sheet.getWorkbook();
                            if (cellval instanceof ReferenceCell) {
                                String textdisplay = ((ReferenceCell)cellval).getDisplayText(wb);
                                char celltocount[] = textdisplay.toCharArray();
                                if ((celltocount.length == 1) && (('\'' == celltocount[0]))) {
                                    flag = true;
                                    i++;
                                }
                            }
                        }
                        // Any remaining cell counts only if it has a value and is of type 0 or -1,
                        // or is of type 2 with null or empty display text.
                        if (!flag && cellval.hasValue()) {
                            if ((tp == 0) || (tp == -1) || ((tp == 2) && ((cellval.getDisplayText(sheet.getWorkbook()) == null) || ((cellval.getDisplayText(sheet.getWorkbook())).equals("")))))  {
                                i++;
                            }
                        }
                    }
                }
            }
        }
        if (belowct == null) {
            i += 0;
        } else {
            i += ((belowct.getRowCount() * belowct.getColCount()));
        }
        // This is the sum of the above area, the counted middle cells and the below area.
        return i;        
    }

    @Override
    public final int getArgCount() {
        return 1;
    }

    @Override
    public final boolean isVolatile() {
        return true;
    }
}
