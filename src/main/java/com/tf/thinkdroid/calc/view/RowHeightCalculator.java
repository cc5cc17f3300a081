package com.tf.thinkdroid.calc.view;

import android.graphics.Paint;
import android.util.SparseIntArray;

import com.tf.cvcalc.doc.CVColumnSizes;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.drawing.view.ShapePaints;

/**
 * 셀의 행 높이를 구하는 클래스.
 */
public abstract class RowHeightCalculator {

    /** 문서 객체 */
    protected CVWorkbook document = null;
    
    /** 시트 객체 */
    protected CVSheet sheet = null;
    
    /** 폰트 패인트 */
    protected Paint paint = ShapePaints.createDefaultPaint();
    /**
     * One FontMetrics object is reused for every measurement, so this class is not reentrant.
     */
    protected Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    
    /** 컬럼 인덱스 */
    private byte[] columnIndexes = null;
    
    /** 컬럼의 크기 */
    private short columnCount;
    private short[] columnHeights = null;
    
    /** 서식 인덱스별 폰트 높이 캐시 */
    private SparseIntArray heightCache = new SparseIntArray();
    
    /** 변경 여부 */
    public boolean dirty;
    
    
    /** 기본 행 높이 */
    protected short maxWidth;
    
    /** 기본 폰트 정보 */
    protected FontDescriptor defaultFormat;
    
    /** 텍스트 여백 단위 */
    float unitSize;
    
    /**
     * 생성자
     */
    public RowHeightCalculator(CVWorkbook document) {
        this.document = document;
        dirty = false;
        paint.setTextSize(FontDescriptor.toPixels(FontTable.defaultSize, 1.0f));
        unitSize = PaintUtils.getUnderlineWidth(paint, 1.0f);
    }
    
    /**
     * 시트를 업데이트해서 길이를 업데이트 한다.
     */
    public final void computeLayout(CVRegion range) {
        sheet = document.getSheet2(range.resolveIndex(document));
        defaultFormat = sheet.getFont(sheet.getFormat((short) 0));
        
        // 1. 컬럼에 대한 데이터 필요합니다
        CVColumnSizes colSizes = sheet.getFormatSet();
        int colCount = colSizes.getRangeCount();
        // columnIndexes holds bytes, so an outline range index above 127 becomes negative.
        columnIndexes = new byte[colCount];
        columnHeights = new short[colCount];
        
        short max = 0;
        int count = 0;
        
        for (int i = 0;  i < colCount;  i++) {
            OutlineRange colInfo = colSizes.getRange(i);
            
            if (colInfo != null) {
                columnIndexes[count] = (byte)i;
                
                short fontHeight = getFontHeight(colInfo.getFormat());
                max = (max < fontHeight) ? fontHeight : max;
                columnHeights[count] = fontHeight;
                
                ++count;
            }
        }
        
        // 컬럼 정보가 없으면 시트의 기본값을 사용한다
        if (max == 0) {
            // Max stays 0 only when every font height is 0 or there are no ranges; then the
            // sheet's default row height or the default font height is used.
            max = (short) Math.max(max, Math.max(sheet.getDefaultRowHeight(),
                    getFontHeight(sheet.getDefaultIndex())));
        }
        
        // 기본 행 높이를 기억한다.
        maxWidth = max;
        columnCount = (short)count;
        
        // 2. 셀 크기 계산
        int len = range.size();
        for (int r = 0;  r < len;  r++) {
            CellRange cellRange = range.getRange(r);
            // A range that covers the whole document is handled by fitCell; any other range sets
            // heights over its row span.
            if (cellRange.spansAll(document)) {
                fitCell(cellRange);
            } else {
                
                // 전체 셀을 포함하지 않으면 행 범위를 지정해서 높이를 설정한다.
                setRowHeight(cellRange.firstRow, cellRange.lastRow);
            }
        }
    }

    
    //=============================================================================================
    // Protected
    //=============================================================================================
    
    /**
     * 행 범위의 높이를 설정한다.
     * @param firstRow 첫 행 번호
     * @param lastRow 마지막 행 번호
     */
    protected abstract void setRowHeight(int firstRow, int lastRow);
    
