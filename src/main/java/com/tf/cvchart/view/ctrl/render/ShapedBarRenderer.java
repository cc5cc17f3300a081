package com.tf.cvchart.view.ctrl.render;

import com.tf.cvchart.doc.ChartMath;
import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.chart3d.Polygon3D;

/**
 * ShapedBarRenderer.
 */
public class ShapedBarRenderer extends GroupRenderer3D {

    /**
     * Constructor.
     */
    public ShapedBarRenderer(HitTestNode view) {
        super(view);
    }

    @Override
    protected final void createCell(int idx, int subIdx) {
        // Max cells carry subdivisions+1 points: the base ring plus one apex. All other cells
        // carry a base ring and a top ring.
        if (quickSort(idx, subIdx) == 1) {
            cells[idx][subIdx] = new Polygon3D(subdivisions + 1);
        } else {
            cells[idx][subIdx] = new Polygon3D(subdivisions * 2);
        }
    }

    /**
     * Returns radius x on the maximum.
     * @param idx  category index
     * @param subIdx  sub index
     * @return radius x
     */
    protected final double getRadiusX(int idx, int subIdx) {
        // Axis 1 is the value axis here. On a log scale the radii are computed from log10 values.
        if (getChart().getAxisView((byte) 1).isLogScale()) {
            return computeRadiusLog(idx, subIdx, true);
        } else {
            return computeRadius(idx, subIdx, true);
        }
    }

    /**
     * Returns radius y on the maximum.
     * @param idx  category index
     * @param subIdx  sub index
     * @return radius y
     */
    protected final double getRadiusY(int idx, int subIdx) {
        if (getChart().getAxisView((byte) 1).isLogScale()) {
            return computeRadiusLog(idx, subIdx, false);
        } else {
            return computeRadius(idx, subIdx, false);
        }
    }

    /**
     * Compute radius.
     * @param idx  category index
     * @param subIdx  sub index value
     * @param isX  is x
     * @return radius
     */
    private double computeRadius(int idx, int subIdx, boolean isX) {
        double pixelBase;
        if (isX) {
            pixelBase = getScaleX();
        } else {
            pixelBase = getScaleY();
        }

        double value = getDataFrame().getDoubleValue(idx, subIdx, false);

        double valueBase = Math.abs(getDataFrame().getDoubleValue(idx, subIdx));

        double maxValueRadius;
        double maxDataRadius;
        if (getDataFrame().getDoubleValue(idx, subIdx, false) >= 0) {
            maxValueRadius = Math.abs(getChart().getAxisView((byte) 1).max);
            maxDataRadius = Math.abs(getDataFrame().getColumnMax(subIdx));
        } else {
            maxValueRadius = Math.abs(getChart().getAxisView((byte) 1).min);
            maxDataRadius = Math.abs(getDataFrame().getColumnMin(subIdx));
        }

        double endValue = 0.0;
        // Entered too large value or too small value.
        if (valueBase >= maxValueRadius) {
            endValue = maxValueRadius - Math.abs(getDataFrame().getGridValue(idx, subIdx).doubleValue());
            // Correct for minus value.
            if (endValue <= 0) {
                endValue = 0.0;
            }
        } else {
            if (hasDataRange()) {
                endValue = maxValueRadius - valueBase;
            } else {
                endValue = maxDataRadius - valueBase;
            }
        }

        double scale = 0.0;
        if (hasDataRange()) {
            scale = isOutOfRange(value);
        } else {
            scale = getBaseSize(subIdx, value);

        }

        // Half of pixelBase times the fraction of the range still left above this value. For
        // pixelBase 20, endValue 5 and scale 10 the result is 5.
        return Math.abs(pixelBase * endValue / scale / 2);
    }

    /**
     * Compute radius for logarithmic scale.
     * @param idx  category index
     * @param subIdx  sub index value
     * @param isX  is x
     * @return radius
     */
    private double computeRadiusLog(int idx, int subIdx, boolean isX) {
        double pixelBase;
        if (isX) {
            pixelBase = getScaleX();
        } else {
            pixelBase = getScaleY();
        }

        double value = ChartMath.safeLog10(getDataFrame().getDoubleValue(idx, subIdx, false));

        double valueBase = ChartMath.safeLog10(Math.abs(getDataFrame().getDoubleValue(idx, subIdx)));

        double maxValueRadius;
        double maxDataRadius;
        if (getDataFrame().getDoubleValue(idx, subIdx, false) >= 0) {
            maxValueRadius = Math.abs(getChart().getAxisView((byte) 1).max);
            maxDataRadius = ChartMath.safeLog10(Math.abs(getDataFrame().getColumnMax(subIdx)));
        } else {
            maxValueRadius = Math.abs(getChart().getAxisView((byte) 1).min);
            maxDataRadius = ChartMath.safeLog10(Math.abs(getDataFrame().getColumnMin(subIdx)));
        }

        double endValue = 0.0;
        // Entered too large value or too small value.
        if (valueBase >= maxValueRadius) {
            endValue = maxValueRadius - ChartMath.safeLog10(Math.abs(getDataFrame().getGridValue(idx, subIdx)
                    .doubleValue()));
            // Correct for minus value.
            if (endValue <= 0) {
                endValue = 0.0;
            }
        } else {
            if (hasDataRange()) {
                endValue = maxValueRadius - valueBase;
            } else {
                endValue = maxDataRadius - valueBase;
            }
        }

        double scale = 0.0;
        if (hasDataRange()) {
            // On a log scale the divisor is also taken as log10, so it matches the log-valued
            // endValue.
            scale = ChartMath.safeLog10(isOutOfRange(value));
        } else {
            scale = ChartMath.safeLog10(getBaseSize(subIdx, value));
        }

        return Math.abs(pixelBase * endValue / scale / 2);
    }

    /**
     * Picks the column max for non-negative values, or the absolute column min for negative ones,
     * as the divisor.
     */
    private double getBaseSize(int subIdx, double value) {
        double scale;
        // If positive
        if (value >= 0) {
            scale = getDataFrame().getColumnMax(subIdx);
        } else {
            scale = Math.abs(getDataFrame().getColumnMin(subIdx));
        }
        return scale;
    }

    // Returns the data maximum, or the absolute data minimum for negative values.
    private double isOutOfRange(double scale) {
        // If positive
        if (scale >= 0) {
            return getDataFrame().getMax((byte) 0);
        } else {
            return Math.abs(getDataFrame().getMin((byte) 0));
        }
    }

}
