package com.tf.cvchart.view.ctrl.render;

import com.tf.awt.geom.Ellipse2D;

import com.tf.cvchart.doc.rec.charttype.BubbleGroupType;
import com.tf.cvchart.view.ctrl.AxisView;
import com.tf.cvchart.view.ctrl.ShapeView;
import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.coordinates.CoordinateConverter;
import com.tf.cvchart.view.ctrl.coordinates.DataCell;
import com.tf.cvchart.view.ctrl.data.ChartSeriesData;

/**
 * Renderer for a Bubble Chart
 *
 */
public final class BubbleRenderer extends AbstractChartRenderer {
    /** Scale between bubble values and pixels */
    private double bubbleScale;

    /** true if the bubble size represents its area */
    private boolean areaScaled = findMaxSeriesValue().sizeType == 1;
    /**
     * These field initializers run after the super constructor returns. They rely on the chart
     * document that super(parentView) makes available.
     */
    private double scaleRoot = Math.sqrt((findMaxSeriesValue()).sizeRatio / 100.0);
    private boolean absoluteValues = findMaxSeriesValue().showNegative;

    public BubbleRenderer(HitTestNode parentView) {
        super(parentView);
    }

    private BubbleGroupType findMaxSeriesValue() {
        return (BubbleGroupType) getChartDoc().chartType;
    }

    /**
     * Compute the scale for bubbles whose size represents their area
     *
     * @param axisSize
     * @param maxValue
     * @return scale between bubble values and pixels
     */
    public static double computeAreaSize(int axisSize, double maxValue) {
      // The area scale maps the maximum value to a squared radius of 0.12 × axis size. For
      // example, an axis of 500 gives 3600 / max.
      return Math.pow(0.12F * axisSize, 2.0) / maxValue;
    }

    /**
     * Compute the real bubble size
     *
     * @param value this bubble's size value
     * @param areaRoot square root of the size ratio
     * @param bubbleSizeValueRange scale between bubble values and pixels
     * @param isArea true if the bubble size represents its area
     * @param sizeFactor additional size factor
     * @return bubble size
     */
    public static double computeBubbleSize(double value, double areaRoot, double bubbleSizeValueRange, boolean isArea, float sizeFactor) {
        double bubbleSize;
        if (isArea) {
            // In area mode the diameter is 2 × root × sqrt(value × scale). At the maximum value
            // this equals 0.24 × axis × root, the same as the linear mode's maximum from
            // computeScale.
            bubbleSize = areaRoot * Math.sqrt(value * bubbleSizeValueRange) * 2.0 * sizeFactor;
        } else {
            bubbleSize = value * areaRoot * bubbleSizeValueRange * sizeFactor;
        }
        return bubbleSize;
    }

    @Override
    public final void prepareLayout() {

        double maxValue = getChartModel().data2.getMax((byte)2);
        // With showNegative set, the largest magnitude among negatives also sets the scale, and
        // each value's absolute size is drawn.
        if(absoluteValues) {
            double absMinimum = Math.abs(getChartModel().data2.getMin((byte)2));
            maxValue = (absMinimum > maxValue) ? absMinimum : maxValue;
        }

        AxisView xView = null, yView = null;
    	xView = getChart().getAxisView((byte)1);
        yView = getChart().getAxisView((byte)0);

        double value;

        // The smaller of the two axis sizes bounds the bubbles, so they fit either axis.
        int bubbleScaleValueRange = Math.min(xView.getLayout().getAxisSize(), yView.getLayout().getAxisSize());
        if(areaScaled) {
            bubbleScale = computeAreaSize(bubbleScaleValueRange, maxValue);
        } else {
            bubbleScale = computeScale(bubbleScaleValueRange, maxValue);
        }

        CoordinateConverter coord = getCoordinates();
        double diameter;
        ChartSeriesData data = getChartModel().data2;
        for(int a=0; a<getCategoryCount(); a++) {
            for(int b=0; b<getSeriesCount(); b++) {
                // Cells are skipped when missing or when they have no size value. Zero or negative
                // sizes give a zero diameter but still add a hit-test view.
                if(data.isCellMissing(a, b)) continue;

                Double[] values = getChartModel().data2.getValues((byte)2, a, false);
                if(values == null || b > values.length-1 || values[b]==null) continue;

                value = getChartModel().data2.getValue((byte)2, a, b);
                if(absoluteValues) value = Math.abs(value);

                if(value > 0) {
                    float sizeFactor = findMaxSeriesValue().sizeRatio / 100f;
                    diameter = computeBubbleSize(value, scaleRoot, bubbleScale, areaScaled, sizeFactor);
                } else {
                    diameter = 0;
                }
                DataCell cell = getPoint(a, b);
                if(cell != null) {
                    com.tf.awt.geom.Point2D p = coord.toPoint2D(cell);
                    // The ellipse is centered on the data point, with its position and diameter
                    // rounded to whole pixels.
                    double x = Math.round(p.getX()-(diameter/2)), y = Math.round(p.getY()-(diameter/2));
                    Ellipse2D.Double bubble = new Ellipse2D.Double(x, y, Math.round(diameter), Math.round(diameter));
                	ShapeView ctrl = new ShapeView(getChartModel().getAxisFormat(a, b), view);
                	ctrl.setShape(a, b, bubble);
                	view.addChild(ctrl);
                }
            }
        }

    }

    /** The largest bubble's diameter, and a bar's thickness, in parts of the axis size. */
    public static final double barSizeRatio = 0.24f;

    /**
     * Linear scale where the maximum value gets a diameter of 0.24 × axis size.
     */
    public static double computeScale(int axisSize, double maxValue) {
        return (0.24f * axisSize) / maxValue;
    }
}
