package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.AxisLine;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.rec.DataLabelRec;
import com.tf.cvchart.doc.rec.IFMTRec;
import com.tf.cvchart.view.ctrl.layout.AutoScaleLayout;
import com.tf.cvchart.view.ctrl.layout.AxisLayout;
import com.tf.cvchart.view.ctrl.layout.DateAxisLayout;
import com.tf.cvchart.view.ctrl.layout.IntegerScaleLayout;
import com.tf.cvchart.view.ctrl.layout.ValueAxisLayout;

/**
 * 차트 축 속성 클래스.
 */
public final class AxisView extends CompositeController {

    /**
     * Placement code of this axis; getOrientation maps 0 and 2 to orientation 1, 1 and 3 to
     * orientation 0, 4 to orientation 2, and anything else to -1.
     */
    public byte axisPlacement;

    /** 실제 계산된 축의 최소값을 저장한다. */
    public double min;

    /** 실제 계산된 축의 최대값을 저장한다. */
    public double max;

    public double majorUnit;

    public double minorUnit;

    public short labelOffset;

    public short labelStep;

    public short tickStep;

    /** Date axes: the base unit of the dates and the units of the major and minor steps (0 days, 1 months, 2 years). */
    public short baseUnit;

    public short majorTimeUnit;

    public short minorTimeUnit;

    public short labelRotation;

    public short labelPosition;

    public AxisLayout layout;
    /**
     * Child indices are -1 until computeAbsoluteOrigin adds the children, and reset puts them back
     * to -1.
     */
    private int titleIndex = -1;
    private int majorLineIndex = -1;
    private int minorLineIndex = -1;
    private int layoutIndex = -1;
    private int gridIndex = -1;

    /**
     * Constructor. Attaches this node to the specified parent node.
     *
     * @param d the associated document unit
     * @param nd the specified parent node
     */
    public AxisView(ChartDocument d, ViewNode nd) {
        super(d, nd);
    }

    /** {@inheritDoc} */
    @Override
    public final void computeAbsoluteOrigin() {
        // Children are rebuilt from scratch on every call, so the stored indices are only valid
        // for the latest build.
        clearChildren();
        titleIndex = -1;

        if (((AxisGroupView) parent.parent).isReversedAndBounded()) {
            // The outline child exists only when the primary group is reversed and the chart type
            // code is not 4; otherwise titleIndex stays
            // -1.
            titleIndex = addAndBuild(new Chart3dOutlineCtrl(data, this));
        }

        // Axis Label Layout을 생성한다.
        TickLabelLayout major = new TickLabelLayout(data, this);
        TickLabelLayout minor = new TickLabelLayout(data, this);
        major.isVertical = true;
        minor.isVertical = false;
        // Added in this order, the major layout is always built before the minor one, so
        // majorLineIndex is lower than minorLineIndex.
        majorLineIndex = addAndBuild(major);
        minorLineIndex = addAndBuild(minor);

        layoutIndex = addAndBuild(new AxisLineView(data, this));
        gridIndex = addAndBuild(new TickLabelsView(data, this));
    }

    /**
     * Chooses the layout of this axis from its scale settings.
     */
    public final void getDepth() {
        // Set up the appropriate axis layout
        ChartGroup av = (ChartGroup) data;
        AxisLayout al;
        // The integer-scale setting takes precedence over a series-bound date layout and over auto
        // scaling.
        if ((av.title != null && av.title.integerScale)) {
            al = new IntegerScaleLayout(this);
        }
        else {
            DataLabelRec dr = av.dataFormat;
            // A pie group never gets the date layout, even when its data format is active.
            boolean seriesBound = (!av.isPie() && (dr != null && dr.showBubble));

            if (seriesBound) {
                al = new DateAxisLayout(this);
            }
            else {
                // Any group with axis data that is not integer-scaled is auto-scaled; only a group
                // with neither axis data nor an active bound format gets the plain value layout.
                boolean autoScaled = av.title != null;
                al = (autoScaled) ? new AutoScaleLayout(this) : new ValueAxisLayout(this);
            }
        }
        layout = al;
    }

    /**
     * Answer the primary layout axis for this view.
     */
    public final byte getOrientation() {

        // Stays -1 for any placement outside 0..4.
        byte o = -1;
        switch (axisPlacement) {
            case 0:
            case 2:
                o = 1;
                break;
            case 1:
            case 3:
                o = 0;
                break;
            case 4:
                o = 2;
                break;
            default:
                break;
        }
        return o;
    }