    /**
     * 최대 컬럼 높이를 구해준다.
     * @param range 행
     * @param row 행 번호
     * @return 최대 컬럼 높이
     */
    protected final short maxColumnHeight(RowInfo range, int row) {
        short firstCol = range.getFirstIndex();
        short lastCol = range.getLastIndex();
        short columnMax = 0; 
        
        for (int i = 0;  i < columnCount;  i++) {
            byte col = columnIndexes[i];
            // 셀이 없을 경우
            if ((col < firstCol || col > lastCol || sheet.getCell(row, col) == null)) {
                // 컬럼 길이 중 최대값을 얻어옵니다.
                columnMax = (short)Math.max(columnMax, columnHeights[i]);
            }
        }
        
        return columnMax;
    }
    
    /**
     * 셀 하나를 필요한 폭에 맞도록 변경한다.
     * @param cellRange 셀 범위
     */
    protected abstract void fitCell(CellRange cellRange);

    
    
    /**
     * 특정 행의 높이를 구한다.
     * @param row 행 인덱스
     * @return 행 높이
     */
    protected final short rowHeight(int row) {
        RowInfo range = sheet.findRow(row);
        
        // A row with no record gets the base height.
        if (range == null) {
            return this.maxWidth;
        }
        
        // 컬럼 중에서 가장 큰 값을 구한다.
        short columnMax = computeRowHeight(range, row);
        
        // 행 높이와 컬럼 중 가장 큰 값을 구한다.
        short rangeMax = range.hasCustomHeight() ? (short)range.getHeight() : 0;
        
        // 3가지를 비교해서 가장 큰 값으로 해당 행에 크기를 적용한다.
        int targetHeight = Math.max(rangeMax, Math.max(this.maxWidth, columnMax));

        return (short)targetHeight;
    }
    

    /**
     * 폰트의 높이를 반환한다. 캐시를 적용한다.
     */
    protected final short getFontHeight(short formatIndex) {
        
        // 캐시된 높이가 있으면 바로 반환한다.
        int height = heightCache.get(formatIndex, -1);
        
        // The default value of -1 marks a cache miss, because a real height is never negative.
        if (height >= 0) {
            return (short) height;
        }
        
        CellFormat format = sheet.getFormat(formatIndex);
        FontDescriptor desc = sheet.getFont(format);
        
        // 기본 폰트면 시트의 기본 행 높이를 사용한다.
        if (desc == defaultFormat) {
            height = sheet.getDefaultRowHeight();
        } else {
            PaintUtils.applyTextStyle(paint, desc, 1.0f);
            
            Paint.FontMetrics metrics = fontMetrics;
            paint.getFontMetrics(metrics);

            // The pixel height is converted to twips and rounded by adding 0.5 and truncating.
            height = (short) (int) (UnitConverter.pixelsToTwipsExact(PaintUtils.getBaselineOffset(metrics,
                    desc) + PaintUtils.getDescentOffset(metrics, desc)) + 0.5);
        }
        
        heightCache.put(formatIndex, height);
        return (short) height;
    }
    
    /**
     * 셀의 라인 수를 구한다.
     * @param text 셀 값
     * @param format 셀 포맷
     * @param width 셀 너비
     * @return 라인 수
     */
    protected final int countLines(CellValue text, CellFormat format, int width) {
        PaintUtils.applyTextStyle(paint, sheet.getFont(format), 1.0f);
        int textWidth = 0, lines = 1;
        // Two underline widths are taken off for padding, matching wrapWidth.
        width = (int)(width - PaintUtils.getUnderlineWidth(paint, 1.0f) * 2.0f);  // 텍스트 양쪽으로 약간 정도 간격을 두자
        
        // 한 글자씩 너비를 계산한다.
        char[] chars = sheet.getCellChars(text, format.fontIndex);
        for (int i = 0;  i < chars.length;  i++) {
            if (chars[i] == '\n') {
                ++lines;
                textWidth = 0;
                
                continue;
            }

            int advance = (int)paint.measureText(chars, i, 1);
            textWidth += advance;
            
            // When a character overflows the line, that character starts the next line.
            if (textWidth > width) {
                ++lines;
                textWidth = advance;
            }
        }
        
        // The return value is a height in twips, not a line count.
        return lineHeight(paint) * lines;
    }
    

