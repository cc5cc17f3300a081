/*
 * Averages the numeric cells of an average range whose paired cells in a criteria range meet one
 * condition. evaluate validates the first argument and fits the optional average range to the
 * criteria range's shape. It then splits the criterion into an operator and an operand and
 * branches on the operand's type: an empty string, a number, a boolean, text, or a reference
 * token's text. The boolean and text cases go to helper scans. Every scan resolves sheets through
 * resolveSheetIndex, pairs each criteria cell with the average cell at the same offset, and sums
 * only numeric average cells. No match gives error code 1, and a non-finite average becomes error
 * code 5.
 */
package com.tf.spreadsheet.doc.func.extended.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.CellFormatRun;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.CriteriaUtil;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * To calculate an average value that depends on a criterion (condition).
 */
public class AVERAGEIF extends BaseFunction {
    /** AVERAGEIF: range criteria [average_range] */
    private static final int[] argumentTypes = new int[] {
        3, 1, 3
    };

    public AVERAGEIF() {
        defaultType = 1;
        argIndex = 51;
        paramCount = 30;
    }

    /**
     * Returns the shared static array itself, so a caller that changed its contents would change
     * it for every instance.
     */
    @Override
    public final int[] getArgumentTypes() {
        return argumentTypes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object evaluate(Workbook book, Object[] args, int sheetIndex, int cellRow, int cellCol,
            int outputRow, int outputCol, byte type, boolean splitResult) {
        // Stays null when the parsed operand is none of the handled types, and in that case
        // evaluate returns null.
        Object result = null;

        try {
            // test the reference type arguments
            if (args[0] instanceof CellRange) {
                // A first argument that is a CellRange but also a ReferenceToken gets error code
                // 3, and anything that is not a CellRange gets error code 2.
                if (args[0] instanceof ReferenceToken) {
                    return new ErrorValue((byte) 3);
                }
            } else {
                return new ErrorValue((byte) 2);
            }

            // get the arguments;
            // args[2]: in the case of no average_range argument,
            // workRange and averageRange are same CellRange.
            CellRange workRange = (CellRange) args[0];
            Object criteria = args[1];
            // Defaults to workRange, so the two-argument form averages the criteria cells
            // themselves.
            CellRange averageRange = workRange;

            if (args.length == 3) {
                if (!(args[0] instanceof CellRange)) {
                    return new ErrorValue((byte) 2);
                }
                if (args[0] instanceof ReferenceToken) {
                    return new ErrorValue((byte) 3);
                }
                // The setLastRow and setLastCol calls below change this CellRange object in place
                // and keep its top-left corner. For example, a 5-row criteria range and an average
                // range whose first row is 3 give lastRow 3 + 5 - 1 = 7.
                averageRange = (CellRange)args[2];
                // if average_range does not have the same shape as range,
                // average_range is adjusted to the shape of range.
                if (workRange.getRowCount() != averageRange.getRowCount())
                    averageRange.setLastRow(averageRange.firstRow+workRange.getRowCount()-1);
                if (workRange.getColCount() != averageRange.getColCount())
                    averageRange.setLastCol(averageRange.firstCol+workRange.getColCount()-1);
            }

            // check the case sensitivity
            boolean isCaseSensitive = book.getSettings().isCaseSensitive();

            //split criteria
            Object[] temp = CriteriaUtil.splitOperator(criteria);
            // Index 0 of splitOperator's result is cast to Integer and index 1 is the operand. A
            // ClassCastException here ends in the Throwable catch as error code 2.
            Integer operator = (Integer) temp[0];
            Object value = temp[1];

            // An empty operand takes its own path. That path returns its own average, or error 1
            // when nothing matches, directly, so it never reaches the infinity/NaN check further
            // down.
            if(value instanceof String) {
	            if(value.equals("")) {
	            	
	            	int workSheetIndex = resolveSheetIndex(sheetIndex, workRange);
	                SpreadsheetSheet workSheet = book.getSheet(workSheetIndex);
	                int firstRow = workRange.firstRow;
	                int lastRow = workRange.lastRow;
	                int firstCol = workRange.firstCol;
	                int lastRowIndex = workSheet.getLastRowIndex();
	                if(lastRow > lastRowIndex) {
	                    lastRow = lastRowIndex;
	                }
					int averageSheetIndex  = resolveSheetIndex(sheetIndex, averageRange);
					if (workSheetIndex == -1 || averageSheetIndex == -1)
	                    throw new FunctionException((byte) 2);
					int lastCol = workRange.lastCol;
	                SpreadsheetSheet averageSheet = book.getSheet(averageSheetIndex);
	    			double average = 0;
	    			double count = 0;
	    			int averageStartRow = averageRange.firstRow;
	    			int averageStartCol = averageRange.firstCol;
	    			// Rows past the average sheet's last row index are never visited.
	    			int averageLastRow = Math.min(averageRange.lastRow, averageSheet.getLastRowIndex());
	    			
	                // This scan is driven by the average range, not the criteria range. It counts
	                // a numeric average cell only when the criteria cell at the same offset is
	                // blank.
	                for (int row = averageStartRow; row <= averageLastRow; row++) {
	                    // A null row record means the row holds no cells, so it is skipped.
	                    // Columns stop at the smaller of the range's last column and the record's
	                    // last index.
	                    CellFormatRun rowRecord = averageSheet.getCell(row);
	                    if (rowRecord != null) {
	                        int last = Math.min(averageRange.lastCol, rowRecord.getLastIndex());
	                        for (int col = averageStartCol; col <= last; col++) {
	                        	CellValue cva = averageSheet.getCellValue(row, col);
	                        	// Maps an average cell back to its criteria cell. With the average
	                        	// range at (10, 3) and the criteria range at (2, 0), the average
	                        	// cell (12, 4) checks the criteria cell (4, 1).
	                        	if (workSheet.isBlankCell(row - averageStartRow + firstRow, col - averageStartCol + firstCol)){
	                        		if (cva.isNumeric()){
	                        			average = average + cva.getDoubleValue();
	                        			count = count + 1;
	                        		}
	                        	} 	
	                        }
	                    }
	                }
					if (count > 0) {
						return new Double(average/count);
					}
					return new ErrorValue((byte) 1);
	            }
            	else {
            		// Non-empty strings go through parseCriterion with the workbook's
            		// case-sensitivity setting. The type of its result picks the branch below.
            		value = CriteriaUtil.parseCriterion(book, isCaseSensitive, (String)value);
            	}
            }
            
            // Number operand: each numeric criteria cell is compared with num using op through
            // matchNumber, without a helper method.
            if (value instanceof Number) {
            	
                double num = ((Number) value).doubleValue();
                int op = operator.intValue();
                
                int workSheetIndex = resolveSheetIndex(sheetIndex, workRange);
                SpreadsheetSheet workSheet = book.getSheet(workSheetIndex);
                
                int firstRow = workRange.firstRow;
                int lastRow = workRange.lastRow;
                int firstCol = workRange.firstCol;
                
                int lastRowIndex = workSheet.getLastRowIndex();
                // Clips the scan to used rows. For example, a range over rows 0 to 9999 on a sheet
                // whose last row index is 40 scans only rows 0 to 40.
                if(lastRow > lastRowIndex) {
                    lastRow = lastRowIndex;
                }
                
                int averageSheetIndex  = resolveSheetIndex(sheetIndex, averageRange);
				int averageStartRow = averageRange.firstRow;
				int averageStartCol = averageRange.firstCol;
				
                // A -1 index comes from a SheetCellRange spanning more than one sheet. It is
                // thrown as code 2 and turned into an ErrorValue by the catch below.
                if (workSheetIndex == -1 || averageSheetIndex == -1)
                    throw new FunctionException((byte) 2);

                int lastCol = workRange.lastCol;
                SpreadsheetSheet averageSheet = book.getSheet(averageSheetIndex);
    			double average = 0;
    			double count = 0;

                for (int i = firstRow; i <= lastRow; i++) {
                    CellFormatRun rowRecord = workSheet.getCell(i);
                    if (rowRecord != null) {
                        // For example, lastCol 10 with a row record whose last index is 4 scans
                        // only up to column 4 in that row.
                        int last = Math.min(lastCol, rowRecord.getLastIndex());
                        for (int j = firstCol; j <= last; j++) {
                        	
                            CellValue cv = workSheet.getCellValue(i, j);
                        	
                        	// k and l put the average cell at the same row and column offset from
                        	// averageRange's top-left that the criteria cell has from workRange's.
                        	int k = i - firstRow + averageStartRow;
							int l = j - firstCol + averageStartCol;
							
							CellValue cva = averageSheet.getCellValue(k, l);
                            
                            // Both cells must be numeric. A non-numeric criteria cell can never
                            // match, and a non-numeric average cell has nothing to add.
                            if (!cv.isNumeric()){
                            	continue;
                            }
							if (!cva.isNumeric()){
								continue;
							}
							// match
							if (CriteriaUtil.matchNumber(((Double)cv.getValue(book)).doubleValue(), op, num)) {
                                average = average + cva.getDoubleValue();
                                count = count + 1;
                            }
                        }
                    }
                }
                
                // For example, matched average values 4 and 6 give 10 / 2 = 5.0.
                if ( count > 0 ) {
                	result = new Double(average/count);
                } else {
                	result = new ErrorValue((byte) 1);
                }

            }
            else if(value instanceof Boolean) {
                boolean b = ((Boolean) value).booleanValue();
                // The operator is passed as its int value. The boolean helper compares only
                // boolean criteria cells.
                result = averageIfBoolean(book,sheetIndex, workRange, averageRange, b, operator.intValue());
            }
            else if(value instanceof String) {
				String str = (String) value;
				result = averageIfText(book,sheetIndex, workRange, averageRange, str, operator.intValue());
			}
			else if(value instanceof ReferenceToken) {
				ReferenceToken refToken = (ReferenceToken) value;
				String str = refToken.getText();
				result = averageIfText(book,sheetIndex, workRange, averageRange, str, operator.intValue());
			}
            // Only Double results are checked here, so ErrorValue results pass through unchanged.
            // An infinite or NaN average is rethrown as code 5 and converted by the catch below.
            if (result instanceof Double) {
				double d = ((Double)result).doubleValue();
				if (Double.isInfinite(d) || Double.isNaN(d)) {
					throw new FunctionException((byte) 5);
				}	
            }
        } catch (FunctionException e){
            // Covers codes thrown directly in evaluate and those propagated from the helper scans.
            result = new ErrorValue(e.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            // Any other failure, such as a bad cast of an argument, is logged at debug level and
            // reported as error code 2.
            result = new ErrorValue((byte) 2);
        }
        return result;
    }
    
    /**
     * Returns the SheetCellRange's own sheet index when cellIndex equals baseIndex, and -1 when
     * they differ. Any other CellRange falls back to refIndex. Callers must test for -1 before
     * using the result.
     */
    private static int resolveSheetIndex(int refIndex, CellRange workRange) {
        if ( workRange instanceof SheetCellRange) {
            SheetCellRange sheetCellRange = (SheetCellRange) workRange;
            // this function does not support a multiple sheet-range.
            // so cellIndex and baseIndex must be same.
            // otherwise, return no result.
            if ( sheetCellRange.cellIndex != sheetCellRange.baseIndex)
                return -1;
            return sheetCellRange.cellIndex;
        }
        return refIndex;
    }
    
    /**
     * Same scan as the number branch, but only text criteria cells are considered. matchText
     * receives the cell's text, the operator, the criterion string and the CellValue itself.
     */
    private Object averageIfText(Workbook book, int sheetIndex, CellRange workRange, CellRange averageRange, String value, int operator) throws FunctionException {
        // get the matched cells for AVERAGEIF
        Object result = null;
        final int workSheetIndex = resolveSheetIndex(sheetIndex, workRange);
        SpreadsheetSheet workSheet = book.getSheet(workSheetIndex);
        
        int firstRow = workRange.firstRow;
        int lastRow = workRange.lastRow;
        int firstCol = workRange.firstCol;
        
        int lastRowIndex = workSheet.getLastRowIndex();
        if(lastRow > lastRowIndex) {
            lastRow = lastRowIndex;
        }
        
        int averageSheetIndex = resolveSheetIndex(sheetIndex, averageRange);
		int averageStartRow = averageRange.firstRow;
		int averageStartCol = averageRange.firstCol;
        if (workSheetIndex == -1 || averageSheetIndex == -1)
            throw new FunctionException((byte) 2);

        int lastCol = workRange.lastCol;
        SpreadsheetSheet averageSheet = book.getSheet(averageSheetIndex);
		double average = 0;
		double count = 0;
		
        for (int row = firstRow; row <= lastRow; row++) {
            CellFormatRun rowRecord = workSheet.getCell(row);
            if (rowRecord != null) {
                int last = Math.min(lastCol, rowRecord.getLastIndex());
                for (int col = firstCol; col <= last; col++) {
                    CellValue cv = workSheet.getCellValue(row, col);
                    int r = row - firstRow + averageStartRow;
					int c = col - firstCol + averageStartCol;
					CellValue cva = averageSheet.getCellValue(r, c);
					
                    if (!cv.isText()){
                    	continue;
                    }
					if (!cva.isNumeric()){
						continue;
					}
					// match
					if (CriteriaUtil.matchText(cv.getText(book), operator, value, cv )){
                        average = average + cva.getDoubleValue();
                        count = count + 1;
                    }
                }
            }
        }
        if ( count > 0) {
        	result = new Double(average/count);
        } else {
        	result = new ErrorValue((byte) 1);
        }
        return result;
    }
    
    /**
     * Considers only criteria cells holding errors. A cell matches only when operator is 0 and its
     * error code equals value, so any other operator matches nothing and gives error code 1.
     */
    private Object averageIfErrorCode(Workbook book, int sheetIndex, CellRange workRange, CellRange averageRange, byte value, int operator) throws FunctionException {
        // get the matched cells for AVERAGEIF
        Object result = null;
        final int workSheetIndex = resolveSheetIndex(sheetIndex, workRange);
        SpreadsheetSheet workSheet = book.getSheet(workSheetIndex);
        
        int firstRow = workRange.firstRow;
        int lastRow = workRange.lastRow;
        int firstCol = workRange.firstCol;
        
        int lastRowIndex = workSheet.getLastRowIndex();
        if(lastRow > lastRowIndex) {
            lastRow = lastRowIndex;
        }
        
        int averageSheetIndex  = resolveSheetIndex(sheetIndex, averageRange);
		int averageStartRow = averageRange.firstRow;
		int averageStartCol = averageRange.firstCol;
        if (workSheetIndex == -1 || averageSheetIndex == -1)
            throw new FunctionException((byte) 2);

        int lastCol = workRange.lastCol;
        SpreadsheetSheet averageSheet = book.getSheet(averageSheetIndex);
		double average = 0;
		double count = 0;

        for (int row = firstRow; row <= lastRow; row++) {
            CellFormatRun rowRecord = workSheet.getCell(row);
            if (rowRecord != null) {
                int last = Math.min(lastCol, rowRecord.getLastIndex());
                for (int col = firstCol; col <= last; col++) {
                    CellValue cv = workSheet.getCellValue(row, col);
                	int r = row - firstRow + averageStartRow;
					int c = col - firstCol + averageStartCol;
					CellValue cva = averageSheet.getCellValue(r, c);
                            
                    if (!cv.isError()){
                    	continue;
                    }
					if (!cva.isNumeric()){
						continue;
					}
					// match (only the equality operator applies to error codes)
					if( operator == 0 && cv.getErrorCode() == value) {
                        average = average + cva.getDoubleValue();
                        count = count + 1;
                    }
                }
            }
        }
        if ( count > 0) {
        	result = new Double(average/count);
        } else {
        	result = new ErrorValue((byte) 1);
        }
        return result;
    }
    
    /**
     * Same scan as the text helper, but only boolean criteria cells are compared, through
     * matchBoolean.
     */
    private Object averageIfBoolean(Workbook book, int sheetIndex, CellRange workRange, CellRange averageRange, boolean value, int operator) throws FunctionException {
        // get the matched cells for AVERAGEIF
        Object result = null;
        final int workSheetIndex = resolveSheetIndex(sheetIndex, workRange);
        SpreadsheetSheet workSheet = book.getSheet(workSheetIndex);
        
        int firstRow = workRange.firstRow;
        int lastRow = workRange.lastRow;
        int firstCol = workRange.firstCol;
        
        int lastRowIndex = workSheet.getLastRowIndex();
        if(lastRow > lastRowIndex) {
            lastRow = lastRowIndex;
        }
        
        int averageSheetIndex  = resolveSheetIndex(sheetIndex, averageRange);
		int averageStartRow = averageRange.firstRow;
		int averageStartCol = averageRange.firstCol;
        if (workSheetIndex == -1 || averageSheetIndex == -1)
            throw new FunctionException((byte) 2);

        int lastCol = workRange.lastCol;
        SpreadsheetSheet averageSheet = book.getSheet(averageSheetIndex);
		double average = 0;
		double count = 0;

        for (int row = firstRow; row <= lastRow; row++) {
            CellFormatRun rowRecord = workSheet.getCell(row);
            if (rowRecord != null) {
                int last = Math.min(lastCol, rowRecord.getLastIndex());
                for (int col = firstCol; col <= last; col++) {
                    CellValue cv = workSheet.getCellValue(row, col);
					int r = row - firstRow + averageStartRow;
					int c = col - firstCol + averageStartCol;
					CellValue cva = averageSheet.getCellValue(r, c);
                            
                    if (!cv.isBoolean()){
                    	continue;
                    }
					if (!cva.isNumeric()){
						continue;
					}
					// match
					if( CriteriaUtil.matchBoolean(cv.getBooleanValue(), operator, value) )  {
                        average = average + cva.getDoubleValue();
                        count = count + 1;
                    }
                }
            }
        }
        if ( count > 0) {
        	result = new Double(average/count);
        } else {
        	result = new ErrorValue((byte) 1);
        }
        return result;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }
}
