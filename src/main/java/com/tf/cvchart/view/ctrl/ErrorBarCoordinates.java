/*
 * Computes error bar end values and their value ranges for the one series its DataRef points to.
 * The constructor reads the series' values (getValues index 0) and base values (index 1) from the
 * grandparent PlotController's data2. It then passes either set to computeErrorAmounts, adding or
 * subtracting by the bar kind from getDepth(), and stores the bounds the bars span.
 * computeErrorAmounts picks a formula by the record's type: percentage, fixed, standard deviation,
 * custom or standard error. The custom case defers to computeReferenceErrors, which reads its
 * amounts from a cell grid or a formula. A MarkerPainter2 renderer is attached last.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.CellGrid;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartMath;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.DataRef;
import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.exception.ReferenceFunctionException;
import com.tf.cvchart.doc.rec.FillFormatRec;
import com.tf.cvchart.doc.rec.SerAuxErrBarRec;
import com.tf.cvchart.view.MarkerPainter2;
import com.tf.cvchart.view.ctrl.data.ChartSeriesData;

import java.util.ArrayList;

public final class ErrorBarCoordinates extends ViewNode
{
    /**
     * Plain arithmetic mean. For example, {1, 2, 3} gives 6 / 3 = 2; an empty array gives 0 / 0,
     * which is NaN.
     */
    public static double average(double[] vals)
    {
        double sum = 0;
        for (int i = 0; i < vals.length; i++)
            sum += vals[i];
        return sum / vals.length;
    }

    // minus: the error amount is subtracted instead of added
    private double[] computeErrorAmounts(double[] vals, boolean minus)
    {
        // Returns a new array with one bar end per input value, chosen by dataTable.type; vals is
        // not modified. Types outside 1 to 5 return null.
        int i;
        double[] ret;
        // The percent-stacked flag matters only in the fixed-value case.
        boolean pstackedChart = ((PlotController)this.parent.parent).isPercentStacked();
        double percent = 0;
        double standardDev = 0;
        byte kind = (byte) ((DataRef)this.data).series.dataTable.type;
        switch (kind)
        {
            // Each value moves by amount percent of itself. For example, value 50 with amount 10
            // gives 55, or 45 when minus.
            case 1://percentage
                ret = new double[vals.length];
                percent = ((DataRef)this.data).series.dataTable.amount;
                for (i = 0; i < vals.length; i++)
                {
                    if (minus)
                        ret[i] = vals[i] - (vals[i]) * (percent / 100);
                    else
                        ret[i] = vals[i] + (vals[i]) * (percent / 100);
                }
                return ret;
            case 2://fixed value
                ret = new double[vals.length];
                percent = ((DataRef)this.data).series.dataTable.amount;
                ChartSeriesData sd = ((PlotController)this.parent.parent).data2;
                for (i = 0; i < vals.length; i++)
                {
                    double percentFactor;
                    // In a percent-stacked chart the fixed amount becomes a percentage of that
                    // column's absolute sum. For example, amount 5 with a column sum of 200 gives
                    // 2.5.
                    if (pstackedChart)
                        percentFactor = percent / sd.getColumnAbsSum(i) * 100;
                    else
                        percentFactor = percent;
                    if (minus)
                        ret[i] = vals[i] - percentFactor;
                    else
                        ret[i] = vals[i] + percentFactor;
                }
                return ret;
            // Uses the sample deviation (n - 1) scaled by amount, and every entry becomes average
            // ± that, not value ± that. For example, {2, 4, 6} with amount 1 has average 4,
            // squared deviations summing to 8, and sqrt(8 / 2) = 2, so every entry is 6, or 2 when
            // minus. A single value gives 0 / 0, which is NaN.
            case 3://standard deviation
                ret = new double[vals.length];
                percent = ((DataRef)this.data).series.dataTable.amount;
                double average = average(vals);
                for (i = 0; i < vals.length; i++)
                    standardDev += Math.pow(vals[i] - average, 2);
                standardDev = percent * Math.sqrt(standardDev / (vals.length - 1));
                for (i = 0; i < vals.length; i++)
                {
                    if (minus)
                        ret[i] = average - standardDev;
                    else
                        ret[i] = average + standardDev;
                }
                return ret;
            case 4://custom values
                return computeReferenceErrors(vals, minus);
            // Squares the raw values, not their deviations, divides by (n - 1) * n, takes the
            // root, then halves it; amount is not used. For example, {3, 4} gives sqrt(25 / 2) / 2
            // ≈ 1.768 added to or subtracted from each value.
            case 5://standard error
                ret = new double[vals.length];
                standardDev = 0;
                for (i = 0; i < vals.length; i++)
                    standardDev += Math.pow(vals[i], 2);
                standardDev = Math.sqrt((standardDev) / ((vals.length - 1) * vals.length));
                standardDev = standardDev / 2;
                for (i = 0; i < vals.length; i++)
                {
                    if (minus)
                        ret[i] = vals[i] - standardDev;
                    else
                        ret[i] = vals[i] + standardDev;
                }
                return ret;
            default:
                return null;
        }
    }
    /**
     * Adds or subtracts per-point amounts from a reference. Kinds 1 and 2 read axisFormat and
     * kinds 3 and 4 read valueFormat. fillFlag 1 reads a row of the model's colorScheme grid;
     * fillFlag 2 evaluates the formula bytes in data. Points with no reference value, or at or
     * past limit, keep their own value.
     */
    private double[] computeReferenceErrors(double[] vals, boolean minus)
    {
        double[] ret = new double[vals.length];
        short limit = getDepth().limit;
        int i;
        PlotArea plotarea = ((DataRef)this.data).series;
        FillFormatRec valueff = null;

        switch (getDepth().kind)
        {
            case 1:
            case 2:
                valueff = plotarea.axisFormat;
                break;
            case 3:
            case 4:
                valueff = plotarea.valueFormat;
                break;
        }
        Double[] refvals = null;
        if (valueff != null)
        {
            byte fillflag = valueff.fillFlag;
            byte[] auxvalue = valueff.data;
            ChartModel carrier = plotarea.model;
            CellGrid colorscheme = carrier.colorScheme;
            if (fillflag == 1 && colorscheme != null)
            {
                short foundIndex = -1;
                ArrayList list = carrier.seriesStore.lineItems;
                for (i = 0; i < list.size(); i++)
                {
                    if (plotarea.equals(list.get(i)))
                    {
                        // The grid row is the series count plus the series' position in lineItems.
                        // For example, 3 series and position 1 give row 4; if the series is not in
                        // the list, refvals stays null.
                        foundIndex = (short)(carrier.getSeriesCount() + i);
                        break;
                    }
                }
                if (foundIndex != -1)
                {
                    switch (getDepth().kind)
                    {
                        case 1:
                        case 2:
                            refvals = colorscheme.getNumbers(2, foundIndex);
                            break;
                        case 3:
                        case 4:
                            refvals = colorscheme.getNumbers(1, foundIndex);
                            break;
                    }
                }
            }
            else if (fillflag == 2 && auxvalue != null)
            {
                try
                {
                    refvals = carrier.formulaEvaluator.readNumbers(auxvalue, false);
                }
                catch (ReferenceFunctionException e)
                {
                    // A failed evaluation is logged and treated as having no reference values, so
                    // every point keeps its own value.
                    TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
                    refvals = null;
                }
            }
        }
        for (i = 0; i < vals.length; i++)
        {
            // For example, with limit 2 and three values, the third point is copied unchanged.
            if (refvals != null && i < refvals.length && i < limit)
            {
                if (minus)
                    ret[i] = vals[i] - refvals[i];
                else
                    ret[i] = vals[i] + refvals[i];
            }
            else
                ret[i] = vals[i];
        }

        return ret;
    }

    /**
     * Reports whether the parent's ChartGroup2 data is stacked.
     */
    public final boolean computeAbsoluteOrigin()
    {
        return ((ChartGroup2)parent.data).isStacked();
    }

    public ErrorBarCoordinates(ChartDocument doc, ViewNode parent)
    {
        super(doc, parent);
        // The DataRef index selects the series row in the grandparent PlotController's data2,
        // which must be a PlotController.
        int ptr = ((DataRef)data).index;

        ChartSeriesData sd = ((PlotController)this.parent.parent).data2;
        Double[] vals = sd.getValues((byte)1, ptr);
        //must make an array if xValues is empty.
        if (vals == null)
        {
            // Missing base values are replaced by their positions. For example, a row length of 4
            // gives {0, 1, 2, 3}.
            this.baseValues = new double[sd.getRowLength(ptr)];
            for (int i = 0; i < baseValues.length; i++)
                baseValues[i] = i;
        }
        else
            this.baseValues = ChartMath.toPrimitive(vals);

        //values are required
        this.dataValues = ChartMath.toPrimitive(sd.getValues((byte)0, ptr));
        // When either array is null nothing is computed and all four bounds stay 0.
        if (this.dataValues != null && this.baseValues != null)
        {
            // Kinds 1 and 2 put bars on the base values (1 adds, 2 subtracts); kinds 3 and 4 do
            // the same on the data values.
            switch (getDepth().kind)
            {
                case 1:
                    errorValues = computeErrorAmounts(baseValues, false);
                    break;
                case 2:
                    errorValues = computeErrorAmounts(baseValues, true);
                    break;
                case 3:
                    errorValues = computeErrorAmounts(dataValues, false);
                    break;
                case 4:
                    errorValues = computeErrorAmounts(dataValues, true);
                    break;
                default:
                    break;
            }

            // Starting from the extreme doubles means any finite error value replaces both bounds
            // on the first pass.
            double minError = Double.MAX_VALUE, maxError = -Double.MAX_VALUE;
            for (int i = 0; i < errorValues.length; i++)
            {
                if (minError > errorValues[i])
                    minError = errorValues[i];
                if (maxError < errorValues[i])
                    maxError = errorValues[i];
            }

            // For kinds 1 and 2 the base range comes from data2 and the data range from the error
            // values; kinds 3 and 4 swap these roles. Other kinds leave all bounds at 0.
            switch (getDepth().kind)
            {
                case 1:
                case 2:
                    this.baseMin = sd.getMin((byte)0);
                    this.baseMax = sd.getMax((byte)0);
                    this.dataMin = minError;
                    this.dataMax = maxError;
                    break;
                case 3:
                case 4:
                    this.dataMin = sd.getMin((byte)1);
                    this.dataMax = sd.getMax((byte)1);
                    this.baseMin = minError;
                    this.baseMax = maxError;
                    break;
                default:
                    break;
            }
        }
        // The renderer is attached even when no values were computed.
        this.renderer = new MarkerPainter2(this);
    }

    /**
     * Value ranges the bars span along each direction, filled by the constructor's final switch; 0
     * when it does not run.
     */
    double baseMin;
    double baseMax;
    double dataMin;
    double dataMax;

    /** True when the series' group draws horizontal bars (a transposed BIFF Bar group). */
    public final boolean isHorizontal()
    {
        return ((com.tf.cvchart.doc.ChartGroup2) ((PlotController) parent.parent).data).isHorizontal();
    }

    /**
     * Returns the series' error bar record. Its kind picks the target values and direction, its
     * type picks the amount formula, and its limit caps how many custom values apply.
     */
    public SerAuxErrBarRec getDepth()
    {
        return ((DataRef)this.data).series.dataTable;
    }


    /**
     * Parallel per-point arrays: baseValues and dataValues come from data2, and errorValues holds
     * the bar ends computed from one of them.
     */
    public double[] baseValues;
    public double[] dataValues;
    public double[] errorValues;
    /**
     * Not assigned anywhere in this class.
     */
    public com.tf.awt.geom.Point2D.Float[] startPoints;
    public com.tf.awt.geom.Point2D.Float[] endPoints;

}
