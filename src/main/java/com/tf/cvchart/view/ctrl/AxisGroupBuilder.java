/*
 * Builds one AxisView child for each axis slot of the plot and gives each an axisPlacement code.
 * computeAbsoluteOrigin rebuilds the children from plot slots 0, 1 and 2 and then calls getDepth.
 * getDepth picks each code from the parent AxisGroupView's primary axis orientation and from
 * whether the sibling axis shows exactly one of its major and minor marks. The lookup methods then
 * find children by position, by placement code or by orientation.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.rec.ChartAxisData;
import com.tf.cvchart.doc.util.SeriesVisibilityUtil;

public final class AxisGroupBuilder extends CompositeController
{
    public AxisGroupBuilder(ChartDocument doc, ViewNode parent)
    {
        super(doc, parent);
    }

    /**
     * Returns null when the index is past the last child. For example, with two children, index 2
     * exceeds childCount() - 1 = 1.
     */
    public final AxisView getSeries(byte index)
    {
        if (index > childCount() - 1)
            return null;
        return (AxisView)this.getChild((int)index);
    }

    /**
     * Scans the children in order and returns the first whose axisPlacement equals id. The code is
     * the one getDepth assigned, not the child's position. Returns null if no child matches.
     */
    public final AxisView findSeriesById(byte id)
    {
        int size = childCount();
        for (int i = 0; i < size; i++)
        {
            AxisView series = (AxisView)this.getChild(i);
            if (series.axisPlacement == id)
                return series;
        }
        return null;
    }

    /**
     * Looks only at the first two children, so the slot 2 view is never returned. When both match,
     * the first child wins.
     */
    public AxisView findSeriesByType(byte type)
    {
        AxisView series;
        AxisView series1 = getSeries((byte)0);
        AxisView series2 = getSeries((byte)1);
        if (series1 != null && series1.getOrientation() == type)
            series = series1;
        else if (series2 != null && series2.getOrientation() == type)
            series = series2;
        else
            series = null;
        return series;
    }

    /**
     * Sets axis's placement from the visibility of the child at index id, which must exist. The
     * XOR is true only when exactly one of major and minor is visible; then axis gets viewType,
     * otherwise noViewType.
     */
    private void setSeriesType(AxisView axis, byte id, byte viewType, byte noViewType)
    {
        AxisView viewAxis = getSeries(id);
        if (viewAxis.isMajorVisible() ^ viewAxis.isMinorVisible())
        {
            axis.axisPlacement = viewType;
        }
        else
        {
            axis.axisPlacement = noViewType;
        }
    }

    @Override
    public final void computeAbsoluteOrigin()
    {
        // Clearing first means repeated calls rebuild the children instead of appending
        // duplicates.
        this.clearChildren();
        ChartPlot plot = (ChartPlot)this.data;

        ChartGroup hAxis = plot.getAxisSlot((byte)0);
        ChartGroup vAxis = plot.getAxisSlot((byte)1);
        ChartGroup nAxis = plot.getAxisSlot((byte)2);

        // Children are built only when slots 0 and 1 both exist and isSeriesVisible returns false.
        // In every other case the builder is left with no children.
        boolean deleted = SeriesVisibilityUtil.isSeriesVisible(plot);
        if (hAxis != null && vAxis != null && !deleted)
        {
            if (hAxis != null)
            {
                this.addAndBuild(new AxisView(hAxis, this));
            }
            if (vAxis != null)
            {
                // An empty ChartAxisData title is stored on the slot 1 document axis before its
                // view is built, so the document itself is changed here.
                if (vAxis.title == null)
                    vAxis.title = new ChartAxisData();
                this.addAndBuild(new AxisView(vAxis, this));
            }
            if (nAxis != null)
                this.addAndBuild(new AxisView(nAxis, this));

            // Placement runs only after all children exist, because setSeriesType reads the
            // sibling at index 0 or 1.
            if (this.childCount() > 0)
            {
                getDepth();
            }
        }
    }

    /**
     * Assigns codes by position: index 0 is the slot 0 view, index 1 the slot 1 view, index 2 the
     * slot 2 view. When the primary doc axis is not horizontal, index 1 gets 2 if index 0 shows
     * exactly one of major and minor, else 0; index 0 gets 3 or 1 by the same test on index 1.
     * When it is horizontal, the pairs swap: index 1 gets 3 or 1 and index 0 gets 2 or 0. The
     * third view always gets 4.
     */
    public final void getDepth()
    {
        if (childCount() == 0)
            return;
        // The parent must be an AxisGroupView; any other parent fails this cast.
        AxisGroupView axisGroupView = (AxisGroupView)this.parent;
        boolean reversed = axisGroupView.getPrimaryDocAxis().isHorizontal();
        AxisView viewXaxis = getSeries((byte)0);
        AxisView viewYaxis = getSeries((byte)1);
        AxisView viewNaxis = getSeries((byte)2);
        if (!reversed)
        {
            this.setSeriesType(viewYaxis, (byte)0, (byte)2, (byte)0);
            this.setSeriesType(viewXaxis, (byte)1, (byte)3, (byte)1);
        }
        else
        {
            this.setSeriesType(viewYaxis, (byte)0, (byte)3, (byte)1);
            this.setSeriesType(viewXaxis, (byte)1, (byte)2, (byte)0);
        }
        if (viewNaxis != null)
            viewNaxis.axisPlacement = 4;
    }

    /**
     * Nothing is cached here, so there is nothing to reset.
     */
    @Override
    public final void reset()
    {
    }

}
