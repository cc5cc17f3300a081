/*
 * Answers two chart-plot questions: whether the first chart group is a radar group, and whether
 * any series of the plot's model belongs to one of the plot's groups.
 */
package com.tf.cvchart.doc.util;

import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartPlot;

public final class SeriesVisibilityUtil {
    
    public static boolean isSeriesVisible(ChartPlot chartPlot) {
        boolean isVisible = false;
        
        // A null plot gives false; otherwise the plot must have at least one group.
        if (chartPlot != null) {
            isVisible = chartPlot.getGroup(0).isRadarGroup();
        }
        
        return isVisible;
    }

    /** True when at least one series of the chart is drawn by a chart group of the given plot. */
    public static boolean hasVisibleSeries(ChartPlot chartPlot) {
        ChartModel model = chartPlot.model;
        // Matches each series' chartGroupIndex against every group's format type and returns on
        // the first hit. A model with no series gives false.
        for (int i = 0; i < model.getSeriesCount(); i++) {
            short groupIndex = model.getSeries(i).gridlines.chartGroupIndex;
            for (int g = 0; g < chartPlot.groups.size(); g++) {
                if (chartPlot.getGroup(g).format.type == groupIndex) {
                    return true;
                }
            }
        }
        return false;
    }

}
