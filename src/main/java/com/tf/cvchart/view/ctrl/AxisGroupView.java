/*
 * Builds the child controllers of one plot group and answers layout questions about it.
 * computeAbsoluteOrigin clears the children and adds them in a fixed order: the
 * ChartSeriesController, the AxisGroupBuilder holding the axis views, an optional layer of axis
 * titles and tick lines, the SortedSeriesGroup of series, an optional layer of grids, axis lines
 * and per-series views, then up to three tick label views. Each addAndBuild result is stored in an
 * index field, and the getters read children through those indices. The order matters because both
 * layers read the axis builder and the second also reads the series list. The remaining methods
 * read flags from the ChartPlot document or fold over the series list.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartMath;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.util.SeriesVisibilityUtil;
import com.tf.cvchart.view.ctrl.coordinates.CoordinateConverter;

/**
 * This controller is used to manage a single plot group.
 */
public final class AxisGroupView extends CompositeController {

    /**
     * Null until the first computeAbsoluteOrigin call; it is created last so the converter sees a
     * group whose children are all built.
     */
    public CoordinateConverter coordinates;

    // initial construction offsets
    private int seriesIndex = -1;
    private int seriesListIndex = -1;
    private int axisIndex = -1;
    private int primaryIndex = -1;
    private int secondaryIndex = -1;
    private int tertiaryIndex = -1;
    /**
     * Indices of the two layers from buildSeriesAxes(true) and buildSeriesAxes(false); a layer is
     * added only when the axis builder has children.
     */
    public int maxLabelIndex = -1;
    public int minLabelIndex = -1;

    /**
     * Constructor. Attaches this node to the specified parent node.
     * 
     * @param doc the associated document unit
     * @param parentNode the specified parent node
     */
    public AxisGroupView(ChartDocument doc, ViewNode parentNode) {
        super(doc, parentNode);
    }

