package com.tf.cvchart.view.ctrl.layout;

import com.tf.awt.Rectangle;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.AxisNode;
import com.tf.cvchart.view.ctrl.AxisView;
import com.tf.cvchart.view.ctrl.CategoryNode;
import com.tf.cvchart.view.ctrl.ChartController;
import com.tf.cvchart.view.ctrl.TextLabelController;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.spreadsheet.doc.util.UnitConverter;

/**
 * Base of the chart layout helpers: unit conversion at the current zoom, and the questions they
 * ask about the chart's elements.
 * <p>
 * The legend is ChartController.getTitle() (an AxisNode); its positions are 0 bottom, 1 corner,
 * 2 top, 3 right and 4 left. The chart title is ChartController.getLegend(). Axis titles are the
 * tick views of the axis groups (AxisGroupView.getTickView); the side of an axis is its
 * placement: 0 left, 1 bottom, 2 right, 3 top, 4 the depth axis.
 */
public abstract class ChartLayoutBase {

    /** The space between two chart elements, in points. */
    private static final double ELEMENT_GAP = 5.0;

    /** The manager that runs this layout; it knows the chart and the zoom. */
    protected final ChartLayoutManager layoutContext;

    protected ChartLayoutBase(ChartLayoutManager layoutContext) {
        this.layoutContext = layoutContext;
    }

    /** Converts points to pixels at the current zoom. */
    protected final int toPixels(double points) {
        return UnitConverter.pointsToPixels(points * layoutContext.getZoom(), true);
    }

    /** Converts points to pixels at the current zoom, along the given direction. */
    protected final int toPixelsScaled(double points, boolean horizontal) {
        return UnitConverter.pointsToPixels(points * layoutContext.getZoom(), horizontal);
    }

    /**
     * The size of the label's text in the given font: the widest of its lines and the height of
     * all of them, at the label's place.
     */
    protected final Rectangle measureLabelBox(TextLabelController label, short fontIndex, String text) {
        ChartRenderer<?> renderer = label.getView().getCanvas();
        int width = 0;
        for (String line : text.split("\n")) {
            width = Math.max(width, renderer.getTextWidth(fontIndex, line));
        }
        int height = renderer.getTextHeight(text, fontIndex, text.indexOf('\n') >= 0);
        return new Rectangle(label.x, label.y, width, height);
    }

    /** True when the legend is shown at the given position. */
    protected final boolean isElementType(ChartController root, byte position) {
        AxisNode legend = root.getTitle();
        return legend != null && legend.visible && legend.getPosition() == position;
    }

    /** True when the chart has a title. */
    protected final boolean hasTitle(ChartController root) {
        return root.getLegend() != null;
    }

    /**
     * The title of the axis on the given side (placement), looked for in every axis group, or
     * null when no such axis has a title.
     */
    protected final TextLabelController findVisibleElement(ChartController root, byte placement) {
        CategoryNode groups = root.getPlot().getGroupList();
        for (int i = 0; i < groups.childCount(); i++) {
            AxisGroupView group = (AxisGroupView) groups.getChild(i);
            for (byte type = 0; type <= 2; type++) {
                AxisView axis = group.getAxisView(type);
                if (axis != null && axis.axisPlacement == placement && group.getTickView(type) != null) {
                    return group.getTickView(type);
                }
            }
        }
        return null;
    }

    /** True when the axis on the given side has a title. */
    protected final boolean hasElement(ChartController root, byte placement) {
        return findVisibleElement(root, placement) != null;
    }

    /** The same as {@link #hasElement} for the 3D layout. */
    protected final boolean hasAxisOn(ChartController root, byte placement) {
        return hasElement(root, placement);
    }

    /** The same as {@link #findVisibleElement} for the 3D layout. */
    protected final ViewNode getAxisView(ChartController root, byte placement) {
        return findVisibleElement(root, placement);
    }

    /** True while the label has not been placed: its origin is still (0, 0). */
    protected final boolean isOriginAtZero(TextLabelController label) {
        return label.x == 0 && label.y == 0;
    }

    /** True when the chart has an axis group with series. */
    protected final boolean hasVisibleSeries(ChartController root) {
        CategoryNode groups = root.getPlot().getGroupList();
        return groups.childCount() > 0 && ((AxisGroupView) groups.getChild(0)).getSeriesList().childCount() > 0;
    }

    /** True when the first axis group is drawn in 3D (it has a projector). */
    protected final boolean hasDataSource(ChartController root) {
        CategoryNode groups = root.getPlot().getGroupList();
        return groups.childCount() > 0 && ((AxisGroupView) groups.getChild(0)).isReversedAndBounded();
    }

    /** The same as {@link #hasDataSource}: the 3D branch of the plot layout. */
    protected final boolean hasDataWithoutSeries(ChartController root) {
        return hasDataSource(root);
    }

    /** Moves the rectangle into the area, and shrinks it where it is larger than the area. */
    protected static void fitInside(Rectangle rect, Rectangle area) {
        rect.width = Math.min(rect.width, area.width);
        rect.height = Math.min(rect.height, area.height);
        rect.x = Math.max(area.x, Math.min(rect.x, area.x + area.width - rect.width));
        rect.y = Math.max(area.y, Math.min(rect.y, area.y + area.height - rect.height));
    }

    /** Keeps a label that has its own position inside the chart. */
    protected final void clampToArea(TextLabelController label) {
        ChartController root = layoutContext.view;
        Rectangle bounds = label.getBounds();
        fitInside(bounds, new Rectangle(0, 0, root.width, root.height));
        label.setBounds(bounds);
    }

    /** A legend at the top or bottom lays its entries out in rows, which wrap. */
    public static boolean isWrapping(AxisNode legend) {
        byte position = legend.getPosition();
        return position == 0 || position == 2;
    }

    // The space left between an element and the plot area, one name per element.

    protected final int titleSize(ChartController root) {
        return toPixels(ELEMENT_GAP);
    }

    protected final int legendSize(ChartController root) {
        return toPixels(ELEMENT_GAP);
    }

    protected final int axisTitleSize(ChartController root) {
        return toPixels(ELEMENT_GAP);
    }

    protected final int dataLabelSize(ChartController root) {
        return toPixels(ELEMENT_GAP);
    }

    protected final int tickLabelSize(ChartController root) {
        return toPixels(ELEMENT_GAP);
    }

    protected final int headerSize(ChartController root) {
        return toPixels(ELEMENT_GAP);
    }

    protected final int baseSpacing() {
        return toPixels(ELEMENT_GAP);
    }

    protected final int basePadding() {
        return toPixels(ELEMENT_GAP);
    }

    protected final int baseGap() {
        return toPixels(ELEMENT_GAP);
    }

    protected final int getLeftExtra(ChartController root) {
        return toPixels(ELEMENT_GAP);
    }

    protected final int getTopExtra(ChartController root) {
        return toPixels(ELEMENT_GAP);
    }

    protected final int getRightExtra(ChartController root) {
        return toPixels(ELEMENT_GAP);
    }

    // The chart's own margins around the elements placed at its edges.

    protected final int getHorizontalMargin() {
        return toPixels(ELEMENT_GAP);
    }

    protected final int getBottomMargin() {
        return toPixels(ELEMENT_GAP);
    }

    protected final int getRightMargin() {
        return toPixels(ELEMENT_GAP);
    }
}
