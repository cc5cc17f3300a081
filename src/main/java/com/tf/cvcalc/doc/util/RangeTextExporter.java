/*
 * Produces tab- and newline-separated text for a cell range, with the range clipped to the sheet's
 * last used row and column, and checks strings for the * and ? wildcard characters.
 */
package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;

import java.util.Locale;

public final class RangeTextExporter {
    private static final Locale[] koreanLocales = { Locale.KOREA, Locale.KOREAN, };

    public static boolean containsWildcard(String str) {
        if (str.indexOf("*") >= 0 || str.indexOf("?") >= 0) {
            return true;
        }
        return false;
    }
    
    public static final String toText(CVSheet sheet, CellRange range) {
        int firstRow = range.firstRow;
        int firstCol = range.firstCol;
        
        // Only the end is clipped, so a range that starts past the sheet's data skips the loops
        // and yields an empty string.
        int lastRow = Math.min(range.lastRow,  sheet.getLastRowIndex());
        int lastCol = Math.min(range.lastCol,  sheet.getLastColumnIndex());
        
        StringBuffer copyBuffer = new StringBuffer();
       
        for (int row = firstRow; row <= lastRow; row++) {
        	for (int col = firstCol; col <= lastCol; col++) {
        		if (!sheet.isBlankCell(row, col)) {
        			String cellText = sheet.getCellText(row, col);
        			if (cellText.compareTo("") != 0) {
        				copyBuffer.append(cellText);
        			}
        		}    	
        		// The tab is written even after blank or empty cells, so every row has the same
        		// number of fields; no tab follows the last column.
        		if (col != lastCol) {
        			copyBuffer.append("\t");
        		}    		
        	}
        	// No newline follows the last row.
        	if (row < lastRow) {
        		copyBuffer.append("\n");
        	}
        }
        
        return copyBuffer.toString();
    }
}
