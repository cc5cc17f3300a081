package com.tf.thinkdroid.calc.view;

import com.tf.cvcalc.doc.ItemBase;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.format.CellFormat;

import java.util.List;

/**
 * 셀을 그리는데 필요한 정보를 모아놓은 클래스.
 */
final class CellRenderInfo {

    CellValue cellData;
    CellFormat format;
    
    /** 셀이 속한 열병합 셀 영역 */
    int startRow, endRow, startCol, endCol;
    /**
     * These four fields start at -1.
     */
    int firstRow = -1, firstCol = -1, lastRow = -1, lastCol = -1;
    
    float scale;
    int width, height;
    /**
     * This holds no value until it is assigned.
     */
    int[] offsets;
    
    boolean wrapped = false;
    
    /** 차트 객체를 담아두는 변수 */
    List<ItemBase> chartItems;
    
    /**
     * 생성자
     */
    private CellRenderInfo() {}
}

/* End of CellRenderInfo.java */
