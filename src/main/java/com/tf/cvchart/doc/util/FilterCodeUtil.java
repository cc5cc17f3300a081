/*
 * Chooses a byte code for a chart group. It returns 99 for anything that is not a pie group, for a
 * pie group with leader lines, and for a group without records or a line format. Otherwise the
 * code is picked from the series count and the isTwoSeries flag.
 */
package com.tf.cvchart.doc.util;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartModel;

public final class FilterCodeUtil {
    
    /**
     * filter code inert 메소드.
     * @param chart : ChartModel 
     * @param group : group
     * @param isTwoSeries : 트윈 시리즈.
     * @return RepalceFilterCode  byte
     */
    public static  byte getFilterCode(ChartModel chart, ChartGroup2 group, boolean isTwoSeries) {
        //1. PIE CHART GROUP 아닌 애들은 GOTO DEFAULT 
        if (!group.isPieGroup()) {
            return 99;
        }
        
        //2. 파이차트의 경우에, LeaderLine이 있을 경우.
        if (group.hasPieLeaderLines()) {
            return 99;
        }
        
        //3. 라인 포맷이 NULL 일때.
        if (group.records == null || group.records.lineFormat == null) {
            return 99;
        }
        
        // 특정 조건(파이차트간에 두개의 형식이 달라지는) 체크후 강재 리턴.
        int seriesCount = chart.getSeriesCount();
        
        // With isTwoSeries each threshold is one higher: 4 series in a line group give 50 and 5
        // series with a fill format give 51. Without it, 3 series give 48 and 4 give 49. Every
        // other combination falls back to 99.
        if (isTwoSeries) {
            if (seriesCount == 4) {
                return group.isLineGroup()
                            ? (byte) 50
                            : (byte) 99;
            }
            
            if (seriesCount == 5 && group.fillFormat != null) {
                return 51;
            }
            
        } else {
            if (seriesCount == 3) {
                return group.isLineGroup()
                            ? (byte) 48
                            : (byte) 99;
            }
            
            if (seriesCount == 4 && group.fillFormat != null) {
                return 49;
            }
        }
        
        return 99;
    }

}
