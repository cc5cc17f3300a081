/*
 * Selects the n highest or lowest numeric cells, or a percentage of them, from a rule's visible
 * ranges by reducing the selection to a single threshold. Either constructor copies the options
 * and calls compute. compute collects numeric cells into values and sorts a copy to pick the
 * threshold stored in result. evaluate only compares a cell's value with result: top rules match
 * values at or above it, and bottom rules match values at or below it. Ties at the threshold can
 * therefore select more than n cells.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.TokenList;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.func.FunctionException;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds top or bottom n or P% of cells from a range 
 */
public final class TopBottomRule extends Criteria {
    private SpreadsheetSheet sheet;
    /**
     * The threshold stays 0 until a selection succeeds, and keeps its last value when one fails.
     */
    private double result = 0;
    private boolean useCount;
    int column;
    boolean top;
    boolean percent;
    int count;
    private List<Double> values = new ArrayList<Double>();

    /**
     * Constructor
     */
    public TopBottomRule(SpreadsheetSheet containerObj, RuleOptions ttparams, int index){
        sheet = containerObj;
        top = ttparams.top;
        percent = ttparams.percent;
        count = ttparams.count;
        column = index;
        compute();
    }
    
    /**
     * Constructor
     */
    public TopBottomRule(SpreadsheetSheet containerObj, boolean top, boolean percent, int count, int index){
        sheet = containerObj;
        this.top = top;
        this.percent = percent;
        this.count = count;
        column = index;
        compute();
    }
    
    /**
     * Performs the actual query and caches the threshold value
     */
    private void compute(){
        TokenList visibleRefs;
        
        visibleRefs = sheet.objectModel.getRange(column);
        int sourceCount = 0;
        // values and sourceCount accumulate across ranges. The threshold is recomputed after each
        // range over everything gathered so far, so the pass after the last range decides result.
        for (int i=0; i < visibleRefs.countVisible(); i++){
            CellRange range = visibleRefs.getVisible(i);
            
            // Get the range contents
            for (int r=range.firstRow; r <= range.lastRow; ++r)
                for (int c=range.firstCol; c <= range.lastCol; ++c){
                    CellValue value = sheet.getCell(r, c);
                    if (!value.isNumeric())
                        continue;
                    sourceCount++;
                    double dNewValue = value.getNumericValue();
                    values.add(dNewValue);
                }
            
            List<Double> facValue = values;
            // Sorting below reorders this copy in place, leaving values in range order.
            double[] value = new double[facValue.size()];
            for (int p = 0; p < value.length; p++) {
            	value[p] = facValue.get(p).doubleValue();
            }
            
            if (percent){
                // Number of values selected by the percentage
                int countRound = (int)(count * (double)sourceCount / 100.0);
                // With a count of zero the rule falls back to the single extreme value: the
                // largest for top and the smallest for bottom.
                useCount = countRound > 0;
                if (top){
            		try {
                         if (useCount){
                             result = nthSmallest(value, countRound);	
                         }
                         else if (value.length > 0){
                             // First value of the descending sort
                             result = quickSortDesc(value, 0, value.length-1)[0];	
                         }
                 	} catch (FunctionException e) {
                 		e.printStackTrace();
                 	}
                }else{
                	try {
                         if (useCount){
                             result = nthLargest(value, countRound);
                         }
                         else if (value.length > 0){
                             // First value of the ascending sort
                             result = quickSortAsc(value, 0, value.length-1)[0];
                         }
                 	} catch (FunctionException e) {
                 		e.printStackTrace();
                 	}
                }
            }
            else{
                // A count larger than the data is capped at the value count. A count of 0 or an
                // empty range makes the lookup throw; the exception is caught and result is left
                // unchanged.
                int countRound = Math.min(count, sourceCount);
                if (top){
                    try {
                        result = nthSmallest(value, countRound);
    				} catch (FunctionException e) {
    					e.printStackTrace();
    				}
                }else{
                	try {
                        result = nthLargest(value, countRound);
    				} catch (FunctionException e) {
    					e.printStackTrace();
    				}
                }
            }
        }
    }
    /**
     * Returns the n-th element of a descending sort, which is the n-th largest value. For 5, 9, 3,
     * 7 and n 2 it gives 7, so a top-2 rule matches 7 and 9.
     */
    private double nthSmallest(double[] nums, int n) throws FunctionException {		
		// Rejects counts outside 1 to nums.length before indexing, so the access with n-1 stays
		// within the array.
		if (n <= 0 || nums.length == 0 || nums.length < n) {
			throw new FunctionException((byte) 5);
		}
		return quickSortDesc(nums, 0, nums.length-1)[n-1];
	}
    
    /**
     * Sorts array[p..r] ascending in place and returns the same array. The middle element is
     * swapped to p as the pivot, and smaller elements are gathered after it up to index i. The
     * pivot is then moved to i, and both sides are sorted recursively.
     */
    private double[] quickSortAsc(double array[], int p, int r) {
    	if (p < r) {
            int q = (p + r) >>> 1;
            double pivot = array[q];
            array[q] = array[p];
            array[p] = pivot;
            int i = p;
            
            for (int j = p + 1; j <= r; j++){
                if (array[j] < pivot){
                    i++;
                    double temp = array[i];
                    array[i] = array[j];
                    array[j] = temp;
                }
            }
 
            double temp = array[p];
            array[p] = array[i];
            array[i] = temp;
            quickSortAsc(array, p, i-1);
            i++;
            quickSortAsc(array, i, r);
        }
        return array;
 
    }
    
    /**
     * Returns the n-th element of an ascending sort, the n-th smallest value, which becomes the
     * threshold for bottom rules.
     */
    private double nthLargest(double[] nums, int n) throws FunctionException {		
		if (n <= 0 || nums.length == 0 || nums.length < n) {
			throw new FunctionException((byte) 5);
		}
		return quickSortAsc(nums, 0, nums.length-1)[n-1];
	}
    
    /**
     * Mirrors quickSortAsc but gathers larger elements before the pivot, giving descending order.
     */
    private double[] quickSortDesc(double array[], int p, int r) {
        if (p < r) {
            int q = (p + r) >>> 1;
            double pivot = array[q];
            array[q] = array[p];
            array[p] = pivot;
            int i = p;
            
            for (int j = p + 1; j <= r; j++){
                if (array[j] > pivot){
                    i++;
                    double temp = array[i];
                    array[i] = array[j];
                    array[j] = temp;
                }
            }
 
            double temp = array[p];
            array[p] = array[i];
            array[i] = temp;
            quickSortDesc(array, p, i-1);
            i++;
            quickSortDesc(array, i, r);
        }
        return array;
 
    }
    
    /**
     * @see com.tf.cvcalc.doc.Criteria#evaluate(Workbook, int, int, int)
     */
    @Override
    public final boolean evaluate(Workbook wb, int sheetRef, int row, int col){
        CellValue value = sheet.getCell(row, col);
        // Non-numeric cells never match, just as compute leaves them out of the data.
        if (!value.isNumeric())
            return false;
        double cellValue = value.getNumericValue();

        if (top)
            return (result <= cellValue);
        else
            return (result >= cellValue);
    }
}
