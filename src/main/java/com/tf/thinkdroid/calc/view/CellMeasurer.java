/*
 * Measures cell text with one shared Paint to build column widths for a sheet region, then splits
 * multi-column outline ranges wherever neighbouring columns ended up with different widths.
 * computeLayout drives the whole process: it resolves the sheet, gets a fresh widths set from the
 * subclass through createWidths, and fills it with cellWidth for every visible cell in the region.
 * It then splits the outline ranges and calls resizeRow over the columns that were covered.
 * Subclasses implement cellWidth with measureText and measureRuns, and each of these restyles the
 * single paint field before measuring.
 */
package com.tf.thinkdroid.calc.view;

import android.graphics.Paint;

import com.tf.cvcalc.doc.CVColumnSizes;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.drawing.view.ShapePaints;

/**
 * 셀의 크기를 구하는 클래스
 */
public abstract class CellMeasurer {
    
    /** 문서 */
    protected CVWorkbook document = null;
    
    /** 시트 */
    protected CVSheet sheet = null;
    
    /** 사이즈 모음 */
    protected CVColumnSizes widths = null;
    /**
     * Holds the sheet's format set. computeLayout both looks up per-column ranges in it and splits
     * its outline ranges.
     */
    protected CVColumnSizes rows = null;
    
    /** 측정용 Paint 객체 */
    protected Paint paint = ShapePaints.createDefaultPaint();
    protected Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    
    /** 첫 행만 측정할지 여부 */
    protected boolean fullRange;
    
   
    /** 변경 여부 */
    public boolean dirty;
    
    /** 패딩 */
    float padding;
    
    
    private CellMeasurer(CVWorkbook document, boolean full) {
        this.document = document;
        dirty = false;
        fullRange = false;
        // Text size starts at the default font size at scale 1. padding is then twice that paint's
        // underline width.
        paint.setTextSize(FontDescriptor.toPixels(FontTable.defaultSize, 1.0f));
        padding = PaintUtils.getUnderlineWidth(paint, 1.0f) * 2.0f;
    }
    
    /**
     * 생성자.
     */
    public CellMeasurer(CVWorkbook document) {
        this (document, false);
    }
    
    
    /**
     * 시트를 업데이트해서 셀 크기를 업데이트 한다.
     */
    public final void computeLayout(CVRegion range, boolean resizeColumn) {
        // sheet, rows and widths are replaced on every call, so columnWidth, measureText and
        // measureRuns afterwards refer to the sheet of the most recent region.
        sheet = document.getSheet2(range.resolveIndex(document));
        rows = sheet.getFormatSet();
        widths = createWidths(sheet);
        int rangeCount = range.size();
        for (int r = 0;  r < rangeCount;  r++) {
            CellRange cellRange = range.getRange(r);
            short firstCol = cellRange.firstCol;
            short lastCol = cellRange.lastCol;
            
            int firstRow,
            lastRow;
            // Whole-column ranges scan only the first through last rows holding data in these
            // columns, while partial ranges are clipped to the sheet's used rows. When fullRange
            // is set, only firstRow is visited.
            if (cellRange.spansAllRows(sheet)) {
                firstRow = sheet.findFirstRowWithin(firstCol, lastCol);
                if (fullRange) { lastRow = firstRow; }
                else {
                    lastRow = sheet.findLastRowWithin(firstCol, lastCol);
                }
            } else {
                firstRow = Math.max(sheet.firstCellIndex(), cellRange.firstRow);
                if (fullRange) { lastRow = firstRow; }
                else {
                    lastRow = Math.min(sheet.getLastRowIndex(), cellRange.lastRow);
                }
            }
            
            for (int rowIdx = firstRow;  rowIdx <= lastRow;  rowIdx++) {
                RowInfo rowInfo = sheet.findRow(rowIdx);
                // Missing or hidden rows contribute no width.
                if ((rowInfo == null) || rowInfo.isHidden()) {
                    continue;
                }
                
                // Clips to the columns this row actually populates. For example, row cells 3..8
                // and range columns 5..12 give columns 5..8.
                int fc = Math.max(rowInfo.getFirstIndex(), firstCol);
                int lc = Math.min(rowInfo.getLastIndex(), lastCol);
                for (int colIdx = fc;  colIdx <= lc;  colIdx++) {
                    // A column with no format range is still measured, but one whose range exists
                    // and is empty is skipped.
                    if (rows.findRange(colIdx) == null || !rows.findRange(colIdx).isEmpty()) {
                        // The measured width is narrowed to short, and setSize is called again for
                        // the same column on every visible row.
                        short width = (short)cellWidth(rowIdx, colIdx);
                        widths.setSize(colIdx, colIdx, width);
                    }
                        
                }
            }
        }
        
        // Second pass over the same ranges, which recomputes the row bounds and relies on the
        // widths filled by the first pass.
        int len = range.size();
        for (int r = 0;  r < len;  r++) {
            CellRange cellRange = range.getRange(r);
            
            short firstCol = cellRange.firstCol;
            short lastCol = cellRange.lastCol;
            
            // 2-1. 각 행마다 루프를 돌아서 영역 안에 포함되는 해당 컬럼인 것을 어디까지 걸치고 있는지 조사한다
            int firstRow, lastRow;
            
            if (cellRange.spansAllRows(sheet)) {
                firstRow = sheet.findFirstRowWithin(firstCol, lastCol);
                if (fullRange) { lastRow = firstRow; }
                else {
                    lastRow = sheet.findLastRowWithin(firstCol, lastCol);
                }
            } else {
                firstRow = Math.max(sheet.firstCellIndex(), cellRange.firstRow);
                if (fullRange) { lastRow = firstRow; }
                else {
                    lastRow = Math.min(sheet.getLastRowIndex(), cellRange.lastRow);
                }
            }
        
            // Starts inverted so min and max can widen the span. If no row qualifies, fc stays at
            // least getMaxIndex() and lc at most 0, so resizeRow is not reached when that index is
            // positive.
            int fc = document.getMaxIndex();
            int lc = 0;
            
            for (int rowIdx = firstRow;  rowIdx <= lastRow;  rowIdx++) {
                RowInfo rowInfo = sheet.findRow(rowIdx);
                // Unlike the first pass, rows that do not cover the range's columns are also
                // skipped.
                if ((rowInfo == null) || rowInfo.isHidden() || !rowInfo.covers(firstCol, lastCol)) {
                    continue;
                }
                
                fc = Math.min(rowInfo.getFirstIndex(), fc);
                lc = Math.max(rowInfo.getLastIndex(), lc);                                                                    
            }
        
            // 2-2. fc와 lc를 영역 안으로 제한한다
            fc = Math.max(firstCol, fc);
            lc = Math.min(lastCol, lc);
            // The break assumes outline ranges come ordered by column, so none after the first one
            // starting past lc can overlap.
            for (int ri = 0; ri < rows.getRangeCount(); ri++) {
                OutlineRange outline = rows.getRange(ri);
                
                if (outline.getLast() < fc) { continue; }
                else if (outline.getFirst() > lc) { break; }
                
                // 3. splitRange를 호출한다
                if (outline != null && outline.getFirst() != outline.getLast()) {
                    
                    // 3-1. 일단 한번은 무시하고
                    short prevWidth = -1;

                    // For example, a range over columns 2..4 with widths 100, 100, 120 calls
                    // splitRange(ri, 4), keeping columns 2..3 together.
                    for(int col = outline.getFirst(); col <= outline.getLast(); col++ ) {
                        // 3-2. 두번째부터 이전 컬럼과 현재 컬럼과 width를 비교하면서
                        // 다른 경우나오면 이전 셀까지만 묶어서 적용해준다
                        if(col != outline.getFirst() && prevWidth != columnWidth(col)) {
                              rows.splitRange(ri, col);
                        }
                        prevWidth = columnWidth(col);
                    }
                }
            }
            
            for (int c = fc;  c <= lc;  c++) {
                resizeRow(c);
            }
        }
    }

    
    //=============================================================================================
    // Protected
    //=============================================================================================
    