    /**
     * Answer the span between the min and max values for this axis.
     */
    public final double getRange() {
        // Negative when max is below min; no ordering of the two is enforced here.
        return max - min;
    }

    /**
     * Answer true if major ticks will be drawn for this ChartAxis object given the current ChartAxis state.
     */
    public final boolean isMajorVisible() {
        boolean isMajorVisible = false;

        ChartGroup av = (ChartGroup) data;

        // Axis data takes precedence; chartTitle is consulted only when title is null, and false
        // is returned if both are null.
        if (hasAxisData()) {
            isMajorVisible = av.title.majorVisible;
        }
        else if (av.chartTitle != null) {
            isMajorVisible = av.chartTitle.majorVisible;
        }

        return isMajorVisible;
    }

    /**
     * Answer true if minor ticks will be drawn for this ChartAxis object given the current ChartAxis state.
     */
    public final boolean isMinorVisible() {
        boolean isMinorVisible = false;

        ChartGroup av = (ChartGroup) data;

        if (hasAxisData()) {
            isMinorVisible = av.title.minorVisible;
        }
        else if (av.chartTitle != null) {
            isMinorVisible = av.chartTitle.minorVisible;
        }

        return isMinorVisible;
    }

    /**
     * Answer the value along the opposite axis that this axis crosses.
     */
    public final double getCrossAt() {
        ChartGroup av = (ChartGroup) data;
        double crossAt;
        // The checks run in a fixed order: minor visibility first, then category axis, then axis
        // data, then series binding, so an earlier match hides the later sources.
        if (isMinorVisible()) {
            boolean reversed = ((AxisGroupView) parent.parent).isReversed();
            // A reversed primary group crosses at min, otherwise at max.
            crossAt = (reversed) ? min : max;
        }
        else if (isCategoryAxis()) {
            // Clamped so the crossing is never below zero; for example min = -3 gives 0, while min
            // = 2 gives 2.
            crossAt = Math.max(min, 0);
        }
        else if (hasAxisData()) {
            crossAt = av.title.crossAt;
        }
        else if (isSeriesBound()) {
            crossAt = av.dataFormat.numberFormat;
        }
        else {
            // Reached only when title is null and the format is not series-bound; chartTitle must
            // then be non-null or this throws.
            crossAt = av.chartTitle.crossing;
        }
        return crossAt;
    }

    // dataFormat is the BIFF AxcExt (date axis) record as ChartBiffReader.readAxcExt fills it: showValue fAutoMin,
    // showSeries fAutoMajor, showPercent fAutoMinor, showBubble fDateAxis, showLegendKey fAutoBase, autoText fAutoCross.
    public final boolean isSeriesBound() {
        ChartGroup av = (ChartGroup) data;
        // The same rule getDepth uses to choose the date layout.
        return av.dataFormat != null && av.dataFormat.showBubble && !av.isPie();
    }

    public final boolean hasAxisData() {
        ChartGroup av = (ChartGroup) data;
        return av.title != null;
    }

    /**
     * Answer true if this ChartAxis should use integer scale.
     */
    public final boolean isDataFlagged() {
        return hasAxisData() && ((ChartGroup) data).title.integerScale;
    }

    /**
     * Answer true when applying bind series makes the axis descending.
     */
    /** True for the series (depth) axis of a 3D chart. */
    public final boolean isOnSeriesAxis() {
        return getAxisType() == 2;
    }

    /** True when the crossing axis crosses between categories (BIFF CatSerRange fBetween). */
    public final boolean isCrossBetween() {
        final ChartGroup av = (ChartGroup) data;
        return av.chartTitle != null && av.chartTitle.crossBetween;
    }

    /** True when ticks and labels step by the major unit (a date axis) rather than by one category. */
    public final boolean usesMajorUnit() {
        return isSeriesBound();
    }

    public final boolean isLogScale() {
        return hasAxisData() && ((ChartGroup) data).title.logScale;
    }

    public final boolean isReversed() {
        return hasAxisData() ? ((ChartGroup) data).title.reverse : isBoundReversed();
    }

    public final boolean isBoundReversed() {
        final ChartGroup av = (ChartGroup) data;
        return isSeriesBound() && av.chartTitle.reverse;
    }

