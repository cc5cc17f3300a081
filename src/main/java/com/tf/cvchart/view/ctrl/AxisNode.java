/*
 * Controller for one chart axis. computeAbsoluteOrigin decides how the labels are laid out and
 * then builds a single AxisLabelsNode child, which reads labelPosition, hasLabels and isOverlay
 * back from this node. The font size is captured once at construction, so applyScale rescales from
 * that value.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartMath;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartModel2;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.view.LabelPainter;
import com.tf.cvchart.view.ctrl.util.ScaleAware;
import com.tf.cvchart.view.util.ChartTextUtil;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.awt.Rectangle;

public final class AxisNode extends CompositeController implements ScaleAware {

    public boolean hasLabels;

    private int childIndex = -1;
    public byte labelPosition = 0;
    public boolean visible = true;

    /**
     * This initializer runs after the ViewNode constructor has set data, so getFontSize can read
     * it. applyScale always scales this original size, so repeated calls do not compound.
     */
    private short fontSize = getFontSize();

    public AxisNode(ChartDocument document, ViewNode parentNode) {
        super(document, parentNode);
        renderer = new LabelPainter(this);
    }

    @Override
    public final void computeAbsoluteOrigin() {
        clearChildren();

        // Under a DataTableView, labelPosition and hasLabels keep their previous values.
        if (!(parent instanceof DataTableView)) {
            ChartGroup2 group = ((ChartModel) parent.data).findFirstFormulaGroup();
            int seriesCount = ((ChartModel) parent.data).seriesStore.areaItems.size();
            boolean isSpare = (((ChartModel) parent.data).seriesStore.barItems.isEmpty() == false);
            byte labelMode = ChartTextUtil.getPointType(getView(), group, seriesCount, isSpare);
            labelPosition = labelMode;
            // hasLabels is true for mode 2, or for mode 1 when the group varies colors. LabelNode
            // passes it on as the controller's reversed flag.
            hasLabels = (labelMode == 1 && group.format.isVaryColors()) || (labelMode == 2);
        }

        ChartModel chart = ((ChartModel2) data).model;
        AxisLabelsNode grid = new AxisLabelsNode(chart, this);

        // The labels node is computed before it is added, so it reads the labelPosition set just
        // above.
        grid.computeAbsoluteOrigin();
        // getLabelsNode finds the child through childIndex, and reset sets it back to -1.
        childIndex = addChild(grid);
    }

    public final AxisLabelsNode getLabelsNode() {
        return (AxisLabelsNode) getChild(childIndex);
    }

    @Override
    public final void applyScale(FontTable format, float scaleFactor) {
        ChartModel2 source = (ChartModel2) data;

        // The font size is written only when the text format is visible and has both a marker and
        // data.
        if (SeriesFormat.isVisible(source.text)) {
            ChartModel2 chart = ((ChartModel2) data);
            boolean hiddenLabels = (!SeriesFormat.hasMarker(chart.text)) || (!SeriesFormat.hasData(chart.text)) ? true : false;

            if (hiddenLabels) {
                return;
            }

            source.text.dataInfo.fontSize = format.scaleFont(fontSize, scaleFactor);
        }
    }

    @Override
    public final Rectangle getBounds2() {
        Rectangle result = getBounds();
        return result;
    }

    @Override
    public final void reset() {
        // Change current invalid index(-1)
        childIndex = -1;
    }

    public final short getFontSize() {
        return SeriesFormat.resolveIndex(((ChartModel2) data).text);
    }

    public final boolean isOverlay() {
        return ChartMath.hasBitAt(((ChartModel2) data).rec.flags, (short) 0x20, 5);
    }

    public final byte getPosition() {
        return ((ChartModel2) data).rec.position;
    }
    
}
