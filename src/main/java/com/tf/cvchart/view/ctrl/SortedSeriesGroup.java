/*
 * Rebuilds one PlotController child per chart group and removes those whose data2 has no rows. It
 * then reorders the rest by ascending getChartType with an in-place exchange sort. The removal
 * uses a static list shared by all instances, guarded by a lock on the class.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartPlot;

import java.util.ArrayList;

/**
 * Series group that drops series without rows and orders the rest by chart type.
 */
public class SortedSeriesGroup extends CompositeController
{
    public SortedSeriesGroup(ChartDocument doc, ViewNode parent)
    {
        super(doc, parent);
    }

    /** Create and add Composite group of series */
    @Override
    public final void computeAbsoluteOrigin()
    {
        // Clearing first makes each call a full rebuild.
        this.clearChildren();
        ChartPlot chartData = (ChartPlot)this.data;
        int j = 0, i = 0;
        int groupCount = chartData.groups.size();
        for (i = 0; i < groupCount; i++)
        {
            this.addAndBuild(new PlotController(chartData.getGroup(i), this));
        }

        int size = this.childCount();
        // The static scratch list is shared, so the class lock keeps two instances from mixing
        // their clear, add and remove steps. Collecting first and removing afterwards avoids
        // shifting indexes during the scan.
        synchronized (SortedSeriesGroup.class)
        {
            PlotController sc;
            sortedSeries.clear();
            for (i = 0; i < size; i++)
            {
                sc = (PlotController)this.getChild(i);
                if (sc.data2.getRowCount() == 0)
                    sortedSeries.add(sc);
            }
            for (i = 0; i < sortedSeries.size(); i++)
            {
                this.removeChild(sortedSeries.get(i));
            }
        }
        size = this.childCount();
        PlotController s1, s2;
        // Exchange sort: a smaller type found later is swapped into position i and becomes the new
        // s1. For example, [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3]. Equal types are not
        // guaranteed to keep their order.
        for (i = 0; i < size; i++)
        {
            s1 = (PlotController)this.getChild(i);
            for (j = i + 1; j < size; j++)
            {
                s2 = (PlotController)this.getChild(j);
                if (s1.getChartType() > s2.getChartType())
                {
                    this.children.set(j, s1);
                    this.children.set(i, s2);
                    s1 = s2;
                }
            }
        }

    }
    /**
     * Scratch list holding only the empty controllers of the current rebuild.
     */
    private static ArrayList<PlotController> sortedSeries = new ArrayList<PlotController>();
}