    /**
     * Answer the chart axis layout view for this view.
     */
    public final AxisLineView getLayout() {
        // Valid only after computeAbsoluteOrigin has run; the index is -1 before that.
        return (AxisLineView) getChild(layoutIndex);
    }

    public final boolean isAutoScale() {
        boolean isAuto = false;
        final ChartGroup av = (ChartGroup) data;
        if (hasAxisData()) {
            isAuto = av.title.maxAuto;
        }
        else if (isSeriesBound()) {
            isAuto = av.dataFormat.showValue;
        }
        else {
            isAuto = true;
        }
        return isAuto;
    }

    public final boolean isAutoMajorUnit() {
        boolean isAuto = false;
        final ChartGroup av = (ChartGroup) data;
        if (hasAxisData()) {
            isAuto = av.title.autoMajorUnit;
        }
        else if (av.dataFormat != null && av.dataFormat.showBubble) {
            isAuto = av.dataFormat.showSeries;
        }
        else {
            isAuto = true;
        }
        return isAuto;
    }

    public final boolean isAutoMinorUnit() {
        boolean isAuto = false;
        final ChartGroup av = (ChartGroup) data;
        if (hasAxisData()) {
            isAuto = av.title.autoMinorUnit;
        }
        else if (isSeriesBound()) {
            isAuto = av.dataFormat.showPercent;
        }
        else {
            isAuto = true;
        }
        return isAuto;
    }

    public final boolean isGridVisible() {
        boolean isVisible = false;
        final ChartGroup av = (ChartGroup) data;
        if (hasAxisData()) {
            isVisible = av.title.gridVisible;
        }
        else if (isSeriesBound()) {
            isVisible = av.dataFormat.showLegendKey;
        }
        else {
            isVisible = true;
        }
        return isVisible;
    }

    public final boolean isCategoryAxis() {
        boolean isCat = false;
        final ChartGroup av = (ChartGroup) data;
        if (hasAxisData()) {
            isCat = av.title.categoryAxis;
        }
        else if (isSeriesBound()) {
            isCat = av.dataFormat.autoText;
        }
        else {
            // With neither title nor bound format, chartTitle must be non-null or this throws.
            isCat = av.chartTitle.axisType == 1;
        }
        return isCat;
    }

    public final boolean isDisplayed() {
        boolean displayed = false;
        final ChartGroup av = (ChartGroup) data;
        if (av.chartTitle != null) {
            displayed = av.chartTitle.crossBetween;
        }
        return displayed;
    }

    public final byte getAxisType() {
        return (byte) ((ChartGroup) data).kind;
    }

    /**
     * Answer the grid view for this ChartAxis object.
     */
    public final TickLabelsView getGridView() {
        return (TickLabelsView) getChild(gridIndex);
    }

    /**
     * Answer the major tick view for this ChartAxis object.
     */
    public final TickLabelLayout getMajorLine() {
        return (TickLabelLayout) getChild(majorLineIndex);
    }

    /**
     * Answer the minor tick view for this ChartAxis object.
     */
    public final TickLabelLayout getMinorLine() {
        return (TickLabelLayout) getChild(minorLineIndex);
    }

    /**
     * Answer the title view for this ChartAxis object.
     */
    public final Chart3dOutlineCtrl getTitleView() {
        // The index is -1 whenever the outline child was not built.
        return (Chart3dOutlineCtrl) getChild(titleIndex);
    }

    public final short getLabelStart() {

        final ChartGroup av = (ChartGroup) data;
        IFMTRec layout = av.layout;
        // An explicit layout value always wins; the first series' offsets are only a fallback.
        short labelStart = (layout == null) ? 0 : layout.value;
        if (layout == null && getAxisType() == 0) {

            AxisGroupView axisGroup = ((AxisGroupView) parent.parent);
            PlotController series = axisGroup.getSeriesAt(0);
            // Axis type 0 falls back to the end offset of the first series and type 1 to its start
            // offset; this needs at least one series.
            labelStart = series.endOffset;
        }
        else if (layout == null && getAxisType() == 1) {
            AxisGroupView axisGroup = (AxisGroupView) parent.parent;
            PlotController series = axisGroup.getSeriesAt(0);
            labelStart = series.startOffset;
        }
        return labelStart;
    }

