/*
 * Turns a plot's series data into projected 3D points that subclasses shape into drawable cells.
 * computeScale must run before layoutPoints. It sets the bar width (scaleX) and depth (scaleY) as
 * fractions. When the plot has items and series, layoutPoints multiplies them by the cube size,
 * and offsetPoint and computeBarX then read them. layoutPoints fills three arrays indexed by row
 * (category) and column (series): points for each value, auxPoints for a second grid of values in
 * column-type plots, and totalPoints with one point per row taken from its middle column.
 * Subclasses read these through the getters, and getChartModel and getChart walk up the view tree
 * to the plot, axis group and coordinate converter.
 */
package com.tf.cvchart.view.ctrl.render;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartMath;
import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.rec.charttype.BarChartRec;
import com.tf.cvchart.doc.util.DateConversionUtil;
import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.AxisView;
import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.PlotAreaController;
import com.tf.cvchart.view.ctrl.PlotController;
import com.tf.cvchart.view.ctrl.chart3d.CubeDimension;
import com.tf.cvchart.view.ctrl.coordinates.CellBounds;
import com.tf.cvchart.view.ctrl.coordinates.CoordinateConverter;
import com.tf.cvchart.view.ctrl.coordinates.DataCell;
import com.tf.cvchart.view.ctrl.data.ChartSeriesData;
import com.tf.spreadsheet.doc.format.SerialNumberConversionException;

public abstract class AbstractChartRenderer {

    /**
     * The node drawn for; its parent must be a PlotController whose grandparent is an
     * AxisGroupView, as the casts in getChartModel and getChart require.
     */
    public HitTestNode view;
    
    /** an array of xy or xyz points. */
    protected DataCell[][] points;
    /** an auxiliary array of xy or xyz points. */
    protected DataCell[][] auxPoints;
    /** one point per row, placed at the middle column. */
    protected DataCell[] totalPoints;
    
    /**
     * Created by computeScale and rescaled in place by layoutPoints, so computeScale has to run
     * again before each layoutPoints to start from fractions.
     */
    protected Scale scale;
    
