/*
 * Collects a series' numeric cell values in ascending order and turns an axis bound setting into a
 * concrete number. getSortedSeriesValues walks every cell range the sheet's object model returns
 * for a series index. Its sorted array is what computeBoundValue's percentile branch interpolates
 * over, so callers fetch the sorted values first when that branch may be taken. computeBoundValue
 * first resolves the setting's value, evaluating a formula on the sheet when one is present, and
 * then picks the result by the setting's type code.
 */
package com.tf.cvchart.doc.util;

import com.tf.cvcalc.doc.ValueSnapshot;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.LabelFormulaException;

import java.util.TreeMap;

public final class ChartDataUtil {

    /**
     * 시트에서 만들고 싶은 군의 value 를 구한다.
     * 
     * @param sheet spreadsheet
     * @param seriesIndex 찾고자 하는 군의 index
     */
    public static double[] getSortedSeriesValues(SpreadsheetSheet sheet, int seriesIndex) {
        // Maps each distinct number to how many times it occurs. TreeMap keeps the keys ascending,
        // so the expansion below is already sorted; for example, cells 3, 1, 3 give {1=1, 3=2}.
        TreeMap<Double, Integer> sortedValueMap = new TreeMap<Double, Integer>();
        CVRegion region = sheet.objectModel.getRange(seriesIndex);
        int size = 0;
        
        for (int i = 0; i < region.size(); i++) {
            CellRange range = region.getRange(i);
            for (int row = range.firstRow; row <= range.lastRow; row++) {
                for (int col = range.firstCol; col <= range.lastCol; col++) {
                    CellValue value = sheet.getCellValue(row, col);
                    
                    // Text, blank and other non-number cells are skipped and are not counted in
                    // size.
                    if (value.isNumber()) {
                        double d = value.getNumber();
                        
                        if (sortedValueMap.containsKey(d)) {
                            sortedValueMap.put(d, sortedValueMap.get(d) + 1);
                        } else {
                            sortedValueMap.put(d, 1);
                        }
                        
                        size++;
                    }
                }
            }
        }
        
        double[] sortedValues = new double[size];
        int index = 0;
        
        // Each key is written count times in key order, so {1=1, 3=2} becomes [1, 3, 3]. Because
        // size equals the sum of the counts, the array is filled exactly.
        for (double key : sortedValueMap.keySet()) {
            int count = sortedValueMap.get(key);
            for (int i = 0; i < count; i++) {
                sortedValues[index++] = key;
            }
        }
        
        return sortedValues;
    }

    /**
     * 축의 값을 가져온다.
     * 
     * @param sheet spreadsheet
     * @param data 축의 cValue
     */
    public static double computeBoundValue(SpreadsheetSheet sheet, ValueSnapshot data, double min, double max, double[] sortedValues) {
        double value = 0.0;
        
        // A formula in the snapshot takes precedence over its stored value. If evaluation throws
        // or does not yield a Double, value stays 0.0.
        if (data.data != null) {
            Workbook book = sheet.getWorkbook();
            Object evaluatedValue = null;
            
            try {
                evaluatedValue = book.getFormulaParser().getEvaluator().evaluateKind(100,
                        data.data, book.getSheetIndex(sheet.sheetName));
            } catch (LabelFormulaException e) {
                e.printStackTrace();
            }
            
            if (evaluatedValue != null && evaluatedValue instanceof Double) {
                value = (Double) evaluatedValue;
            }
        } else {
            value = data.value;
        }

        switch (data.type) {
            case 1:        
                return value;
                
            case 2:        
                return min;
            
            case 3:
            case 9:
                return max;

            case 4:
                // Gives a linear position inside the range by percent; for example, min 0, max 200
                // and value 25 give 0 + 200 * 25 / 100 = 50.
                return min + (max - min) * value / 100d;
            
            // 정렬된 값에서 백분위 위치의 값을 보간한다.
            case 5: { 
                int count = sortedValues.length;
                // percent is the step between adjacent sorted values in percentile terms. With
                // three values it is 50, so value 75 gives position 1.5 and index 1.
                double percent = 100d / (count - 1);
                
                int index = (int)(value / percent);
                double result = 0.0;
                
                if (count == 0) {
                    return result;
                }
                
                if (count == 1) {
                    result = sortedValues[0];
                } else {
                    // A position that lands on the last element, within a small tolerance, returns
                    // the largest value directly.
                    if (Math.abs(value / percent - (count - 1)) < 0.0000001) {
                        return sortedValues[count - 1];
                    } else {
                        try {
                            int nextIndex = index + 1;
                            // Interpolates between the two neighbours: with [10, 20, 30] and value
                            // 75 this is (30 - 20) / 100 * (0.5 * 100) + 20 = 25. When nextIndex
                            // passes the end, as for a value above 100, the catch returns the
                            // largest value.
                            result = (sortedValues[nextIndex] - sortedValues[index]) /100d  * 
                                                ((value / percent - index) * 100d) + sortedValues[index];
                        } catch (ArrayIndexOutOfBoundsException e) {
                            result = sortedValues[count - 1];
                        }
                    }
                }
                
                return result;
            }

            case 7: {    
                try {
                    Workbook book = sheet.getWorkbook();
                    int sheetIndex = book.getSheetIndex(sheet.sheetName);
                    // The result may come back as Integer, Double or Float. Any other type, or an
                    // evaluation error, falls through to the final 0.0.
                    Object result = book.getFormulaParser().getEvaluator().evaluateKind(103, data.data, sheetIndex);
                    
                    if (result instanceof Integer) {
                        return (Integer) result;
                    } else if (result instanceof Double) {
                        return (Double) result;
                    } else if (result instanceof Float) {
                        return (Float) result;
                    }
                } catch (LabelFormulaException e) {
                    e.printStackTrace();
                }
                
                break;
            }
            
            case 8: {    
                // Returns min when it is negative and 0 otherwise, so the result is never above
                // zero.
                if (min < 0) {
                    return min;
                } else {
                    return 0;
                }
            }
            
            default:
                break;
        }
        
        return 0.0;
    }
}
