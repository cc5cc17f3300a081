/*
 * Builds the view subtree and the numeric data for one chart group. computeAbsoluteOrigin takes
 * the model's series whose chart group index matches this group's format type. It splits their
 * point records between a SeriesListNode and a DataPointsNode, and packs flags plus per-series
 * value, category and maximum arrays into a ChartSeriesData. It then adds fixed and type-dependent
 * child controllers, storing each position for the typed getters. getMaxValue and getMinValue
 * widen that data's range with trendline and error bar children, so they need a completed build.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.DataRef;
import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.PointRef;
import com.tf.cvchart.doc.rec.charttype.BubbleGroupType;
import com.tf.cvchart.doc.rec.charttype.RadarChartRec;
import com.tf.cvchart.view.ChartHost;
import com.tf.cvchart.view.ctrl.data.ChartSeriesData;
import java.util.ArrayList;

////////////////////////////////////////////////////////////////
//
// PlotController Class
//
////////////////////////////////////////////////////////////////

public final class PlotController extends CompositeController {

    ////////////////////////////////////////

    private int axisIndex = -1;
    /**
     * Each index field holds the position addChild returned for one child, or -1 when that child
     * was not added in the last build, in which case its getter returns null.
     */
    private int barIndex = -1;
    private int lineIndex = -1;
    private int errorBarIndex = -1;
    private int trendIndex = -1;
    private int markerIndex = -1;
    private int dataLabelIndex = -1;
    public int overlayIndex = -1;
    private int primaryYIndex = -1; // label controller
    private int secondaryYIndex = -1;
    /**
     * Null until the first build; getMaxValue and getMinValue read it directly.
     */
    public ChartSeriesData data2 = null;
    int gridIndex = -1;
    

    /**
     * DataRefs for this group's series in model order; a series' position here, not its model
     * index, is what the PointRefs below carry.
     */
    ArrayList<DataRef> series = new ArrayList<DataRef>();
    /**
     * Points from getSeriesValues, later handed to the DataPointsNode; primaryPoints come from
     * getSpecialSeriesNames and go to the SeriesListNode.
     */
    private ArrayList<PointRef> secondaryPoints = new ArrayList<PointRef>();
    private ArrayList<PointRef> primaryPoints = new ArrayList<PointRef>();

    /**
     * Shorts read at byte 0 of the first series' value and axis format data; both stay 0 when
     * there is no series or no bytes.
     */
    short startOffset = 0;
    public short endOffset = 0;

    ////////////////////////////////////////

    public PlotController(final ChartDocument model, final ViewNode parent) {
        super(model, parent);
    }

    ////////////////////////////////////////

    @Override
    public final void computeAbsoluteOrigin() {
        // clearChildren also runs reset, so all indices are -1 and the offsets 0. The three lists
        // are cleared separately because they are not children.
        clearChildren();
        series.clear();
        secondaryPoints.clear();
        primaryPoints.clear();

        // The model of this node must be a ChartGroup2, or the cast throws.
        ChartGroup2 plot = (ChartGroup2) data;
        HitTestNode axes = new HitTestNode(plot, this);
        SeriesListNode bars = new SeriesListNode(plot, this);
        DataPointsNode lines = new DataPointsNode(plot, this);
        ChartLabelController labels1 = new ChartLabelController(plot, this);
        ChartLabelController labels2 = null;

        // A second label controller exists only for scatter groups with high-low lines or up-down
        // bars; state 1 marks it apart from labels1.
        if (((ChartGroup2) data).isScatterGroup()
            && (plot.hasHighLowLines() || plot.hasUpDownBars())) {
            labels2 = new ChartLabelController(plot, this);
            labels2.state = 1;
        }

        // add an axis
        axisIndex = addChild(axes);

        ChartModel chart = ((ChartGroup2) data).model;
        int nSeriesCount = chart.getSeriesCount();
        for (int i = 0; i < nSeriesCount; i++) {
            PlotArea seriesRec = chart.getSeries(i);

            // only series of this group's chart type
            if (seriesRec.gridlines.chartGroupIndex != getChartType()) {
                continue;
            }

            DataRef oldSeries = new DataRef(chart, i, seriesRec);
            series.add(oldSeries);

            // Local position of the series just added, e.g. model series 0 and 2 in this group get
            // 0 and 1.
            int nNewSeriesIndex = series.size() - 1;
            ArrayList<PlotArea> seriesValues = chart.getSpecialSeriesNames(i);
            if (seriesValues != null) {
                for (int j = 0; j < seriesValues.size(); j++) {
                    primaryPoints.add(new PointRef(chart, nNewSeriesIndex, j, seriesValues.get(j)));
                }
            }

            seriesValues = chart.getSeriesValues(i);
            if (seriesValues != null) {
                for (int j = 0; j < seriesValues.size(); j++) {
                   secondaryPoints.add(new PointRef(chart, nNewSeriesIndex, j, seriesValues.get(j)));
                }
            }

        }

        int nPrimaryValueCount = primaryPoints.size();
        int nSecondaryValueCount = secondaryPoints.size();

        // Points are copied into the two nodes before those nodes are built further down, which
        // reads them.
        for (int i = 0; i < nPrimaryValueCount; i++) {
            PointRef pp = primaryPoints.get(i);
            bars.series.add(pp);
        }

        for (int i = 0; i < nSecondaryValueCount; i++) {
            PointRef osi = secondaryPoints.get(i);
            lines.series.add(osi);
        }

        ChartHost view = getView();
        int nRowCount = series.size();
        // Sized to the number of series in this group.
        data2 = new ChartSeriesData(nRowCount);
        ChartSeriesData state = data2;

        // Bits: 0x01 column type (type code 1, 3 or 7), 0x02 markers, 0x08 area group with 3D
        // settings, 0x04 bar group, 0x10 exploded, 0x20 axis view 1 major visible with a non-empty
        // series group. A column-type bar group with markers gives 0x01 | 0x02 | 0x04 = 0x07.
        byte flags = 0;

        // 1. isColumnType ?
        if (isColumnType()) {
            flags |= 0x01;
        }

        // 2. isPercentStacked ?
        if (((ChartGroup2) data).hasMarkers()) {
            flags |= 0x02;
        }

        // 3. isVisible ?
        if (isSeriesVisible()) {
            flags |= 0x08;
        }

        // 4. isBar ?
        if (((ChartGroup2) data).isBarGroup()) {
            flags |= 0x04;
        }

        // 5. is shown grid ?
        if (((ChartGroup2) data).isExploded()) {
            flags |= 0x10;
        }

        // 6. has PrimaryAxis ?
        AxisGroupView listView = getChart();
        // The && keeps getAxisView from being called when the series group is empty.
        if (listView.getSeriesGroup().isEmpty() == false
            && listView.getAxisView((byte) 1).isMajorVisible()) {
            flags |= 0x20;
        }

        state.flags = flags;

        if (((ChartGroup2) data).isBubbleGroup()) {
            BubbleGroupType c = (BubbleGroupType) ((ChartGroup2) data).chartType;

            state.absoluteValues = c.showNegative;
            // The ratio is a percentage turned into a square-root scale factor: 400 gives
            // sqrt(4.0) = 2.0, 100 gives 1.0. Size type 1 sets the logarithmic flag.
            state.factor = Math.sqrt(c.sizeRatio / 100.0);
            state.logarithmic = (c.sizeType == 1);
        }

        boolean isNormalized = ((ChartGroup2) data).isCombinationGroup();

        AxisGroupView chartView = getChart();
        boolean isSeriesBound = false;

        // Category values are read from the sheet only for combination groups or when axis view 0
        // exists and is series-bound.
        if (chartView.getAxisView((byte) 0) != null
            && chartView.getAxisView((byte) 0).isSeriesBound()) {
            isSeriesBound = true;
        }

        for (int i = 0; i < nRowCount; i++) {
            Double[] columnValues = null;
            DataRef currentSeries = series.get(i);

            // Values and maxima are fetched from the top ChartController by currentSeries.index.
            ChartController ring = view.getController();
            columnValues = ring.getValues(currentSeries.index);
            int offset = currentSeries.index;
            Double[] maxValues = ((ChartModel) ring.data).getMaxValues(offset);

            // checks if the number of columnValues is correct
            if (columnValues != null && columnValues.length != currentSeries.series.frameSettings.numValues) {
                if (currentSeries.series.frameSettings.numValues == 0) {
                    // an empty point count takes the number of values
                    currentSeries.series.frameSettings.numValues = (short)columnValues.length;
                } else {
                    Double[] temp2 = new Double[currentSeries.series.frameSettings.numValues];
                    int size = columnValues.length > temp2.length
                        ? temp2.length
                        : columnValues.length;
                    for (int j = 0; j < size; j++) {
                        temp2[j] = columnValues[j];
                    }
                    columnValues = temp2;
                }
            }
            // without own category values the points are numbered from 1
            Double[] dataSeries = null;
            // The assignment inside the condition runs only when one of the two flags holds; a
            // null result falls to the else branch.
            if ((isNormalized == true || isSeriesBound == true)
                    && (dataSeries = view.getSeriesValues(currentSeries.index, true)) != null) {
                // Short category arrays are padded with index numbers, e.g. a count of 4 and
                // values 10, 20 give 10, 20, 3, 4. Longer arrays are kept whole.
                if (dataSeries.length < currentSeries.series.frameSettings.numValues) {
                    Double[] tmp = createIndexArray(currentSeries.series.frameSettings.numValues); 
                    for (int j = 0; j < dataSeries.length; j++) {
                        tmp[j] = dataSeries[j];
                    }
                    dataSeries = tmp;
                }
            } else {
                dataSeries = createIndexArray(currentSeries.series.frameSettings.numValues);
            }
            
            // Each series adds three rows, kind 0 values, kind 1 categories and kind 2 maxima;
            // compute runs once, after every series is in.
            data2.addValues((byte) 0, columnValues);
            data2.addValues((byte) 1, dataSeries);
            data2.addValues((byte) 2, maxValues);
        }
        data2.compute();

        // The offsets come from the first series only, and only when there is at least one series.
        if (this.data2.getRowCount() > 0) {
            DataRef oneRef = this.getSeries(0);
            byte[] valBytes = oneRef.series.valueFormat.data;
            byte[] catBytes = oneRef.series.axisFormat.data;
            ChartHost host = this.getView();

            if (valBytes != null) {
                startOffset = host.readShort(valBytes, 0);
            }

            if (catBytes != null) {
                endOffset = host.readShort(catBytes, 0);
            }
            
        }
        
        // These four are built here, but bars, lines and labels1 are added only further down,
        // after the optional children.
        axes.computeAbsoluteOrigin();
        bars.computeAbsoluteOrigin();
        lines.computeAbsoluteOrigin();
        labels1.computeAbsoluteOrigin();

        if (labels2 != null) {
            secondaryYIndex = addChild(labels2);
            labels2.state = 1;
            labels2.computeAbsoluteOrigin();
        }

        boolean topLevel = false;
        // A LineChartView is added when the group has a line format and type code 2, 3, 6 or 7.
        if (plot.lineFormat != null) {
            switch (plot.typeCode) {
                case 2:
                case 3:
                case 6:
                case 7:
                    topLevel = true;
                    break;
                default:
                    topLevel = false;
                    break;
            }
        }

        if (topLevel) {
            errorBarIndex = addChild(new LineChartView(plot, this));
        }

        // Line groups always get a TrendControl, stored at trendIndex.
        if (plot.isLineGroup()) {
            trendIndex = addChild(new TrendControl(plot, this));
        }

        boolean isLine = false;

        // A MarkerControl needs no 3D settings, more than one series, both left and right axes,
        // and type code 2 or 3.
        if (hasSeries() == false && data2.getRowCount() > 1) {
            ChartGroup2 pgroup = (ChartGroup2) data;
            if (pgroup.leftAxis != null && pgroup.rightAxis != null) {
                switch (pgroup.typeCode) {
                    case 2:
                    case 3:
                        isLine = true;
                        break;
                    default:
                        isLine = false;
                        break;
                }
            }
        }

        if (isLine) {
            markerIndex = addChild(new MarkerControl(plot, this));
        }

        boolean isSelect = false;
        // An AreaBoundsController needs a border format and type code 1 or 15.
        if (plot.borderFormat != null) {
            if (plot.typeCode == 1
                || plot.typeCode == 15) {
                isSelect = true;
            }
        }

        if (isSelect) {
            dataLabelIndex = addChild(new AreaBoundsController(plot, this));
        }

        boolean isOverlay = false;
        // Type code 4 needs a radar record with axis labels or else a marker format; code 15 needs
        // only the marker format. Other codes add no DataSourceNode.
        switch (plot.typeCode) {
            case 4:
                if (plot.chartType instanceof RadarChartRec) {
                    RadarChartRec radarChart = (RadarChartRec) plot.chartType;
                    if (radarChart.hasAxisLabels()) {
                        isOverlay = true;
                        break;
                    }
                }
                // otherwise falls through to the marker check
            case 15:
                if (plot.markerFormat != null) {
                    isOverlay = true;
                }
                break;

            default:
                break;
        }

        if (isOverlay) {
            overlayIndex = addChild(new DataSourceNode(plot, this));
        }

        // Appended after the optional children, so their positions vary. With no optional child
        // they are 2, 3 and 4 after the TrendControl at 1, or 1, 2 and 3 when none of the optional
        // children is added.
        barIndex = addChild(bars);
        lineIndex = addChild(lines);
        primaryYIndex = addChild(labels1);

        boolean hasMajorGrid = true;
        
        if (plot.chart3D != null) { // no markers on 3D groups
            hasMajorGrid = false;
        } else {
            // Without 3D settings, a GridControl is added last for type codes 2, 3, 5 and 9.
            switch (plot.typeCode) {
                case 2:
                case 3:
                case 5:
                case 9:
                    hasMajorGrid = true;
                    break;
                default:
                    hasMajorGrid = false;
            }
        }

        if (hasMajorGrid) {
            gridIndex = addChild(new GridControl(plot, this));
        }

    }

    ////////////////////////////////////////
    // Helper method >>>

    private AxisGroupView getChart() {
        // Assumes this node sits two levels below an AxisGroupView; otherwise the cast throws.
        return (AxisGroupView) parent.parent;
    }

    /**
     * Largest value along the given axis, including trend lines and error bars.
     */
    public final double getMaxValue(byte axisType) {

        // Starts from the data maximum for the axis, then raises it by each trendline child and
        // each error bar child. Axis 1 uses the X or data fields, and any other axis uses Y or
        // base. For example, a data maximum of 8 and a trendline maxY of 10 give 10.
        double maxValue = data2.getMax(axisType);

        int lineChildren = getLineController().childCount();
        for (int i = 0; i < lineChildren; i++) {
            TrendlineCtrl trendlineCtrl = (TrendlineCtrl) getLineController().getChild(i);
            double trendValue = 0.0;

            switch (axisType) {
                case 0:
                    trendValue = trendlineCtrl.maxY;
                    break;
                case 1:
                    trendValue = trendlineCtrl.maxX;
                    break;
                default:
                    trendValue = trendlineCtrl.maxY;
                    break;
            }
            maxValue = Math.max(maxValue, trendValue);
        }

        int barChildren = getBarController().childCount();
        for (int i = 0; i < barChildren; i++) {
            ErrorBarCoordinates barController = (ErrorBarCoordinates) getBarController().getChild(i);
            double barValue = 0.0;

            switch (axisType) {
                case 0:
                    barValue = barController.baseMax;
                    break;
                case 1:
                    barValue = barController.dataMax;
                    break;
                default:
                    barValue = barController.baseMax;
                    break;
            }
            maxValue = Math.max(maxValue, barValue);
        }
        return maxValue;
    }

    public final double getMinValue(byte axisType) {
        // Mirrors getMaxValue with the minimum fields and Math.min; it needs a completed build for
        // data2 and the child indices.
        double minValue = data2.getMin(axisType);

        int lineChildren = getLineController().childCount();
        for (int i = 0; i < lineChildren; i++) {
            TrendlineCtrl trendlineCtrl = (TrendlineCtrl) getLineController().getChild(i);
            double trendValue = 0.0;

            switch (axisType) {
                case 0:
                    trendValue = trendlineCtrl.minY;
                    break;
                case 1:
                    trendValue = trendlineCtrl.minX;
                    break;
                default:
                    trendValue = trendlineCtrl.minY;
                    break;
            }
            minValue = Math.min(minValue, trendValue);
        }

        int barChildren = getBarController().childCount();
        for (int i = 0; i < barChildren; i++) {
            ErrorBarCoordinates barController = (ErrorBarCoordinates) getBarController().getChild(i);
            double barValue = 0.0;

            switch (axisType) {
                case 0:
                    barValue = barController.baseMin;
                    break;
                case 1:
                    barValue = barController.dataMin;
                    break;
                default:
                    barValue = barController.baseMin;
                    break;
            }
            minValue = Math.min(minValue, barValue);
        }
        return minValue;
    }

    private static Double[] createIndexArray(int nCount) {
        // Numbers points from 1, e.g. 3 gives 1.0, 2.0, 3.0; 0 gives an empty array.
        Double[] values = new Double[nCount];
        for (int i = 0; i < nCount; i++) {
            values[i] = new Double(i + 1);
        }
        return values;
    }

    ////////////////////////////////////////
    // flags methods >>>

    public final boolean getDepth() {
        return ((ChartGroup2) data).isBarType();
    }

    /**
     * @return true when an overlay child (drop lines, high-low lines, markers) was added
     */
    public final boolean hasOverlay() {
        // True only when the last build added a DataSourceNode; reset sets the index back to -1.
        return overlayIndex != -1;
    }

    public final boolean isSecondaryEnabled() {
        return ((ChartGroup2) data).isStacked();
    }

    public final boolean isColumnType() {
        byte chartTypeCode = ((ChartGroup2) data).typeCode;
        return (chartTypeCode == 1
            || chartTypeCode == 3 || chartTypeCode == 7);
    }

    public final boolean isAxisVisible() {
        return ((ChartGroup2) data).isStockGroup();
    }

    public final boolean isPercentStacked() {
        return ((ChartGroup2) data).hasMarkers();
    }

    public final boolean isNormalized() {
        return ((ChartGroup2) data).isCombinationGroup();
    }

    public final boolean isHighlighted() {
        return ((ChartGroup2) data).isScatterGroup();
    }

    public final boolean isInverted() {
        return ((ChartGroup2) data).isPieGroup();
    }

    public final boolean isSmoothed() {
        return ((ChartGroup2) data).isRadarGroup();
    }

    public final boolean isSeriesVisible() {
        // True only for area groups that also carry 3D settings.
        return hasSeriesData() && hasSeries();
    }

    public final boolean hasSeriesData() {
        return ((ChartGroup2) data).isAreaGroup();
    }

    public final boolean isGridShown() {
        return ((ChartGroup2) data).isExploded();
    }

    public final boolean isAxisReversed() {
        return ((ChartGroup2) data).isSurfaceGroup();
    }

    ////////////////////////////////////////

    public final ChartRecords getAxisFormat(int nType, int nGroup) {
        // nType is a position in this group's series list. A negative nGroup, or one findGroup
        // does not find, falls back to the series' chartGroup.
        DataRef ref = getSeries(nType);
        PlotArea model = ref.series;

        if (nGroup < 0) {
            return model.chartGroup;
        }

        if (model.findGroup(nGroup) == null) {
            return model.chartGroup;
        }
        return model.findGroup(nGroup);
    }

    ////////////////////////////////////////

    public final DataRef getSeries(int nSeries) {
        // Position within this group's series, not a model index; out of range throws.
        return series.get(nSeries);
    }

    public final short getChartType() {
        ChartGroup2 group = (ChartGroup2) data;
        // Narrowed to short; the build compares it with each series' gridlines.chartGroupIndex to
        // pick this group's series.
        return (short) group.format.type;
    }

    ////////////////////////////////////////

    public final HitTestNode getAxisController() {
        return (HitTestNode) getChild(axisIndex);
    }

    public final SeriesListNode getBarController() {
        return (SeriesListNode) getChild(barIndex);
    }

    public final DataPointsNode getLineController() {
        return (DataPointsNode) getChild(lineIndex);
    }

    public final ChartLabelController getPrimaryYController() {
        return (ChartLabelController) getChild(primaryYIndex);
    }

    public final ChartLabelController getSecondaryYController() {
        return (ChartLabelController) getChild(secondaryYIndex);
    }

    public final MarkerControl getTrendController() {
        // Returns the MarkerControl at markerIndex, or null when none was added.
        return getChild(markerIndex) == null
            ? null
            : (MarkerControl) getChild(markerIndex);
    }

    public final TrendControl getErrorBarController() {
        // Returns the TrendControl stored at trendIndex, present for line groups.
        return(TrendControl) getChild(trendIndex);
    }

    public final LineChartView getDataLabelController() {
        // Returns the LineChartView stored at errorBarIndex, or null.
        return (LineChartView) getChild(errorBarIndex);
    }

    ////////////////////////////////////////

    public final boolean hasSeries() {
        return ((ChartGroup2) data).chart3D != null;
    }

    public final boolean hasCategoryData() {
        // Reads the parent's model as a ChartPlot and checks its axis slot 2.
        ChartPlot plot = (ChartPlot) parent.data;
        return plot.getAxisSlot((byte) 2) != null;
    }

    public final boolean hasItems() {
        return getChart().getSeriesGroup().isEmpty() == false;
    }

    public final boolean needsRedraw() {
        ChartGroup2 plot = (ChartGroup2) data;
        // Needs a redraw when the format varies colors or the group is a stock group.
        return plot.format.isVaryColors() || isAxisVisible();
    }

    ////////////////////////////////////////

    public final AreaBoundsController getMarkerController() {
        // Returns the AreaBoundsController stored at dataLabelIndex, or null.
        return (AreaBoundsController) getChild(dataLabelIndex);
    }

    public final byte getChartKind() {
        ChartGroup2 controller = (ChartGroup2) data;
        return controller.typeCode;
    }

    ////////////////////////////////////////

    @Override
    public final void reset() {
        // Called from clearChildren, so every getter returns null and both offsets are 0 until the
        // next build.
        axisIndex = -1;
        barIndex = -1;
        lineIndex = -1;
        errorBarIndex = -1;
        trendIndex = -1;
        markerIndex = -1;
        dataLabelIndex = -1;
        overlayIndex = -1;
        primaryYIndex = -1;
        secondaryYIndex = -1;
        gridIndex = -1;
        startOffset = 0;
        endOffset = 0;
    } // end reset()

} // end PlotController