    //- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    public AbstractChartRenderer(HitTestNode view) {
        this.view = view;
    }
    //- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    public abstract void prepareLayout();

    public void onPrepared() {
    }
    //- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    public final void layoutPoints() {
        
        // Turns the fractions into cube units: width uses the cube height when the secondary flag
        // is on and the cube width otherwise, and depth uses the cube depth. For example, scaleX
        // 0.04 with a cube width of 500 becomes 20.
        if (getChartModel().hasItems() 
                && getChartModel().hasSeries()) {
            final CubeDimension cube = getChart().coordinates.projector.cube;
            double scaleX = scale.scaleX;
            double scaleY = scale.scaleY;
            scaleX *= getChartModel().isSecondaryEnabled() 
                ? cube.getHeight() : cube.getWidth();
            scaleY *= cube.getDepth();
            scale.scaleX = scaleX;
            scale.scaleY = scaleY;
        }
        final int x = getChartModel().data2.getRowCount();
        final int y = getChartModel().data2.getColumnCount();

        // The arrays are rebuilt on every call and sized rows by columns, so missing rows and
        // dropped points stay null.
        points = new DataCell[x][y];
        totalPoints = new DataCell[x];

        // Only column-type plots get auxPoints; getAuxPoint answers null for any other plot.
        if (getChartModel().isColumnType()) {
            auxPoints = new DataCell[x][y];
        } else {
            auxPoints = null;
        }
        if (getChartModel().hasItems()) {
            final CoordinateConverter coord = getChart().coordinates;
            final ChartSeriesData data
                = getChartModel().data2;
            final AxisView val = getChart().getAxisView((byte) 0);
            int xlen = getChartModel().data2.getRowCount();
            final int ylen = getChartModel().data2.getColumnCount();
            final boolean normal = getChartModel().isNormalized();
            // coupled means the value axis is bound to the series, so x values are converted by
            // parseValue; mirrored is the view's is1904 result, which is passed to that
            // conversion.
            final boolean coupled = val != null && val.isSeriesBound();
            final boolean zero = getChartModel().isHighlighted();
            final boolean bottom = getChartModel().isAxisVisible();
            final boolean mirrored = getChart().getView().is1904();
            for (int i = 0; i < xlen; i++) {
                // A missing row leaves its points, auxPoints and totalPoints entries null.
                if (data.isRowMissing(i)) {
                    continue;
                }
                // values of the middle column, averaged over the two middle ones for an even count
                Double middleX = 0d;
                Double middleY = 0d;
                final boolean even = ylen % 2 == 0;
                final int center = ylen / 2;
                for (int j = 0; j < ylen; j++) {
                    Double xValue = data.getValue((byte) 1, i, j);
                    Double yValue = data.getValue((byte) 0, i, j);
                    // x comes from value index 1 and y from index 0. When neither normalized nor
                    // bound, a missing x falls back to the 1-based column index, so column 2 gets
                    // x 3.
                    if (coupled && xValue != null) {
                        xValue = Double.valueOf(parseValue(xValue, val, mirrored));
                    } else if (!normal && !coupled && xValue == null) {
                        xValue = Double.valueOf(j + 1);
                    }
                    // With the highlighted flag, a missing y sits at the minimum of axis 1;
                    // otherwise it sits at 0.
                    final double pointY = zero
                    ? yValue == null ? getChart().getAxisView((byte) 1).min
                        : yValue.doubleValue()
                    : yValue == null ? 0 : yValue.doubleValue();
                    // Points with no x, or with an x outside the primary axis range, are dropped;
                    // the row goes in 1-based as the second coordinate.
                    if (xValue == null || isOutOfRange(xValue)) {
                        points[i][j] = null;
                    } else {
                        points[i][j] = coord.toPoint3D(xValue, i + 1, pointY,
                            !zero, !bottom);
                        // The aux point gets the same bar and depth shift so both stay aligned; it
                        // always passes true as the last flag, whereas the main point passes
                        // !bottom.
                        offsetPoint(points[i][j], i);
                        if (auxPoints != null) {
                            // A missing grid value places the aux point at 0.
                            final Double auxY = getChartModel().data2.getGridValue(i, j);
                            final double auxX = xValue;
                            auxPoints[i][j] = coord.toPoint3D(auxX, i + 1,
                                auxY == null ? 0d : auxY.doubleValue(), !zero, true);
                            offsetPoint(auxPoints[i][j], i);
                        }
                    }
                    // Odd count, e.g. 5 columns: center is 2 and column 2's values are taken. Even
                    // count, e.g. 4: center is 2, column 1 sets the values first, then column 2
                    // moves them halfway toward its own, so x 3 and 5 give 4. A missing value
                    // counts as 0 when taken and leaves the running value unchanged when
                    // averaging.
                    if (center == j) {
                        if (even) {
                            middleX -= xValue == null ? 0 : (middleX-xValue) / 2;
                            middleY -= yValue == null ? 0 : (middleY-yValue) / 2;
                        } else {
                            middleX = xValue == null ? 0 : xValue;
                            middleY = yValue == null ? 0 : yValue;
                        }
                    } else if (center == j+1 && even) {
                        middleX = xValue == null ? 0 : xValue;
                        middleY = yValue == null ? 0 : yValue;
                    }
                }
                // Total points are made only when the plot has series data, and they use the same
                // flags as the main points.
                if (getChartModel().hasSeriesData()) {
                    if (middleX == null || isOutOfRange(middleX)) {
                        totalPoints[i] = null;
                    } else {
                        totalPoints[i] = coord.toPoint3D(middleX, i + 1, middleY == null ? 0 : middleY.doubleValue(), !zero, !bottom);
                    }
                }
            }
        }
    }
    //- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    protected final boolean hasSecondaryAxis() {
        // True only when axis 1 exists and is data-flagged.
        final AxisView axis = getChart().getAxisView((byte) 1);
        return axis != null && axis.isDataFlagged();
    }
    //- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    private static int parseValue(Double serpos, AxisView axis, boolean getCoupled) {
        // Returns 0 when the input is null or the conversion throws; the exception is logged at
        // debug level rather than passed on.
        int units = 0;
        if (serpos != null) {
            try {
                units = DateConversionUtil.serialToUnitValue(
                    serpos, axis.tickStep, getCoupled);
            } catch (SerialNumberConversionException e) {
                TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
        return units;
    }
    //- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    private boolean isOutOfRange(double value) {
        final AxisView primary = getChart().getAxisView((byte) 0);
        if (primary.isDataFlagged()) {
            value = ChartMath.log10(value);
        }
        final double minv = primary.min;
        final double maxv;
        // The upper bound is max itself only when the axis is not displayed and the plot-area
        // controller has no depth; otherwise it is max - 1, so min 0 and max 10 accept 0 through
        // 9.
        if (!primary.isDisplayed() && !((PlotAreaController) getChart().parent.parent).getDepth()) {
            maxv = primary.max;
        } else {
            maxv = primary.max - 1;
        }
        return minv > value || maxv < value;
    }
    //- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    public void computeScale() {
        // With no items, scale keeps its previous value, which may still be null.
        if (!getChartModel().hasItems()) {
            return;
        }
        scale = new Scale();
        final PlotController model = getChartModel();
        final AxisGroupView view = getChart();
        final AxisView primary = view.getAxisView((byte) 0);
        final int xlen = getChartModel().data2.getRowCount();
        // The axis span is rounded to whole units, e.g. min 0.2 and max 10 give 10; a span of 0
        // makes the non-depth width 1/0, which is infinity in double arithmetic.
        final int axisLen = (int) Math.round(
                Math.abs(primary.min - primary.max));
        double scax = 0;
        if (model.getDepth()) {
            final BarChartRec type
                = (BarChartRec) getChartDoc().chartType;
            // gap: the space between the bars of one category (-pcOverlap); overlap: the category gap (pcGap)
            final short gap
                = (short) -type.overlapAmount;
            final short overlap
                = type.gapAmount;
            // Inside this branch depth is on, so bgap is -100 percent for column-type plots or
            // plots with category data, 0 for other plots with series, and the negated overlap
            // amount when there are no series.
            final short bgap = model.getDepth() && model.hasSeries() ?
                (model.isColumnType() || model.hasCategoryData() ?
                    (short) -100 : 0) : gap;
            // The denominator adds xlen bars, one category gap and xlen-1 gaps between bars, each
            // scaled by axisLen. Example: xlen 3, axisLen 10, gapAmount 150 and bgap -100 give
            // 1/(30 + 15 - 20) = 0.04.
            scax = 1.0 / (xlen * axisLen
                    + (overlap / 100.0) * (axisLen)
                    + (bgap / 100.0) * (xlen - 1) * axisLen);
        } else {
            scax = 1.0 / (axisLen);
        }
        scale.scaleX = scax;
        final double scay;
        // No series gives depth 0. With axis 2 present, the depth is split over xlen rows plus
        // their gaps; otherwise over one row. Example: gap 50 and xlen 4 give -1/(4 + 2) ≈ -0.167
        // with axis 2, and -1/1.5 ≈ -0.667 without it.
        if (!model.hasSeries()) {
            scay = 0d;
        } else {
            final AxisView secondary
                = view.getAxisView((byte) 2);
            final double per = Math.abs(getChartDoc().chart3D.gap / 100d);
            final double sum =
                secondary != null ? 1.0 / (xlen + per * xlen)
                : 1.0 / (1.0 + per * 1.0);
            scay = -sum;
        }
        scale.scaleY = scay;
    }
    //- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    private void offsetPoint(DataCell pt, double i) {
        // With depth on, the bar shift moves y when the primary axis has orientation 1 and x
        // otherwise. With series, z drops by half of scaleY, so a negative scaleY raises it; the
        // point must be a CellBounds for that step.
        if (getChartModel().getDepth()) {
            if (getChart().getAxisView((byte) 0).getOrientation() == 1) {
                pt.y = computeBarX(pt.y, i);
            } else {
                pt.x = computeBarX(pt.x, i);
            }
        }
        if (getChartModel().hasSeries()) {
            ((CellBounds) pt).z -= scale.scaleY / 2;
        }
    }
    //- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    private double computeBarX(double a, double k) {
        // Places bar k of g inside its category. The span is g bars of len plus g-1 gaps of bgap,
        // and bars step by len + bgap from one edge of it. When the primary axis reports
        // isMajorVisible, bars run back from the far edge and one len is taken off. Example: a 5,
        // g 3, len 1, bgap 0 give width 3; bar 0 gives 5 + 1.5 - 1 = 5.5 in that case and 5 - 1.5
        // = 3.5 otherwise.
        final PlotController model = getChartModel();
        final AxisGroupView view = getChart();
        final AxisView primary = view.getAxisView((byte) 0);
        final short gap = (short) -((BarChartRec) getChartDoc().chartType).overlapAmount;
        final int bgparam = model.hasSeries() ? 
                (model.isColumnType() || model.hasCategoryData() ? (short) -100 : 0)
                    : gap;
        final double param = bgparam / 100.0;
        final int g = getChartModel().data2.getRowCount();
        final double len = scale.scaleX;
        final double bgap = param * len;
        final double width = g * len + (g - 1) * bgap;
        final double shift;
        if (primary.isMajorVisible()) {
            shift = a + width / 2 - k * (bgap + len);
        } else {
            shift = a - width / 2 + k * (bgap + len);
        }
        return primary.isMajorVisible() ? shift - len : shift;
    }
    //- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    public final DataCell getPoint(int i, int j) {
        // Valid only after layoutPoints; the result may be null for a dropped point.
        return points[i][j];
    }

    public final DataCell getTotalPoint(int i) {
        return totalPoints[i];
    }

    public final DataCell getAuxPoint(int i, int j) {
        // Null for every index unless the plot is column type.
        return auxPoints != null? auxPoints[i][j]: null;
    }
    //- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    public final double getScaleX() {
        // Reads the scale as adjusted by layoutPoints; computeScale must have created it.
        return scale.scaleX;
    }

    public final double getScaleY() {
        return scale.scaleY;
    }
    //- - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -   - - -
    protected final ChartGroup2 getChartDoc() {
        return (ChartGroup2) getChartModel().data;
    }
    
    /**
     * Series are the columns of the data grid and categories are its rows.
     */
    protected final int getSeriesCount() {
        return getChartModel().data2.getColumnCount();
    }

    protected final int getCategoryCount() {
        return getChartModel().data2.getRowCount();
    }

    protected final PlotController getChartModel() {
        return (PlotController) view.parent;
    }
    
    protected final AxisGroupView getChart() {
        return (AxisGroupView) getChartModel().parent.parent;
    }

    protected final CoordinateConverter getCoordinates() {
        return getChart().coordinates;
    }

    protected final DataCell getValueAxis() {
        final AxisGroupView group = getChart();
        // The crossing of axis 1; when that axis is data-flagged the stored crossing is taken as a
        // power of ten, so 2 becomes 100 before conversion.
        final double param = group.getAxisView((byte) 1).getCrossAt();
        final double input = group.getAxisView((byte) 1).isDataFlagged() 
            ? Math.pow(10, param) : param;
        return getChart().coordinates.getValueCoordinate((byte) 1, input);
    }
    
    protected final com.tf.awt.geom.Point2D getValuePoint() {
        return getChart().coordinates.toPoint2D(getValueAxis());
    }
    
    /**
     * Uses value 0 on axis 1, where getValuePoint uses the axis crossing.
     */
    protected final com.tf.awt.geom.Point2D getZeroPoint() {
        return getChart().coordinates.toPoint2D(
            getChart().coordinates.getValueCoordinate((byte) 1, 0));
    }
    
    /**
     * Gets the maximum value.
     * 
     * @return the max value.
     */
    protected final short getMaxValue() {
        // The larger of the group's axis record max and the series maximum, narrowed to short.
        final ChartRecords recs = getChartDoc().records;
        if (recs != null && recs.axisRec != null) {
            return (short) Math.max(recs.axisRec.max, findMaxSeriesValue());
        } else {
            return findMaxSeriesValue();
        }
    }
    
    /**
     * Finds the max value from the series' values.
     * @return the max value of the series'
     */
    private short findMaxSeriesValue() {
        final ChartSeriesData data = getChartModel().data2;
        // Starts at 0, so the result is 0 when no point format has a positive max; missing rows
        // and formats without an axis record are skipped.
        short max = 0;
        for (int i=0; i < data.getRowCount(); i++) {
            for (int j=0; !data.isRowMissing(i) && j < data.getRowLength(i); j++) {
                final ChartRecords f = getChartModel().getAxisFormat(i, j);
                if (f != null && f.axisRec != null) {
                    if (max < f.axisRec.max) {
                        max = (short) f.axisRec.max;
                    }
                }
            }
        }
        return max;
    }
    
    protected final boolean hasPrimaryAxis() {
        // Answers false when axis 0 is absent instead of dereferencing it.
        if (getChart().getAxisView((byte) 0) == null) {
            return false;
        }
        return getChart().getAxisView((byte) 0).isMajorVisible();
    }

    protected final boolean isPrimaryFlagged() {
        if (getChart().getAxisView((byte) 0) == null) {
            return false;
        }
        return getChart().getAxisView((byte) 0).isDisplayed();
    }

    protected final boolean hasSecondaryFlagged() {
        if (getChart().getAxisView((byte) 2) == null) {
            return false;
        }
        return getChart().getAxisView((byte) 2).isMajorVisible();
    }
}
