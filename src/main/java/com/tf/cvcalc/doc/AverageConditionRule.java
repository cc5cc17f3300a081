/*
 * Decides whether a cell's numeric value lies above or below the average of the numeric cells in a
 * rule's visible ranges, optionally by a multiple of a standard deviation. The constructor calls
 * computeAverage once. That method collects every numeric cell from the sheet's visible ranges for
 * the rule index into values and stores their rounded mean in average. evaluate compares each
 * queried cell with that cached average, and in modes 1 to 3 it also derives the deviation from
 * values on every call. The cell field is scratch space written by both methods.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.TokenList;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.spreadsheet.dex.FunctionFacadeLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rule comparing cells with the average of a range
 */
public final class AverageConditionRule extends Criteria {
	private SpreadsheetSheet sheet;
    private RuleParams params;
    private int operator;
    private double average;
    private int column;
    private CellValue cell;
	/**
	 * Numeric values in range order, kept after construction so evaluate derives the deviation
	 * from the same data the average came from.
	 */
	private List<Double> values = new ArrayList<Double>();

	public AverageConditionRule(SpreadsheetSheet sheet, int comparison, RuleParams params, int index) {
        this.sheet = sheet;
        this.params = params;
        column = index;
        operator = comparison;
        computeAverage();
	}
    
    /**
     * Computes the average and caches the data
     */
    private void computeAverage(){
        // Ranges are walked row by row, then column by column. Non-numeric cells are skipped, so
        // they count toward neither the sum nor the count.
        TokenList visibleRefs = sheet.objectModel.getRange(column);
        for (int i=0; i < visibleRefs.countVisible(); i++){
            CellRange range = visibleRefs.getVisible(i);
            
            // Get the range contents
            for (int r=range.firstRow; r <= range.lastRow; ++r)
                for (int c=range.firstCol; c <= range.lastCol; ++c){
                    cell = sheet.getCell(r, c);
                    if (cell.isNumeric()){
                        double dNewValue = cell.getNumericValue();
                        values.add(dNewValue);
                    }
                }
        }
        
        try {
        	double[] newvalues = toArray(values);
			
        	double sum = 0;
    		int count = 0;
    		
    		for (int i = 0; i < newvalues.length; i++) {
    			count++;
    			sum += newvalues[i];
    		}
    		// With no numeric cells the exception is caught below, so average keeps its default of
    		// 0.
    		if (count == 0) {
    			throw new FunctionException((byte) 1);
    		}
    		double result = sum / count;
			// Double.toString writes exponents with an upper-case E, so the string is lowered
			// before searching for 'e'. For 2.5 the string is 2.5, so dotIdx is 1 and eIdx is -1.
			String tempResultStr = Double.toString(result).toLowerCase();
            int dotIdx = tempResultStr.indexOf('.');
            int eIdx = tempResultStr.indexOf('e');
            boolean isTwo = Math.abs(result) < 1;
            boolean isInt = result % 1 == 0;
            // For values with an integer part, the minus sign shifts dotIdx by one. So 16 for
            // negatives gives the same count as 15 for positives: 2.5 and -2.5 both round with 14.
            int findDigit = 16; 
            if( result < 0.0d ) findDigit = 16;
            else findDigit = 15;
            
            // In plain non-integer form, values below 1 in magnitude use findDigit directly and
            // others subtract dotIdx, so 123.456 rounds with 12. Integral results such as 3.0 are
            // left unrounded.
            if(dotIdx >= 0 && eIdx == -1 && !isInt) {
                result = TextUtil.roundToDigits(result, isTwo ? findDigit : findDigit - dotIdx);
            } else if(dotIdx >= 0 && eIdx >= 0) {
                String front = tempResultStr.substring(0, eIdx);
                int findDigitNew = isTwo ? findDigit : findDigit - dotIdx;
                double rounded = TextUtil.roundToDigits(Double.parseDouble(front), findDigitNew);
                Double roundedValue = new Double(rounded);
                tempResultStr =  roundedValue.toString() + tempResultStr.substring(eIdx);
                result = Double.parseDouble(tempResultStr);
            }

			// This is checked after rounding. On failure average is not assigned.
			if (Double.isInfinite(result) || Double.isNaN(result)) {    
				throw new FunctionException((byte) 5);
			}		
			
			average = result;
        } catch (FunctionException e) {
        	e.printStackTrace();
		}
	}

	/**
	 * @see com.tf.cvcalc.doc.Criteria#evaluate(Workbook, int, int, int)
	 */
	@Override
	public final boolean evaluate(Workbook wb, int sheetRef, int row, int col) {
		cell = sheet.getCell(row, col);
		if (!cell.isNumeric())
			return false;
		double value = cell.getNumericValue();
		
        // Modes 1 to 3 scale the deviation threshold. For average 10, deviation 2 and mode 2,
        // operator 0x19 matches values from 14 up and 0x1a matches values up to 6. Any other
        // operator never matches in these modes.
        if (params.mode == 1 || params.mode == 2 || params.mode == 3){
        	// Compare against multiples of the population standard deviation
        	double[] newvalues = toArray(values);
        	double TEST_STDDEV = 0;
        	
        	// If the deviation call fails, TEST_STDDEV stays 0, so the comparison becomes an
        	// inclusive test against the average alone.
        	try {
        		TEST_STDDEV = FunctionFacadeLoader.getFunctionFacade().STDEVP_stdevp(newvalues);
        	} catch (FunctionException e) {
        		e.printStackTrace();
        	}
        	
        	
        	switch (operator){
        		case 0x19:
        			if (value - average >= TEST_STDDEV * params.mode)
        				return true;
        			break;
                    
                case 0x1a:
                	if (value - average <= TEST_STDDEV * -1.0 * params.mode)
                		return true;
                    break;
                    
                default:
                	return false;
        	}
        } else {
            // Without a mode, 0x19 and 0x1a are strict above and below tests, while 0x1d and 0x1e
            // also match a value equal to the average.
            switch (operator){
            case 0x19:
                if (average < value)
                    return true;
                break;
                
            case 0x1a:
                if (average > value)
                    return true;
                break;
                
            case 0x1d:
                if (average <= value)
                    return true;
                break;
                
            case 0x1e:
                if (average >= value)
                    return true;
                break;
                
                default:
                return false;
            }
        }
		return false;
	}
	
	/**
	 * Unboxes the list into a new array of the same length and order, so callers work on a
	 * separate array and values is left as it is.
	 */
	private static double[] toArray(List<Double> collection) {
        double[] result = new double[collection.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = collection.get(i).doubleValue();
        }
        return result;
    }
}
