/*
 * Rebuilds the label children of an axis node from the chart model. The choice depends on the
 * parent AxisNode's labelPosition: 0 gives one label per series, 1 gives one label per category of
 * the first series, and 2 gives none. Hidden series or points are skipped, and labels get
 * consecutive index values, so index is a position among visible labels rather than a series or
 * category number. buildLabels then appends labels for the model's bar items after the children
 * already present, and each label is computed right after it is added.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.DataRef;
import com.tf.cvchart.doc.LegendEntry;
import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.ChartMath;
import com.tf.cvchart.view.util.ChartTextUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class AxisLabelsNode extends CompositeController {

    public AxisLabelsNode(ChartDocument document, ViewNode parentNode) {
        super(document, parentNode);
    }

    @Override
    public final void computeAbsoluteOrigin() {
        clearChildren();

        // The parent must be an AxisNode, whose computeAbsoluteOrigin sets labelPosition before
        // building this node.
        AxisNode axis = (AxisNode) parent;

        switch (axis.labelPosition) {
        case 0:
        	{
	            ChartModel chart = (ChartModel) data;
	            ArrayList list = chart.seriesStore.areaItems;
	            int count = list.size();
	            // The sort works on a clone, so the model's own areaItems keep their order.
	            // Collections.sort is stable, so series with equal getStyle() values stay in model
	            // order.
	            ArrayList seriesList = (ArrayList) list.clone();
	
	            Collections.sort(seriesList, new Comparator() {
	
	                @Override
	                public int compare(Object o1, Object o2) {
	                	PlotArea path1 = (PlotArea) o1;
	                	PlotArea path2 = (PlotArea) o2;
	                    
	                    if (path1.getStyle() < path2.getStyle()) {
	                        return -1;
	                    }
	
	                    if (path1.getStyle() > path2.getStyle()) {
	                        return 1;
	                    }
	
	                    return 0;
	                }
	            });
	
	            int offset = 0;
	
	            for (int i = 0; i < count; i++) {
	            	PlotArea path = (PlotArea) seriesList.get(i);
	                
	                // Index -1 asks for the series-level entry, so a whole hidden series is left
	                // out and offset does not advance for it.
	                if (isHiddenAt(path, -1)) {
	                    continue;
	                }

	                DataRef value = new DataRef(chart, path.getColumnCount(), path);
	                int seriesNumber = path.getColumnCount();
	                // The DataRef index and the label text are keyed by the series column count,
	                // while the label index comes from offset.
	                LabelNode label = createLabel(offset++, value, getView().getLabel(seriesNumber, true));
	                addChild(label);
	                label.computeAbsoluteOrigin();
	            }
	
	            // Bar-item labels are added in this mode only when the axis is not an overlay.
	            if (!axis.isOverlay()) {
	                buildLabels();
	            }
	
	            return;
        	}

        case 1:
        	{
	            ChartModel model = (ChartModel) data;
	            int seriesCount = model.getSeriesCount();
	            // With no series there are no categories, so nothing is added and buildLabels is
	            // not reached.
	            if (seriesCount == 0)  {
	            	break;
	            }
	            
	            PlotArea leadingSeries = model.getSeries(0);
	            // The category count comes from the first series only.
	            short categoryCount = leadingSeries.frameSettings.count;
	            int offset = 0;
	
	            String[] values = getView().getLabels(0, true);
	
	            for (int i = 0; i < categoryCount; i++) {
	                
	            	if (isHiddenAt(leadingSeries, i)) {
	                    continue;
	                }
	
	                // A missing or too short label array gives an empty string. With three names
	                // and five categories, categories 3 and 4 are labelled "".
	                String category = (values != null && (values.length - 1) >= i) ? values[i] : "";
	                LabelNode label = createLabel(offset++, new DataRef(model, i, leadingSeries), category);
	                addChild(label);
	                label.computeAbsoluteOrigin();
	            }
	
	            buildLabels();
	            
        	}
            break;

        // Mode 2, and any value outside 0 to 2, leave the node without children.
        case 2:
            return;
        }
        
    }

    /**
     * Formats both ends with the same date format and source index, then joins them with a hyphen.
     */
    public String formatRange(double min, double max, short format, boolean useSystemSeperator, short sourceIndex) {
        String start = ChartTextUtil.formatDateValue(format, min, useSystemSeperator, this, sourceIndex);
        String end = ChartTextUtil.formatDateValue(format, max, useSystemSeperator, this, sourceIndex);

        return start + "-" + end;
    }

    /**
     * True only when the entry exists and ChartMath.hasBitAt reports flag 1 set in its flags. A
     * missing entry counts as shown.
     */
    private static boolean isHiddenAt(PlotArea pathSource, int segmentIndex) {
        LegendEntry seriesData = pathSource.findSeries(segmentIndex);

        return (seriesData != null && ChartMath.hasBitAt(seriesData.data.flags, (short) 1, 0));
    }

    private void buildLabels() {
        ChartModel chart = (ChartModel) data;
        ArrayList list = chart.seriesStore.barItems;
        int count = list.size();
        int offset = 0;

        ChartPlot plot = chart.getPlot(0);

        // Labels are added only when the first plot's first group is not visible and that plot has
        // an axis slot 1.
        if ((plot.isFirstGroupVisible()) || (plot.getAxisSlot((byte) 1) == null)) {
            return;
        }

        // Numbering continues after the labels already added. With three children, a visible first
        // item gets label index 3 and DataRef index 4. A visible second item then gets label index
        // 4 and DataRef index 6, because the DataRef index adds the loop counter i to the already
        // incremented offset.
        offset = childCount();

        for (int i = 0; i < count; i++) {
            if (isHiddenAt((PlotArea) list.get(i), -1)) {
                continue;
            }

            DataRef value = new DataRef(chart, (++offset) + i, (PlotArea) list.get(i));
            int level = ((PlotArea) list.get(i)).legendInfo.parentIndex - 1;
            PlotArea group = (PlotArea) list.get(i);
            // Explicit text from plotProperties wins. Otherwise period text is built for level
            // parentIndex - 1.
            String text = (group.plotProperties != null) ? group.plotProperties.text : ChartTextUtil.getPeriodText(getView(), group.plotSettings, level);
            LabelNode label = createLabel(offset - 1, value, text);

            addChild(label);
            label.computeAbsoluteOrigin();
        }
    }

    public LabelNode createLabel(int index, DataRef value, String name) {
        LabelNode view = new LabelNode(value, this);
        view.index = index;
        view.text = name;
        return view;
    }

    /**
     * Linear search by label index that returns the first match, or null if there is none. Every
     * child must be a LabelNode.
     */
    public final LabelNode findLabel(int index) {
        int count = childCount();

        for (int i = 0; i < count; i++) {
            LabelNode labels = (LabelNode) getChild(i);

            if (labels.index == index) {
                return labels;
            }
        }

        return null;
    }
}
