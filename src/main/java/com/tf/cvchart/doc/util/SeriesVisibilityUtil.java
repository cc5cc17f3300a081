package com.tf.cvchart.doc.util;

import com.tf.cvchart.doc.ChartPlot;

public final class SeriesVisibilityUtil {
    
    public static boolean isSeriesVisible(ChartPlot chartPlot) {
        boolean isVisible = false;
        
        if (chartPlot != null) {
            isVisible = chartPlot.getGroup(0).isRadarGroup();
        }
        
        return isVisible;
    }

}
