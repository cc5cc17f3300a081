/*
 * Rebuilds the plot area's view subtree in three steps. First comes an ordered group list built
 * from the chart model, then four collector nodes gathering parts of each axis group, and
 * optionally a data table. The group list must be built and its index stored before anything else,
 * because getGroupList, allItemsSimple and getDepth all read it. Stored indices are -1 until a
 * build and are reset whenever children are cleared, so the getters then return null.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartModel;

////////////////////////////////////////////////////////////////
//
// PlotAreaController Class
//
////////////////////////////////////////////////////////////////

public final class PlotAreaController extends CompositeController {

    ////////////////////////////////////////
    // Field >>>

    private int seriesIndex = -1;
    private int childIndex = -1;

    ////////////////////////////////////////
    // Constructor >>>

    public PlotAreaController(final ChartDocument model, final ViewNode parent) {
        super(model, parent);
    }

    ////////////////////////////////////////

    @Override
    public final void computeAbsoluteOrigin() {
        // Also runs reset, so both indices are -1 until set again below.
        clearChildren();

        ChartModel appModel = (ChartModel) data;

        CategoryNode groupList = new CategoryNode(appModel, this);
        // After the clear the group list is child 0; it is built right after being added because
        // the loop below reads its children.
        childIndex = addChild(groupList);
        groupList.computeAbsoluteOrigin();

        // The four sinks get no model; they only collect nodes taken from the axis groups and are
        // not built here.
        ValueSink plotLabels = new ValueSink(null, this);
        ValueSink plotImpls = new ValueSink(null, this);
        ValueSink maxLabels = new ValueSink(null, this);
        ValueSink plotTicks = new ValueSink(null, this);

        CategoryNode groups = getGroupList();
        int childNum = groups.childCount();
        for (int i = 0; i < childNum; i++) {
            AxisGroupView chart = (AxisGroupView) groups.getChild(i);
            plotLabels.addChild(chart.getLegendControl());
            // maxLabelIndex and minLabelIndex are positions the AxisGroupView keeps for its own
            // children. The child at maxLabelIndex joins the legend in plotLabels, and the one at
            // minLabelIndex goes into maxLabels.
            plotLabels.addChild((ValueSink) chart.getChild(chart.maxLabelIndex));
            plotImpls.addChild(chart.getSeriesList());

            maxLabels.addChild((ValueSink) chart.getChild(chart.minLabelIndex));

            // Each of the three tick views is added only when present, so a group adds zero to
            // three entries to plotTicks.
            if (chart.getTickView((byte) 0) != null) {
                plotTicks.addChild(chart.getTickView((byte) 0));
            }
            if (chart.getTickView((byte) 1) != null) {
                plotTicks.addChild(chart.getTickView((byte) 1));
            }
            if (chart.getTickView((byte) 2) != null) {
                plotTicks.addChild(chart.getTickView((byte) 2));
            }

        }

        // The sinks take positions 1 to 4 in this fixed order; no index is stored for them.
        addChild(plotLabels);
        addChild(plotImpls);
        addChild(maxLabels);
        addChild(plotTicks);

        // getDepth needs the group list built above. When it is true, the data table becomes child
        // 5 and is built after being added.
        if (getDepth()) {
            seriesIndex = addChild(new DataTableView(appModel.plotArea, this));
            getOverlay().computeAbsoluteOrigin();
        }

    }

    ////////////////////////////////////////

    /**
     * @return true if the model has a plot area and all items are simple.
     */
    public final boolean getDepth() {
        ChartModel model = (ChartModel) data;
        return (model.plotArea != null && allItemsSimple());
    }

    /**
     * @return the data table view, or null if there is none.
     */
    public final DataTableView getOverlay() {
        // Null when no data table was added, since seriesIndex is then -1.
        return (DataTableView)getChild(seriesIndex);
    }

    /**
     * Get an ordered group list.
     *
     * @return an ordered group list.
     */
    public final CategoryNode getGroupList() {
        return (CategoryNode)getChild(childIndex);
    }

    public final AxisGroupView getFirstGroup(int yAxis) {
        CategoryNode list = getGroupList();
        // Needs a non-empty group list; with none, getChild throws.
        return (AxisGroupView) list.getChild(0);
    }

    public final boolean allItemsSimple() {
        CategoryNode orderedGroupList = getGroupList();
        int childCount = orderedGroupList.childCount();

        // Stops at the first series item whose chart kind is outside 0, 1, 2, 3, 6 and 7; e.g.
        // kinds 1 and 4 in one group give false at the 4. No groups, or only empty series lists,
        // give true.
        for (int i = 0; i < childCount; i++) {
            boolean temp = true;
            AxisGroupView listView = (AxisGroupView) orderedGroupList.getChild(i);
            SortedSeriesGroup seriesList = listView.getSeriesList();
            for (int j = 0; j < seriesList.childCount(); j++) {
                PlotController item = (PlotController) seriesList.getChild(j);
                if (item.getChartKind() != 0
                        && item.getChartKind() != 1
                        && item.getChartKind() != 6
                        && item.getChartKind() != 7
                        && item.getChartKind() != 2
                        && item.getChartKind() != 3) {
                    temp = false;
                    break;
                }
            }

            if (!temp) {
                return temp;
            }
        }
        return true;
    }

    /**
     * @return true if the first item of any group has the secondary option enabled.
     */
    public final boolean hasExplode() {
        CategoryNode orderedGroupList = getGroupList();
        int childCount = orderedGroupList.childCount();
        for (int i = 0; i < childCount; i++) {
            AxisGroupView listView = (AxisGroupView) orderedGroupList.getChild(i);
            // Only each group's first series is checked, through isSecondaryEnabled, which reports
            // that group's stacked setting.
            PlotController item = listView.getSeriesAt(0);
            if (item.isSecondaryEnabled()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void reset() {
        // Called from clearChildren so no index points into the emptied list.
        seriesIndex = -1;
        childIndex = -1;
    } // end reset()

} // end PlotAreaController