    /**
     * Answer a string representation of this i.e. the values of this objects data fields.
     */
    @Override
    public final String toString() {
        String str = "\n[ AxisView ]----------------------\n";
        str += "+ axis placement : " + axisPlacement + "\n";
        // Calls getLayout, so it throws if computeAbsoluteOrigin has not run yet.
        str += "+ axis length : " + getLayout().getLength() + "\n";
        str += "+ axis min : " + min + "\n";
        str += "+ axis max : " + max + "\n";
        str += "+ axis major unit : " + majorUnit + "\n";
        str += "+ axis minor unit : " + minorUnit + "\n";
        str += "+ axis cross at : " + getCrossAt() + "\n";
        str += "--------------------------------------\n";
        return str;
    }

    /**
     * Answer true if this the associated controller should be read-only.
     */
    public boolean isReadOnly() {
        AxisGroupView av = (AxisGroupView) parent.parent;
        ChartPlot view = (ChartPlot) av.data;
        return view.firstGroupIsBar();
    }

    public boolean isPlotEmpty() {
        AxisGroupView av = (AxisGroupView) parent.parent;
        return av.isPrimaryLabelled();
    }

    /**
     * Answer true only if the specified slot is enabled for this axis.
     *
     * @param slot the specified slot
     */
    public boolean isSlotEnabled(int slot) {

        // A read-only group disables every slot on axis type 0.
        if (isReadOnly() && getAxisType() == 0) {
            return false;
        }

        AxisGroupView av = (AxisGroupView) this.parent.parent;
        short chartType = av.getChartType();
        // For chart type 1, a visible axis of the same type and placement in category 0 hides this
        // one, so the two are never drawn on top of each other.
        if (chartType == 1) {
            CategoryNode gn = (CategoryNode) av.parent;
            AxisGroupView secondary = gn.findCategory(0);
            AxisView secAxis = secondary.getAxisView(getAxisType());
            if (secAxis != null && secAxis.axisPlacement == axisPlacement) {
                if (((ChartGroup) secAxis.data).baseFormat.isVisible()) {
                    return false;
                }
            }
        }

        final ChartGroup av1 = (ChartGroup) data;
        AxisLine line = av1.baseFormat;

        // An invisible base format disables every slot before the slot number is checked.
        if (!line.isVisible()) {
            return false;
        }

        boolean retVal = false;
        // Slot 0 is the axis line, slot 1 needs a positive count, and any other slot needs a
        // positive start or end count.
        switch (slot) {
            case 0:
                retVal = line.isVisible();
                break;
            case 1:
                final ChartGroup av2 = (ChartGroup) data;
                retVal = av2.defaultFormat.tickLabelPosition > 0;
                break;
            default:
                final ChartGroup av3 = (ChartGroup) data;
                retVal = av3.defaultFormat.majorTickMark > 0 || av3.defaultFormat.minorTickMark > 0;
                break;
        }
        return retVal;
    }

    /** {@inheritDoc} */
    @Override
    public final void reset() {
        // Only the indices are cleared here; children are cleared in computeAbsoluteOrigin.
        titleIndex = -1;
        majorLineIndex = -1;
        minorLineIndex = -1;
        layoutIndex = -1;
        gridIndex = -1;
    }

    /**
     * Answer a read-write peer X-axis if one exists.
     */
    public static AxisView pickPeer(AxisView axis) {
        AxisView peer = axis;
        // An axis with slot 1 enabled is its own peer.
        if (!axis.isSlotEnabled(1)) {
            CategoryNode gn = (CategoryNode) axis.parent.parent.parent;
            int count = gn.childCount();
            // With a single category there is no other group to borrow an axis from.
            if (count != 1) {
                AxisGroupView av = (AxisGroupView) axis.parent.parent;
                short type = av.getChartType();

                // Chart type 0 looks in category 1, and any other type looks in category 0.
                if (type == 0) {
                    peer = gn.findCategory(1).getAxisView(axis.getAxisType());
                }
                else {
                    peer = gn.findCategory(0).getAxisView(axis.getAxisType());
                }

                if (peer != null) {
                    // The candidate is dropped if its orientation differs, or if its slot 1 is
                    // also disabled, unless the chart type is 1; in every failing case the axis
                    // itself is returned.
                    if (axis.getOrientation() != peer.getOrientation()) {
                        peer = axis;
                    }
                    else if (!peer.isSlotEnabled(1) && type != 1) {
                        peer = axis;
                    }
                }
                else {
                    peer = axis;
                }
            }
        }
        return peer;
    }
}
