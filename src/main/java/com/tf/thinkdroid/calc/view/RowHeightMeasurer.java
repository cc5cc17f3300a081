/*
 * Supplies the per-sheet hooks of CellMeasurer: how wide a cell's content is, and how a row's
 * stored range is updated. cellWidth measures text with the shared paint at scale 1.0, wrapping it
 * against the column's pixel width when CalcUtils.hasBorder reports true, then adds padding and
 * indent. resizeRow reads a level through columnWidth and writes it into the row's OutlineRange,
 * or into the sheet's format set when there is none, and sets dirty on each change.
 */
package com.tf.thinkdroid.calc.view;

import com.tf.cvcalc.doc.CVColumnSizes;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;

/**
 * Helper class for measuring rows.
 */
public final class RowHeightMeasurer extends CellMeasurer {
	/**
	 * Constructs an instance that measures the columns and rows in the given
	 * sheet.
	 *
	 * @param  workbook  the containing document
	 */
	public RowHeightMeasurer(CVWorkbook workbook) {
		super(workbook);
	}
	
	/** Lazy instantiate widths */
	@Override
	protected final CVColumnSizes createWidths(CVSheet d) {
		// Column data for the sheet uses the workbook's font at index 0 as its default.
		return new CVColumnSizes(document, d, (FontDescriptor)document.fontTable.get(0));
	}
	
	/** Returns the column width by the column number */
	@Override
	protected final short columnWidth(int col) {
		OutlineRange or = widths.getOutlineRange(col);
    	// Returns the outline level stored at this index, or 0 when there is none. A 0 makes
    	// resizeRow leave the row alone.
    	return(or != null) ? or.getLevel() : 0;
	}
	
	/**
     * Fits the height of the given row.
     */
    @Override
    protected final void resizeRow(int row) {
        OutlineRange r = rows.getOutlineRange(row);
        if (r != null) {            
            // Rows already marked hidden2 are skipped, and each change below sets hidden2, so a
            // row is updated at most once through this branch.
            if(!r.isHidden2()) {
            	short width = columnWidth(row);
            	if(width != 0 && width != r.getLevel()) {
            		r.setLevel(width, sheet.isShowOutline());
                    r.setCollapsed(true, false);
                    r.setHidden2(true);
                    dirty = true;
            	}
            }
        }
        else {
        	short width = columnWidth(row);
        	// Without a stored range, a value equal to the format set's defaultWidth is left
        	// implicit. Any other nonzero value is written for this single row.
        	if(width != 0 && width != sheet.getFormatSet().defaultWidth) {
        		sheet.getFormatSet().setSize(row, row, width);
        		rows.getOutlineRange(row).setHidden2(true);
        		dirty = true;
        	}
        }
    }	
	
	/** Returns the measured width of the cell content */
    @Override
    protected final int cellWidth(int row, int col) {    	
    	CellFormat fmt = sheet.getCellFormat(row, col);
        // Ignore merged or hidden cells
        boolean ignoreCell = false;
		if (sheet.isMergedCovered(row, col) || sheet.isMergedStart(row, col)) {
		    ignoreCell = true;
		}
		else if (fmt.isHidden()) {
		    CellRange mr = sheet.mergedRegions.getCell(row, col);
		    ignoreCell = (mr == null) || (mr.getColCount() != 1);
		}
		
		if (ignoreCell) {
		    return 0;
		}
		
		// Extract info from the cell.
		int colWidth = sheet.getFormatSet().getColumnPixelWidth(col);
		CellValue cr = sheet.getCell(row, col);
        char[] chars = sheet.getCellChars(cr, fmt.fontIndex);        	
        if (chars != null && (fmt.flags & 0x3f800000) != (16 << 24)) {
            // Padding is rounded to the nearest pixel, so 4.5 becomes 5, and the wrap limit is the
            // column width minus that padding.
            int base_padding = (int)(padding + .5f);
            int maxWidth = colWidth - base_padding;
            boolean isWrap = CalcUtils.hasBorder(cr, fmt);
            TextRun[] tr = sheet.getTextsAt(row, col);
            // Update the measure paint properties.            
            if(isWrap) {
                int maxLineWidth = -1;
            	int currLineWidth = 0;
                
                if(tr != null) {
                	if(tr[0].start > 0) {
		                PaintUtils.applyTextStyle(paint, sheet.getFont(fmt), 1.0F);
		                currLineWidth = 0;
		            	for(int k=0; k<tr[0].start; k++) {
		            		if(chars[k] == '\n') {
		            			maxLineWidth = Math.max(maxLineWidth, currLineWidth);
		                        currLineWidth = 0;
		            			continue;
		            		}
		            		
		            		// The compound += casts each sum back to int, so fractional widths are
		            		// dropped at every character.
		            		currLineWidth += paint.measureText(chars, k, 1);
		            		
		            		// A line closes once its width exceeds maxWidth, and the overflowing
		            		// character stays in that line. With maxWidth 50 and 20-pixel
		            		// characters, the widths 20, 40, 60 give a 60-pixel line.
		            		if(currLineWidth > maxWidth) {
		            			maxLineWidth = Math.max(maxLineWidth, currLineWidth);
		                        currLineWidth = 0;
		                        continue;
		            		}
		            	}
                	}

                	// Each run is measured in its own font up to the next run's start, and the
                	// last run to the end of the text. currLineWidth carries across runs.
                	for(int i=0; i<tr.length; i++) {
                		FontDescriptor font = (FontDescriptor) document.fontTable.get(tr[i].fontIndex);
		                PaintUtils.applyTextStyle(paint, font, 1.0F);
		                
		                int end;
		                
		                if(i == tr.length-1) {
		                	end = chars.length;
		                }
		                else {
		                	end = (int)tr[i+1].start;
		                }
		            	for(int k=tr[i].start; k<end; k++) {
		            		if(chars[k] == '\n') {
		            			maxLineWidth = Math.max(maxLineWidth, currLineWidth);
		                        currLineWidth = 0;
		            			continue;
		            		}
		            		
		            		currLineWidth += paint.measureText(chars, k, 1);
		            		
		            		if(currLineWidth > maxWidth) {
		            			maxLineWidth = Math.max(maxLineWidth, currLineWidth);
		                        currLineWidth = 0;
		                        continue;
		            		}
		            	}
                	}    
                	
                	// Counts the final line, which nothing else closes. For empty text the
                	// starting -1 becomes 0.
                	maxLineWidth = Math.max(maxLineWidth, currLineWidth);
                }
                else {

	                PaintUtils.applyTextStyle(paint, sheet.getFont(fmt), 1.0F);
	            	for(int i=0; i<chars.length; i++) {
	            		if(chars[i] == '\n') {
	            			maxLineWidth = Math.max(maxLineWidth, currLineWidth);
	                        currLineWidth = 0;
	            			continue;
	            		}
	            		
	            		currLineWidth += paint.measureText(chars, i, 1);
	            		
	            		if(currLineWidth > maxWidth) {
	            			maxLineWidth = Math.max(maxLineWidth, currLineWidth);
	                        currLineWidth = 0;
	                        continue;
	            		}
	            	}      
	            	
	            	maxLineWidth = Math.max(maxLineWidth, currLineWidth);
                }

                colWidth = maxLineWidth + base_padding;
            }
            else if(tr != null) {
                colWidth = measureRuns(chars, fmt, tr) + base_padding;
            }
            else {
                colWidth = measureText(chars, fmt) + base_padding;
            }            
        }
        
        // padded width to indent
        return (int) (colWidth + PaintUtils.toPixels(fmt.getIndentLevel(), 1.0F));
    }
}