    /**
     * 셀의 라인 높이를 구한다.
     */ 
    private int lineHeight(Paint paint) {
        Paint.FontMetrics metrics = fontMetrics;
        paint.getFontMetrics(metrics);

        // Line height is leading + descent - ascent; ascent is negative, so this adds its size.
        return (int) (UnitConverter.pixelsToTwipsExact(metrics.leading - metrics.ascent + metrics.descent));
    }
    
    
    /**
     * Run의 최대 높이를 구한다.
     * @param format 셀 포맷
     * @param runs Run의 목록
     * @return Run 목록의 최대 높이
     */
    protected final int maxRunHeight(CellFormat format, TextRun[] runs) {
        // Starting at -1 is safe because lineHeight is taken for the cell font before the runs.
        int runHeight = -1;
        
        PaintUtils.applyTextStyle(paint, sheet.getFont(format), 1.0f);
        runHeight = Math.max(runHeight, lineHeight(paint));
        
        for (int i = 0;  i < runs.length;  i++) {
            PaintUtils.applyTextStyle(paint, (FontDescriptor)document.fontTable.get(runs[i].fontIndex),
                1.0f);
            runHeight = Math.max(runHeight, lineHeight(paint));
        }
        
        return runHeight;
    }
    

    /**
     * 텍스트의 높이를 구한다.
     * @param text 셀 값
     * @param format 셀 포맷
     * @param width 셀 너비
     * @param runs Run의 목록
     * @return 텍스트의 높이
     */
    protected final int wrapHeight(CellValue text, CellFormat format, int width, TextRun[] runs) {
        int height = 0;
        
        int lineWidth = 0;
        int lineHeight = -1;
        
        char[] chars = sheet.getCellChars(text, format.fontIndex);
        Paint paint = this.paint;
        
        if (runs[0].start > 0) {
            PaintUtils.applyTextStyle(paint, sheet.getFont(format), 1.0f);
            
            lineHeight = lineHeight(paint);
            for (int i = 0;  i < runs[0].start;  i++) {
                
                // 한 글자씩 너비를 계산한다.
                if (chars[i] == '\n') {
                    height += lineHeight;
                    lineWidth = 0;
                    continue;
                }
                
                float charWidth = paint.measureText(chars, i, 1);
                lineWidth += charWidth;
                
                if (lineWidth > width) {
                    
                    height += lineHeight;
                    // Unlike countLines, the character that overflows is not carried into the next
                    // line; the width is reset to 0.
                    lineWidth = 0;
                }
            }
        }
        
        int runLength = runs.length;
        FontTable fontTable = this.document.fontTable;
        
        for (int i = 0;  i < runLength;  i++) {
            PaintUtils.applyTextStyle(paint, (FontDescriptor)fontTable.get(runs[i].fontIndex),
                1.0f);
            
            // Line height only grows over the runs, so a tall font early on raises the height of
            // every later line.
            lineHeight = Math.max(lineHeight, lineHeight(paint));
            
            int runEnd = i == (runLength - 1) ? chars.length : (int)runs[i + 1].start;
            for (int j = runs[i].start;  j < runEnd;  j++) {
                
                // 한 글자씩 너비를 계산한다.
                if (chars[j] == '\n') {
                    height += lineHeight;
                    lineWidth = 0;
                    continue;
                }
                
                float charWidth = paint.measureText(chars, j, 1);
                lineWidth += charWidth;
                
                if (lineWidth > width) {
                    height += lineHeight;
                    lineWidth = 0;
                }
                
            }
        }
        
        // 마지막 줄의 높이를 더한다
        return lineHeight + height;
    }
    
    
    /**
     * 셀의 너비를 구한다.
     * @param format 셀 포맷
     * @param width 셀 너비
     * @return 텍스트를 놓을 수 있는 너비
     */
    protected final int wrapWidth(CellFormat format, int width) {
       
        PaintUtils.applyTextStyle(paint, sheet.getFont(format), 1.0f);
        width = (int)(width - PaintUtils.getUnderlineWidth(paint, 1.0f) * 2.0f);  // 텍스트 양쪽으로 약간 정도 간격을 두자
        
        return width;
    }
    
    
    
    
    /**
     * 행의 높이를 구한다.
     * @param range
     * @param row
     * @return 셀의 높이
     */
    protected abstract short computeRowHeight(RowInfo range, int row);
}