    /**
     * 컬럼 사이즈 모음을 만들어서 반환한다.
     * @param sh 현재 시트
     * @return 컬럼 사이즈 모음
     */
    protected abstract CVColumnSizes createWidths(CVSheet sh);
    
    /**
     * 컬럼 너비를 구한다.
     */
    protected short columnWidth(int col) {
        // Reads the size stored in widths, which computeLayout's first pass set from cellWidth.
        return widths.getWidthAt(col);
    }
    
    /**
     * Run 리스트의 가로 길이를 구한다.
     * @param text 셀 값
     * @param format 셀 포맷
     * @param runs Run 리스트
     * @return Run 리스트의 길이
     */
    protected final int measureRuns(char[] text, CellFormat format, TextRun[] runs) {
        // Starts at -1, so when the first run begins at 0 the result is one less than the summed
        // run widths.
        int width = -1;
        
        // Characters before the first run use the cell format's own font.
        if (runs[0].start > 0) {
            FontDescriptor preFont = sheet.getFont(format);
            PaintUtils.applyTextStyle(paint, preFont, 1.0f);
            width = (int)(paint.measureText(text, 0, runs[0].start) - 1.0f);
        }
        
        for (int i = 0;  i < runs.length;  i++) {
            PaintUtils.applyTextStyle(paint, (FontDescriptor)document.fontTable.get(runs[i].fontIndex),
                1.0f);
            
            // Each run extends to the next run's start or to the text end. For example, with
            // length 10 and runs at 3 and 7: prefix 0..3, run 3..7, run 7..10.
            int len = i == (runs.length - 1) ? text.length : runs[i + 1].start;
            len -= runs[i].start;
            // Clamps the length so start plus length never passes text.length.
            len = ((int)runs[i].start + len <= text.length) ? len : text.length - runs[i].start;
            // The compound assignment truncates each run's float width to int separately.
            width += paint.measureText(text, runs[i].start, len);
        }
        
        return width;
    }
    
    /**
     * 텍스트의 너비를 구한다.
     * @param text 셀 값
     * @param format 셀 포맷
     * @return 문자열의 길이
     */
    protected final int measureText(char[] text, CellFormat format) {
        PaintUtils.applyTextStyle(paint, sheet.getFont(format), 1.0f);
        // Whole text in the cell format's font, with the fractional width dropped.
        return (int)paint.measureText(text, 0, text.length);
    }

    /**
     * 특정 컬럼의 사이즈 구한다.
     * @param row
     * @param col
     */
    protected abstract int cellWidth(int row, int col);
    
    protected abstract void resizeRow(int row);

}

/* End of CellMeasurer.java */
