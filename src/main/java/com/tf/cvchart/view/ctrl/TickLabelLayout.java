/*
 * Computes line positions for one axis, the parent AxisView, which LinePainter then draws.
 * getDepth is the entry point: isLayoutNeeded gates it, then one of three paths fills the parallel
 * lists coordinates and tickValues. The log path uses powers of ten, the date path steps through
 * calendar months or years, and the linear path adds a fixed step. Each tick's 3D cell is then
 * turned into screen points, either three per tick around the 3D plot box or two per tick spanning
 * the legend control. isVertical chooses the major or minor unit and the primary or secondary axis
 * line format.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.AxisLine;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.view.LinePainter;
import com.tf.cvchart.view.ctrl.chart3d.Projector3D;
import com.tf.cvchart.view.ctrl.coordinates.CellBounds;
import com.tf.cvchart.view.ctrl.coordinates.CoordinateConverter;
import com.tf.cvchart.view.ctrl.coordinates.DataCell;
import com.tf.spreadsheet.doc.format.SerialNumberConversionException;
import com.tf.spreadsheet.doc.format.SpreadsheetDateConverter;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Calendar;

public final class TickLabelLayout extends ViewNode
{

    /**
     * Index i in coordinates and tickValues describes the same tick, so every tick path clears and
     * fills both together.
     */
    private ArrayList<DataCell> coordinates = new ArrayList<DataCell>();
    private ArrayList<Double> tickValues = new ArrayList<Double>();
    /**
     * True selects majorUnit and the primary axis line format; false selects minorUnit and the
     * secondary format.
     */
    public boolean isVertical;
    /**
     * points[k][tick]: k is the vertex along one line (2 in the 2D layout, 3 in the 3D layout) and
     * tick matches the index in tickValues.
     */
    public com.tf.awt.geom.Point2D[][] points;

    public TickLabelLayout(ChartDocument doc, ViewNode parent)
    {
        super(doc, parent);
        this.renderer = new LinePainter(this);
    }

    /**
     * Returns the parent as the AxisView whose lines are laid out; every method reaches the axis
     * and its group through this.
     */
    public final AxisView computeAbsoluteOrigin()
    {
        return (AxisView)parent;
    }


    /**
     * Date-axis ticks from min to max inclusive, each placed on the first 3D coordinate. The unit
     * is truncated to an int. The base unit from labelRotation or labelPosition chooses day (0),
     * month (1) or year (2) stepping.
     */
    private final void layoutDateTicks(boolean vertical)
    {
        coordinates.clear();
        tickValues.clear();
        AxisView axis = computeAbsoluteOrigin();
        boolean flag1904 = axis.getView().is1904();
        int step = (int)(vertical ? axis.majorUnit : axis.minorUnit);
        short type = vertical ? axis.labelRotation : axis.labelPosition;
        AxisGroupView group = (AxisGroupView)axis.parent.parent;
        CoordinateConverter conv = group.coordinates;
        double start = axis.min, end = axis.max;

        try
        {
            // The calendar starts at min and moves only in the month and year cases; each pass
            // measures the serial distance it covers.
            Calendar cal = SpreadsheetDateConverter.serialToCalendar(flag1904, start);
            for (; start <= end; )
            {
                DataCell coordinate = conv.toPoint3D(start, 1, 0, false, false);
                coordinates.add(coordinate);
                tickValues.add(new Double(start));
                double startValue = SpreadsheetDateConverter.calendarToSerial(flag1904, cal);
                switch (type)
                {
                // Day stepping adds the step as serial days. For example, step 7 moves 100 to 107.
                case 0:
                    start += step;
                    break;
                // tickStep 0 advances by the exact day count of step calendar months, which varies
                // with month length; tickStep 1 adds step directly.
                case 1:
                    cal.add(Calendar.MONTH, step);
                    double endValue = SpreadsheetDateConverter.calendarToSerial(flag1904, cal);
                    switch (axis.tickStep)
                    {
                    case 0:
                        start += endValue - startValue;
                        break;
                    case 1:
                        start += step;
                        break;
                    }
                    break;
                // tickStep 0 advances by the exact day count of step years. tickStep 1 adds the
                // number of months between the two dates; for example, one year from March to
                // March gives 0 + 12 = 12. tickStep 2 adds step.
                case 2:
                    cal.add(Calendar.YEAR, step);
                    endValue = SpreadsheetDateConverter.calendarToSerial(flag1904, cal);
                    int y1 = SpreadsheetDateConverter.getYear(flag1904, startValue);
                    int y2 = SpreadsheetDateConverter.getYear(flag1904, endValue);
                    int m1 = SpreadsheetDateConverter.getMonth(flag1904, startValue);
                    int m2 = SpreadsheetDateConverter.getMonth(flag1904, endValue);
                    switch (axis.tickStep)
                    {
                    case 0:
                        start += endValue - startValue;
                        break;
                    case 1:
                        int diff = (m2 - m1) + ((y2 - y1) * 12);
                        start += diff;
                        break;
                    case 2:
                        start += step;
                        break;
                    }
                    break;
                }
            }
        }
        catch (SerialNumberConversionException e)
        {
            // On a conversion failure the error is logged and any ticks already added are kept.
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
        }
    }


    /**
     * Evenly spaced ticks from min to max inclusive. Axis type 0 places them on the first 3D
     * coordinate, type 2 on the second, and any other type on the third.
     */
    private final void layoutLinearTicks(boolean vertical)
    {
        coordinates.clear();
        tickValues.clear();
        AxisView axis = computeAbsoluteOrigin();
        AxisGroupView group = (AxisGroupView)axis.parent.parent;
        CoordinateConverter conv = group.coordinates;

        double adjustment, start, end, interval;
        adjustment = vertical ? axis.majorUnit : axis.minorUnit;
        start = axis.min;
        end = axis.max;
        interval = axis.labelStep;
        boolean categoryOut = axis.getAxisType() == 0;
        boolean seriesOut = axis.getAxisType() == 2;
        boolean seriesBind = axis.isSeriesBound();
        boolean dataOut = axis.hasAxisData();
        // The spacing override applies only to a category (0) or series (2) axis that is neither
        // series-bound nor has axis data. The vertical pass then uses labelStep, the other pass
        // half of it; for example, labelStep 1 gives 0.5.
        if (!(seriesBind || dataOut || !categoryOut && !seriesOut))
        {
            adjustment = vertical ? interval : (interval / 2);
        }

        for (; start <= end; )
        {
            DataCell coordinate;
            if (categoryOut)
                coordinate = conv.toPoint3D(start, 1, 0, false, false);
            else if (seriesOut)
                coordinate = conv.toPoint3D(1, start, 0, false, false);
            else
                coordinate = conv.toPoint3D(1, 1, start, false, false);
            tickValues.add(new Double(start));
            coordinates.add(coordinate);
            start += adjustment;
        }
    }

    /**
     * Builds three projected points per tick that trace the line across two faces of the 3D plot
     * box. Axis type 0 uses corners (tick on x), 1 uses faces (tick on z) and 2 uses edges (tick
     * on y). The corners chosen depend on hasDataLabels and the projector's upper and lower face
     * tests. Other types, and type 2 with data labels, leave null entries.
     */
    private void layoutOutline3D()
    {
        int[] dims = {3, coordinates.size()};/*{surface point size, tick count}*/
        AxisView axisView = computeAbsoluteOrigin();
        points = (com.tf.awt.geom.Point2D.Double[][])Array.newInstance(com.tf.awt.geom.Point2D.Double.class, dims);
        AxisGroupView axisGroupView = (AxisGroupView)axisView.parent.parent;
        CoordinateConverter coord = axisGroupView.coordinates;
        boolean isTipAxis = axisGroupView.hasDataLabels();
        Projector3D projector = coord.projector;

        if (isTipAxis)
        {
            switch (axisView.getAxisType())
            {
            case 0:
                for (int tick = 0; tick < points[0].length; tick++)
                {
                    points[0][tick] = getPoint3DCorner(4, tick);
                    points[1][tick] = getPoint3DCorner(0, tick);
                    points[2][tick] = getPoint3DCorner(3, tick);
                }
                break;
            case 1:
                for (int tick = 0; tick < points[0].length; tick++)
                {
                    points[0][tick] = getPoint3DFace(0, tick);
                    points[1][tick] = getPoint3DFace(1, tick);
                    points[2][tick] = getPoint3DFace(0, tick);
                }
                break;
            }

        }
        else
        {
            switch (axisView.getAxisType())
            {
            case 0:
                for (int tick = 0; tick < points[0].length; tick++)
                {
                    if (projector.isUpperFace())
                    {
                        points[0][tick] = getPoint3DCorner(3, tick);
                        points[1][tick] = getPoint3DCorner(0, tick);
                        points[2][tick] = getPoint3DCorner(4, tick);
                    }
                    else
                    {
                        points[0][tick] = getPoint3DCorner(0, tick);
                        points[1][tick] = getPoint3DCorner(3, tick);
                        points[2][tick] = getPoint3DCorner(7, tick);
                    }
                }
                break;
            case 1:
                for (int tick = 0; tick < points[0].length; tick++)
                {
                    if (projector.isUpperFace())
                    {
                        if (projector.isLowerFace())
                        {
                            points[0][tick] = getPoint3DFace(1, tick);
                            points[1][tick] = getPoint3DFace(0, tick);
                            points[2][tick] = getPoint3DFace(3, tick);
                        }
                        else
                        {
                            points[0][tick] = getPoint3DFace(2, tick);
                            points[1][tick] = getPoint3DFace(1, tick);
                            points[2][tick] = getPoint3DFace(0, tick);
                        }
                    }
                    else
                    {
                        if (projector.isLowerFace())
                        {
                            points[0][tick] = getPoint3DFace(0, tick);
                            points[1][tick] = getPoint3DFace(3, tick);
                            points[2][tick] = getPoint3DFace(2, tick);
                        }
                        else
                        {
                            points[0][tick] = getPoint3DFace(1, tick);
                            points[1][tick] = getPoint3DFace(2, tick);
                            points[2][tick] = getPoint3DFace(3, tick);
                        }
                    }
                }
                break;
            case 2:
                for (int tick = 0; tick < points[0].length; tick++)
                {
                    if (projector.isLowerFace())
                    {
                        points[0][tick] = getPoint3DEdge(1, tick);
                        points[1][tick] = getPoint3DEdge(0, tick);
                        points[2][tick] = getPoint3DEdge(4, tick);
                    }
                    else
                    {
                        points[0][tick] = getPoint3DEdge(0, tick);
                        points[1][tick] = getPoint3DEdge(1, tick);
                        points[2][tick] = getPoint3DEdge(5, tick);
                    }
                }
                break;
            }
        }
    }

    private double getTickValue(int tick)
    {
        return tickValues.get(tick).doubleValue();
    }

    /**
     * Puts the tick on z and fixes x (axis 0) and y (axis 2) at their getAxisValue sides. Corner 0
     * is (false, false), 1 is (true, false), 2 is (true, true) and 3 is (false, true); any other
     * corner gives null.
     */
    private com.tf.awt.geom.Point2D getPoint3DFace(int corner, int tick)
    {
        switch (corner)
        {
        case 0:
            return toPoint(getAxisValue((byte)0, false), getAxisValue((byte)2, false), getTickValue(tick));
        case 1:
            return toPoint(getAxisValue((byte)0, true), getAxisValue((byte)2, false), getTickValue(tick));
        case 2:
            return toPoint(getAxisValue((byte)0, true), getAxisValue((byte)2, true), getTickValue(tick));
        case 3:
            return toPoint(getAxisValue((byte)0, false), getAxisValue((byte)2, true), getTickValue(tick));
        default:
            return null;
        }
    }

    /**
     * Maps data values to a 3D cell and then to screen space; the cast expects the converter's
     * cell to be a CellBounds.
     */
    private com.tf.awt.geom.Point2D toPoint(double x, double y, double z)
    {
        AxisGroupView group = (AxisGroupView)computeAbsoluteOrigin().parent.parent;
        CoordinateConverter conv = group.coordinates;
        DataCell cell = conv.toPoint3D(x, y, z, false, false);
        return conv.toPoint2D((CellBounds)cell);
    }

    private AxisView getAxis(byte type)
    {
        AxisGroupView axisGroup = (AxisGroupView)computeAbsoluteOrigin().parent.parent;
        return axisGroup.getAxisView(type);
    }

    /**
     * A missing axis yields ±9999 so the point lies beyond the other bounds. Otherwise right picks
     * max, but the choice flips when the axis isMajorVisible. A log-flagged axis stores exponents,
     * so for example a max of 3 becomes 1000.
     */
    private double getAxisValue(byte type, boolean right)
    {
        if (getAxis(type) == null)
        {
            if (right)
                return 9999.0;
            else
                return -9999.0;
        }
        double ret;
        if (right ^ getAxis(type).isMajorVisible())
        {
            ret = getAxis(type).max;
        }
        else
            ret = getAxis(type).min;
        if (getAxis(type).isDataFlagged())
            return Math.pow(10.0, ret);
        return ret;
    }

    /**
     * Puts the tick on x, y from axis 2 and z from axis 1. Only corners 0, 3, 4 and 7 exist;
     * others return null.
     */
    private com.tf.awt.geom.Point2D getPoint3DCorner(int corner, int tick)
    {
        switch (corner)
        {
        case 0:
            return toPoint(getTickValue(tick), getAxisValue((byte)2, false), getAxisValue((byte)1, false));
        case 7:
            return toPoint(getTickValue(tick), getAxisValue((byte)2, true), getAxisValue((byte)1, true));
        case 4:
            return toPoint(getTickValue(tick), getAxisValue((byte)2, false), getAxisValue((byte)1, true));
        case 3:
            return toPoint(getTickValue(tick), getAxisValue((byte)2, true), getAxisValue((byte)1, false));
        default:
            return null;
        }
    }

    /**
     * Puts the tick on y, x from axis 0 and z from axis 1. Only edges 0, 1, 4 and 5 exist; others
     * return null.
     */
    private com.tf.awt.geom.Point2D getPoint3DEdge(int corner, int tick)
    {
        switch (corner)
        {
        case 0:
            return toPoint(getAxisValue((byte)0, false), getTickValue(tick), getAxisValue((byte)1, false));
        case 1:
            return toPoint(getAxisValue((byte)0, true), getTickValue(tick), getAxisValue((byte)1, false));
        case 4:
            return toPoint(getAxisValue((byte)0, false), getTickValue(tick), getAxisValue((byte)1, true));
        case 5:
            return toPoint(getAxisValue((byte)0, true), getTickValue(tick), getAxisValue((byte)1, true));
        default:
            return null;
        }
    }

    /**
     * Returns the primary axis line format when vertical, else the secondary one; null when that
     * axis is absent.
     */
    public final LineFormatRec getActiveDataRange()
    {
        if (isVertical)
            return lineOf(((ChartGroup)this.data).primaryAxis);
        else
            return lineOf(((ChartGroup)this.data).secondaryAxis);
    }

    private static LineFormatRec lineOf(AxisLine axis)
    {
        return axis == null ? null : axis.lineFormat;
    }

    /**
     * No layout happens when the group is not leading, for a read-only axis of type 0, for a
     * non-positive unit, without a line format, or when linePattern is 5.
     */
    public final boolean isLayoutNeeded()
    {
        if (!((AxisGroupView)computeAbsoluteOrigin().parent.parent).isLeading())
            return false;
        if (computeAbsoluteOrigin().isReadOnly())
        {
            if (computeAbsoluteOrigin().getAxisType() == 0)
                return false;
        }
        double interval = isVertical ? computeAbsoluteOrigin().majorUnit : computeAbsoluteOrigin().minorUnit;
        if (interval <= 0)
            return false;
        LineFormatRec lineFormatRec = getActiveDataRange();
        if (lineFormatRec == null)
            return false;
        if (lineFormatRec.linePattern == 5)
            return false;
        return true;
    }

    /**
     * Projects each tick, then stretches a copy into a two-point line. Orientation 0 spans y from
     * -axis.y to the legend height minus that offset; for example, y 20 and height 300 give -20 to
     * 280. Orientation 1 does the same on x with the width. A read-only axis collapses the line to
     * x 0. Other orientations leave null entries.
     */
    private final void layoutPoints2D()
    {
        AxisGroupView axisGroupView = (AxisGroupView)computeAbsoluteOrigin().parent.parent;
        CoordinateConverter coord = axisGroupView.coordinates;
        int[] dims = new int[2];/*{surface point size, tick count}*/
        dims[0] = 2;
        dims[1] = coordinates.size();

        ViewNode legendView = axisGroupView.getLegendControl();
        points = (com.tf.awt.geom.Point2D[][])Array.newInstance(com.tf.awt.geom.Point2D.class, dims);
        int min;
        int max;

        switch (computeAbsoluteOrigin().getOrientation())
        {
        case 0:
            min = -computeAbsoluteOrigin().y;
            max = legendView.height - Math.abs(min);
            for (int i = 0; i < points[0].length; i++)
            {
                points[0][i] = coord.toPoint2D(coordinates.get(i));
                // The second point is a clone so moving it does not move the first.
                points[1][i] = (com.tf.awt.geom.Point2D)points[0][i].clone();

                points[0][i].setLocation(points[0][i].getX(), min);
                points[1][i].setLocation(points[1][i].getX(), max);
            }
            break;
        case 1:
            min = -computeAbsoluteOrigin().x;
            max = legendView.width - Math.abs(min);
            if (computeAbsoluteOrigin().isReadOnly())
            {
                min = 0;
                max = 0;
            }
            for (int i = 0; i < points[0].length; i++)
            {
                points[0][i] = coord.toPoint2D(coordinates.get(i));
                points[1][i] = (com.tf.awt.geom.Point2D)points[0][i].clone();
                points[0][i].setLocation(min, points[0][i].getY());
                points[1][i].setLocation(max, points[1][i].getY());
            }
            break;
        default:
            break;
        }
    }

    /**
     * Entry point: fills the tick lists by axis kind, then builds points in 3D or 2D.
     */
    public final void getDepth()
    {
        if (isLayoutNeeded())
        {
            this.coordinates.clear();
            if (computeAbsoluteOrigin().isDataFlagged()) //log flagged
            {
                boolean vertical = isVertical;
                coordinates.clear();
                tickValues.clear();
                AxisView axis = computeAbsoluteOrigin();
                AxisGroupView group = (AxisGroupView)axis.parent.parent;
                CoordinateConverter conv = group.coordinates;
                int start = (int)axis.min;
                int end = (int)axis.max;
                int step = (int)(vertical ? axis.majorUnit : axis.minorUnit);
                // Unless the group isReversedAndBounded, the first tick starts one step past min,
                // so the minimum itself gets no line.
                if (!group.isReversedAndBounded())
                    start += step;
                if (vertical)
                {
                    for (; start <= end; start += step)
                    {
                        // One tick per power of ten. For example, min 0, max 3 and step 1 give
                        // start 1, then 10, 100 and 1000.
                        double value = Math.pow(10.0, start);
                        coordinates.add(conv.toPoint3D(1, 1, value, false, false));
                        tickValues.add(new Double(value));
                    }
                }
                else
                {
                    // ten ticks per decade
                    for (; start <= end; start += step)
                    {
                        // Ten evenly spaced ticks per decade. For example, start 2 gives a decade
                        // of 10 and ticks 10, 20, … 100.
                        int decade = (int)Math.pow(10.0, start - 1);
                        for (int n = 1; n <= 10; n++)
                        {
                            double value = n * decade;
                            coordinates.add(conv.toPoint3D(1, 1, value, false, false));
                            tickValues.add(new Double(value));
                        }
                    }
                }
            }
            else if (computeAbsoluteOrigin().isSeriesBound())
                layoutDateTicks(isVertical);
            else
                layoutLinearTicks(isVertical);
            // 3D outline points are used when the group isReversedAndBounded, otherwise flat 2D
            // lines.
            if (((AxisGroupView)computeAbsoluteOrigin().parent.parent).isReversedAndBounded())
                layoutOutline3D();
            else
                layoutPoints2D();
        }
    }
}