    /**
     * Moves the specified layer, and each of its children that belongs to one of the axes, to the origin of its owner.
     *
     * @param sink the layer to position
     */
    public void positionLayers(ValueSink sink) {
        // A null sink is ignored; otherwise the sink takes the axis builder's origin.
        if (sink != null) {
            sink.setLocation(getSeriesGroup().x, getSeriesGroup().y);
            ViewNode first = getAxisView((byte) 0);
            ViewNode second = getAxisView((byte) 1);
            ViewNode third = getAxisView((byte) 2);
            // Children are matched by the identity of their parent against the three axis views; a
            // child owned by anything else keeps its location.
            for (int i = 0; i < sink.childCount(); i++) {
                if (sink.getChild(i).parent == first) {
                    sink.getChild(i).setLocation(first.x, first.y);
                } else if (sink.getChild(i).parent == second) {
                    sink.getChild(i).setLocation(second.x, second.y);
                } else if (sink.getChild(i).parent == third) {
                    sink.getChild(i).setLocation(third.x, third.y);
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void computeAbsoluteOrigin() {
        // Clearing first keeps a rebuild from stacking a second set of children; every index set
        // below is a position in the fresh child list.
        clearChildren();

        ChartPlot doc = (ChartPlot) data;
        seriesIndex = addAndBuild(new ChartSeriesController(doc, this));
        // The axis builder must be built before buildSeriesAxes runs, because that method reads
        // getSeriesGroup and its axis views.
        axisIndex = addAndBuild(new AxisGroupBuilder(doc, this));

        ValueSink firstLayers = this.buildSeriesAxes(true);
        if (firstLayers != null) {
            maxLabelIndex = addAndBuild((ViewNode) firstLayers);
        }

        SortedSeriesGroup list = new SortedSeriesGroup(doc, this);
        seriesListIndex = addAndBuild(list);

        // This call reads getSeriesList, so it has to come after the series list is added above.
        ValueSink secondLayers = this.buildSeriesAxes(false);
        if (secondLayers != null) {
            minLabelIndex = addAndBuild((ViewNode) secondLayers);
        }

        // Each call returns -1 when no tick view is made for that axis, and that -1 is what the
        // index field then holds.
        primaryIndex = createTickView(doc, (byte) 0);
        secondaryIndex = createTickView(doc, (byte) 1);
        tertiaryIndex = createTickView(doc, (byte) 2);

        coordinates = new CoordinateConverter(this);
    }

    /**
     * Creates the tick label view for the specified axis.
     * 
     * @param doc the plot document
     * @param axisType the specified axis type.
     * @return the index of the newly added view, or -1 if none was created.
     */
    private int createTickView(ChartPlot doc, byte axisType) {
        boolean isActive = false;
        ChartGroup slot = doc.getAxisSlot(axisType);
        if (slot == null) {
            isActive = false;
        }
        else {
            // An axis gets a tick view only when its slot and the slot's axis both exist and
            // firstGroupIsBar is false, the same flag isLocked reports.
            isActive = (doc.getAxisSlotAxis(axisType) != null) && !doc.firstGroupIsBar();
        }

        SeriesFormat defaultFormat = null;
        if (isActive) {
            // Maps the axis type to the format of the same slot; for example, axisType 1 reads
            // getAxisSlotAxis(1) and, below, gets label type 10.
            switch (axisType) {
                case 0:
                    defaultFormat = doc.getAxisSlotAxis((byte) 0);
                    break;
                case 1:
                    defaultFormat = doc.getAxisSlotAxis((byte) 1);
                    break;
                case 2:
                    defaultFormat = doc.getAxisSlotAxis((byte) 2);
                    break;
            }
            TextLabelController label = new TextLabelController(defaultFormat, this);
            // label kinds of the three axis tick labels
            byte type = 0;
            switch (axisType) {
                case 0:
                    type = 9;
                    break;
                case 1:
                    type = 10;
                    break;
                case 2:
                    type = 11;
                    break;
            }
            // The label type is set before updateText so the text is produced for that kind of
            // label.
            label.labelType = type;
            label.updateText();

            return addAndBuild(label);
        }
        return -1;
    }

    /** {@inheritDoc} */
    @Override
    public final void reset() {
        seriesIndex = -1;
        seriesListIndex = -1;
        axisIndex = -1;
        primaryIndex = -1;
        secondaryIndex = -1;
        tertiaryIndex = -1;
        maxLabelIndex = -1;
        minLabelIndex = -1;
    }

    /**
     * Collects the axis views into one layer. With firstAxis the axis titles and tick lines are taken,
     * otherwise the grids, axis lines and the grid, label and line views of each series.
     * 
     * @param firstAxis which set of views to collect
     * @return the layer, or null if there are no axes.
     */
    private ValueSink buildSeriesAxes(boolean firstAxis) {
        // With no axis views there is nothing to collect, so null is returned and the caller
        // leaves the matching index field unset.
        if (getSeriesGroup().childCount() == 0) {
            return null;
        }

        ValueSink root = new ValueSink(null, this);
        ValueSink group = null;
        final AxisView primary = getAxisView((byte) 0);
        final AxisView secondary = getAxisView((byte) 1);
        final AxisView tertiary = getAxisView((byte) 2);

        // createAxisLayer dereferences its axis, so the primary and secondary views must exist
        // here, while the tertiary view is checked for null.
        ValueSink primaryLayer = createAxisLayer(primary, firstAxis);
        ValueSink secondaryLayer = createAxisLayer(secondary, firstAxis);
        root.addAndBuild((ViewNode) primaryLayer);
        root.addAndBuild((ViewNode) secondaryLayer);

        // On the first pass an axis layer holds only the axis's outline view, so a layer with no
        // outline is added empty; the tick line layers follow.
        if (firstAxis) {

            if (tertiary != null) {
                root.addAndBuild((ViewNode) createAxisLayer(tertiary, true));
            }
            addAxisTitles(root, primary);
            addAxisTitles(root, secondary);
            if (tertiary != null) {
                addAxisTitles(root, tertiary);
            }
        }
        else if (!firstAxis) {

            // Each series contributes its grid, its primary Y label controller and its line
            // controller, all gathered into one layer that appendLayer creates on first use.
            SortedSeriesGroup seriesList = getSeriesList();
            int ldrCount = seriesList.childCount();
            for (int i = 0; i < ldrCount; i++) {
                PlotController series = (PlotController) seriesList.getChild(i);
                GridControl grid = (GridControl) series.getChild(series.gridIndex);
                ChartLabelController dataLabel = series.getPrimaryYController();
                if (grid != null) {
                    group = appendLayer(group, grid);
                }
                // Label and line controllers are added only when they have children, so a series
                // with nothing to show adds nothing.
                if (dataLabel.childCount() > 0) {
                    group = appendLayer(group, dataLabel);
                }
                if (series.getLineController().childCount() > 0) {
                    group = appendLayer(group, series.getLineController());
                }
            }
            if (group != null) {
                root.addAndBuild((ViewNode) group);
            }
            // The tertiary axis's grid and line layer is added after the series layer, so it ends
            // up last in the root.
            if (tertiary != null) {
                root.addAndBuild((ViewNode) createAxisLayer(tertiary, false));
            }
        }

        return root;
    }

    /**
     * Gathers an axis's major and then minor tick label layouts into one layer owned by that axis;
     * the layer is created only if one of them exists, so no empty layer reaches the root.
     */
    private void addAxisTitles(ValueSink root, AxisView axis) {
        ValueSink axisTitles = null;
        if (axis.getMajorLine() != null) {
            axisTitles = new ValueSink(null, axis);
            axisTitles.addAndBuild(axis.getMajorLine());
        }
        if (axis.getMinorLine() != null) {
            if (axisTitles == null) {
                axisTitles = new ValueSink(null, axis);
            }
            axisTitles.addAndBuild(axis.getMinorLine());
        }
        if (axisTitles != null) {
            root.addAndBuild((ViewNode) axisTitles);
        }
    }

    /**
     * With isZAxis true the layer gets the title view if there is one; with false it gets the
     * optional grid view and then the axis line view. A new layer is returned in every case,
     * possibly empty.
     */
    private static ValueSink createAxisLayer(AxisView axis, boolean isZAxis) {

        ValueSink layer = new ValueSink(null, axis);
        if (isZAxis && axis.getTitleView() != null) {
            layer.addAndBuild(axis.getTitleView());
        }
        else if (!isZAxis) {
            if (axis.getGridView() != null) {
                layer.addAndBuild(axis.getGridView());
            }
            layer.addAndBuild(axis.getLayout());
        }
        return layer;
    }

    /**
     * Creates the layer, owned by this group, on the first call; callers must keep the returned
     * value because the passed reference may be null.
     */
    private ValueSink appendLayer(ValueSink source, ViewNode src) {
        if (source == null) {
            source = new ValueSink(null, this);
        }
        source.addAndBuild(src);
        return source;
    }

    /**
     * With stack true, sums the row counts of every series' data2; otherwise keeps the largest
     * column count. For example, series with 3 and 5 rows give 8, and with 4 and 2 columns give 4;
     * an empty list gives 0.
     */
    public final int measureStack(boolean stack) {

        SortedSeriesGroup list = getSeriesList();
        int ldrCount = list.childCount();
        int max = 0;

        for (int i = 0; i < ldrCount; ++i) {

            PlotController lift = (PlotController) list.getChild(i);
            if (stack) {
                max += lift.data2.getRowCount();

            }
            else if (max < lift.data2.getColumnCount()) {
                max = lift.data2.getColumnCount();
            }
        }

        return max;
    }

    public final double getMaxValue(byte axisType) {
        return findExtreme(axisType, Double.NEGATIVE_INFINITY, true);
    }

    public final double getMinValue(byte axisType) {
        return findExtreme(axisType, Double.POSITIVE_INFINITY, false);
    }

    /**
     * The starting value is an infinite sentinel, so an empty series list returns it unchanged:
     * getMaxValue then yields negative infinity and getMinValue positive infinity.
     */
    private double findExtreme(byte axisType, double previous, boolean minIsTrue) {
        SortedSeriesGroup list = getSeriesList();
        int ldrCount = list.childCount();

        for (int i = 0; i < ldrCount; ++i) {

            PlotController lift = (PlotController) list.getChild(i);
            if (minIsTrue) {
                // When minIsTrue is set, this keeps the largest per-series maximum; otherwise it
                // keeps the smallest per-series minimum.
                if (previous < lift.getMaxValue(axisType)) {
                    previous = lift.getMaxValue(axisType);
                }
            }
            else if (previous > lift.getMinValue(axisType)) {

                previous = lift.getMinValue(axisType);
            }
        }

        return previous;
    }

    /**
     * Answer true if this group acts locked object.
     */
    public final boolean isLocked() {
        // Same flag that disables the tick views in createTickView and that AxisView.isReadOnly
        // reports.
        return ((ChartPlot) data).firstGroupIsBar();
    }

    public ChartGroup2 getPrimaryDocAxis() {
        ChartPlot cv = (ChartPlot) data;
        // Group 0 of the plot supplies the flags read by hasDataLabels, isReversed and
        // isReversedAndBounded.
        return cv.getGroup(0);
    }

    public final boolean hasDataLabels() {
        ChartGroup2 group = getPrimaryDocAxis();
        // When the series are not visible the result is false without touching chart3D; otherwise
        // chart3D must be non-null, and its flags are tested with mask 1 << 5 (32) and position 5.
        boolean hasLabels = (group.isVisibleSeries() ? ChartMath.hasBitAt((short) group.chart3D.flags, (short) (1 << 5), 5) : false);
        return hasLabels;
    }

    public final boolean isReversed() {
        ChartGroup2 group = getPrimaryDocAxis();
        // True whenever group 0 has a chart3D object, whatever its contents.
        return group.chart3D != null;
    }

    public final boolean isReversedAndBounded() {
        ChartGroup2 group = getPrimaryDocAxis();
        ChartPlot doc = (ChartPlot) data;
        // Adds the condition that the chart type code is not 4; AxisView builds its outline child
        // only when this holds.
        return group.chart3D != null && doc.getChartTypeCode() != 4;
    }

    public final boolean isLeading() {

        boolean isLeading = false;
        int type = getChartType();
        CategoryNode group = (CategoryNode) parent;
        // With several groups, this group leads only when its type is 0 and the first group's axis
        // builder is not empty; with one group the type alone decides.
        if (group.childCount() > 1) {
            AxisGroupView pg = (AxisGroupView) group.getChild(0);
            isLeading = type == 0 && !pg.getSeriesGroup().isEmpty();
        }
        else {
            isLeading = type == 0;
        }
        return isLeading;
    }

    public final AxisGroupBuilder getSeriesGroup() {
        // Valid only after computeAbsoluteOrigin; after reset, every getter that reads a child
        // index passes -1.
        return (AxisGroupBuilder) getChild(axisIndex);
    }

    public final AxisView getAxisView(byte slot) {
        // Returns whatever the builder holds for the slot; slot 2 can be null, which
        // buildSeriesAxes and isPrimaryLabelled check.
        return getSeriesGroup().getSeries(slot);
    }

    public final SortedSeriesGroup getSeriesList() {
        return (SortedSeriesGroup) getChild(seriesListIndex);
    }

    /** Answer the specified series of this group. */
    public final PlotController getSeriesAt(int index) {
        return (PlotController) getSeriesList().getChild(index);
    }

    public final ChartSeriesController getLegendControl() {
        return (ChartSeriesController) getChild(seriesIndex);
    }

    public final TextLabelController getTickView(byte axisType) {
        TextLabelController controller = null;
        // Any axisType other than 0, 1 or 2 returns null; an axis without a tick view passes its
        // -1 index to getChild.
        switch (axisType) {
            case 0:
                controller = (TextLabelController) getChild(primaryIndex);
                break;
            case 1:
                controller = (TextLabelController) getChild(secondaryIndex);
                break;
            case 2:
                controller = (TextLabelController) getChild(tertiaryIndex);
                break;
            default:
                break;
        }
        return controller;
    }

    /** The axis group of the plot (0 primary, 1 secondary: PlotRec.ecMac, BIFF AxisParent iax). */
    public final short getChartType() {
        ChartPlot doc = (ChartPlot) data;
        return doc.plotRec.ecMac;
    }

    public final boolean isStacked() {
        // The stacking flags come from group 0 only, whatever the other groups hold.
        return ((ChartPlot) data).getGroup(0).isStacked();
    }

    public final boolean isPercentStacked() {
        return ((ChartPlot) data).getGroup(0).isPercentStacked();
    }

    public final boolean hasVisibleSeries() {
        return SeriesVisibilityUtil.hasVisibleSeries((ChartPlot) data);
    }

    public final boolean isVaried() {
        return ((ChartPlot) data).getGroup(0).format.isVaryColors();
    }

    /** A pie (view type 4): only its first series is plotted and labelled, and outside labels inset the plot. */
    public final boolean isSupported() {
        return ((ChartPlot) data).getChartTypeCode() == 4;
    }

    /** A pie of pie (view type 15): only its first series is labelled too. */
    public final boolean isPrimaryTitled() {
        return ((ChartPlot) data).getChartTypeCode() == 15;
    }

    /** A doughnut (view type 8): every ring is labelled, inside the rings. */
    public final boolean isPrimaryData() {
        return ((ChartPlot) data).getChartTypeCode() == 8;
    }

    public final boolean isPrimaryLabelled() {
        // True 3D: the group has a series (depth) axis, whose placement and depth the callers read.
        return getAxisView((byte) 2) != null;
    }
}
