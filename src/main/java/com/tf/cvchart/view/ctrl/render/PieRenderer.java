/*
 * Lays out a pie whose chosen points are split off into a second plot, drawn either as a second
 * pie or as a stacked bar. prepareLayout calls buildSlices to split the first data row into outer
 * slices for the first pie and inner slices for the second plot. In each case handled, the outer
 * array ends with an extra slice holding the absolute sum of the inner points. Both arrays are
 * stored in fields, and then boxes for the two plots are fitted into the legend control's area.
 * renderSlices reads outerSlices to rotate both pies, so the fields must be set before it runs.
 */
package com.tf.cvchart.view.ctrl.render;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.Ellipse2D;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.rec.PieFormatRec;
import com.tf.cvchart.doc.rec.BopPopCustomRec;
import com.tf.cvchart.doc.rec.charttype.BopPopRec;
import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.PieSliceView;
import com.tf.cvchart.view.ctrl.PlotController;

import com.tf.cvchart.view.ctrl.ShapeView;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.data.ChartSeriesData;
import com.tf.cvchart.view.ctrl.util.SliceShape;
import com.tf.cvchart.view.ctrl.util.PieSliceLayout;

/**
 * Renderer for pie charts with a second plot (pie of pie, bar of pie).
 */
public final class PieRenderer extends AbstractChartRenderer {

    /**
     * The bounds of the first pie
     */
    private Rectangle pieBounds = new Rectangle();
    /**
     * The bounds of the second plot
     */
    private Rectangle explodedBounds = new Rectangle();

    public PieRenderer(HitTestNode parentView) {
        super(parentView);
    }

    /**
     * Reads the pie-of-pie options record from the chart type.
     */
    private BopPopRec findMaxSeriesValue() {
        return (BopPopRec) getChartDoc().chartType;
    }

    /**
     * The first pie's slices, whose last entry is the second plot's total; set by prepareLayout.
     */
    private ValuePoint[] outerSlices;
    /**
     * Points shown in the second plot, in ascending point order.
     */
    private ValuePoint[] innerSlices;
    /**
     * Returns the value of the last slice of the first pie, which holds
     * the sum of the second plot.
     * @param controller
     * @return double
     */
    public static double sumLastValue(PlotController controller) {

        // Rebuilds the split from the controller's current data and options rather than reading
        // the renderer's fields.
        SliceGroup slices = buildSlices(controller);
        if(slices != null) {
            ValuePoint[] v = slices.outer;
            if (v == null || v.length == 0)
                return 0.0;


            // The last outer entry is the sum slice; for example, inner points 3 and -2 give 5.
            return v[v.length - 1].value;
        }

        return 0.0;
    }

    /**
     * Splits the points into the slices of the first and the second plot.
     *
     * @param controller
     * @return Group of Slice Values
     */
    private static SliceGroup buildSlices(PlotController controller) {
        // Stays null when splitType is none of 0 to 3; sumLastValue then returns 0, and
        // prepareLayout keeps its previous slices.
        SliceGroup group = null;

        BopPopRec options = (BopPopRec) ((ChartGroup2) controller.data).chartType;

        // automatic split: the last third of the points goes to the second plot
        if(options.autoSplit) {
            // For example, 7 points give ceil(7 / 3) = 3 points for the second plot, leaving 4
            // points plus the sum slice for the first pie.
            double percent = Math.ceil(controller.data2.getRowLength(0) / 3.0F);
            group = buildTopSlices(controller, (short) percent);
            return group;
        }

        switch(options.splitType) {

        case 0:
            // splitPosition is the number of trailing points moved to the second plot.
            group = buildTopSlices(controller, options.splitPosition);
            break;

        case 1:
            double pos = options.splitValue;

            ChartSeriesData series = controller.data2;
            int len = series.getRowLength(0);
            double v, innerSum = 0;
            int innerSlices = 0;
            // The first pass only counts, so both arrays can be sized exactly, and missing cells
            // count as 0. For example, values 5, 1, 8, 2 with splitValue 3 send points 1 and 3
            // inside, summing to 3, and leave 5, 8 and the sum slice outside.
            for(int i=0; i<len; i++) {
                v = series.isCellMissing(0, i) ? 0 : series.getValue((byte)0, 0, i).doubleValue();
                if(pos > v) {
                    innerSlices++;
                    innerSum += Math.abs(v);
                }
            }

            group = new SliceGroup();
            // One extra outer slot is kept for the sum slice.
            group.outer = new ValuePoint[len-innerSlices+1];
            group.inner = new ValuePoint[innerSlices];

            int innerCount=0;
            int outerCount=0;
            for(int i=0; i<len; i++) {
                v = series.isCellMissing(0, i) ? 0.0 : series.getValue((byte) 0, 0, i).doubleValue();
                if(pos > v) {
                    group.inner[innerCount++] = new ValuePoint(i, v);
                } else {
                    group.outer[outerCount++] = new ValuePoint(i, v);
                }
            }
            // The sum slice takes index len, one past the last point.
            group.outer[group.outer.length-1] = new ValuePoint(len, innerSum);

            break;

        case 2:
            short value = options.splitPercent;

            series = controller.data2;
            len = series.getRowLength(0);
            innerSum = 0;
            innerSlices = 0;

            // Percentages are of the row's absolute sum. For example, values 50, 30, 15, 5 with
            // splitPercent 10 send only the 5 (5%) to the second plot.
            double sum = series.getRowAbsSum(0);
            double percentage;
            for(int i=0; i<len; i++) {
                v = (series.isCellMissing(0, i)) ? 0.0 : series.getValue((byte) 0, 0, i).doubleValue();
                percentage = v / sum * 100.0;
                if(value > percentage) {
                    innerSlices++;
                    innerSum += Math.abs(v);
                }
            }

            group = new SliceGroup();
            group.outer = new ValuePoint[len-innerSlices+1];
            group.inner = new ValuePoint[innerSlices];

            innerCount=0;
            outerCount=0;
            for(int i=0; i<len; i++) {
                v = (series.isCellMissing(0, i)) ? 0.0 : series.getValue((byte) 0, 0, i).doubleValue();
                percentage = v/sum * 100;
                if(value > percentage) {
                    group.inner[innerCount++] = new ValuePoint(i, v);
                } else {
                    group.outer[outerCount++] = new ValuePoint(i, v);
                }
            }
            group.outer[group.outer.length-1] = new ValuePoint(len, innerSum);

            break;

        case 3:
            ChartGroup2 group2 = (ChartGroup2) controller.data;

            BopPopCustomRec customRec = group2.chartProps;
            series = controller.data2;

            len = series.getRowLength(0);

            // Holds one flag bit per point. The bits are walked from the last point backward and
            // from the last flag byte toward the first.
            byte[] valueBits = customRec.bits;

            // byte that holds the flag of the last point
            int bits = (int) Math.round(customRec.count / 8.0F + 0.5);
            // The number of flag bytes comes from the point count; count 10 gives round(1.25 +
            // 0.5) = 2, so the walk starts at byte index 1.
            int index = bits - 1;
            byte mark = 1;
            int placement = len-1;

            byte valueBit = valueBits[index];
            int fillCells = 0, splitCells = 0;
            innerSum = 0;
            for(int i=placement; i >= 0; i--) {
                // mark is shifted before each test, so the last point tests bit 0x02 of the last
                // byte. Shifting 0x40 yields -128 (0x80) as a byte, and the next point restarts at
                // bit 0x01 of the previous byte.
                if (mark == -128) {
                    mark = 1;
                } else {
                    mark <<= 1;
                }

                // Identify which row should be choose
                if ((byte)(mark & valueBit) == mark) {
                	splitCells++;
                    v = series.isCellMissing(0, i) ? 0 : series.getValue((byte)0, 0, i).doubleValue();
                    innerSum += Math.abs(v);
                } else {
                	fillCells++;
                }

                // After bit 0x80 the walk steps one byte toward the start, unless no points are
                // left.
                if (mark == -128 && i > 0) {
                    index--;
                    valueBit = valueBits[index];
                }
            }

            group = new SliceGroup();

            // one more slice in the first pie for the sum of the second plot
            group.outer = new ValuePoint[fillCells+1];
            group.inner = new ValuePoint[splitCells];

            // Both arrays are filled from the back because the walk runs from the last point,
            // which leaves them in ascending point order. innerIndex starts one slot before the
            // sum slot.
            int innerIndex = group.outer.length-2;
            int explodeIndex = group.inner.length-1;

            index = bits-1;
            valueBit = valueBits[index];

            mark = 1;
            for(int i=placement; i >= 0; i--) {
                if (mark == -128) {
                    mark = 1;
                } else {
                    mark <<= 1;
                }

                v = series.isCellMissing(0, i) ? 0 : series.getValue((byte)0, 0, i).doubleValue();

                if((byte)(mark & valueBit) == mark) {
                    group.inner[explodeIndex--] = new ValuePoint(i, v);
                } else {
                    group.outer[innerIndex--] = new ValuePoint(i, v);
                }

                if (mark == -128 && i > 0) {
                    index--;
                    valueBit = valueBits[index];
                }
            }
            // The sum slice again takes index len.
            group.outer[group.outer.length-1] = new ValuePoint(len, innerSum);

            break;
        }

        return group;
    }

    /**
     * Moves the last points of the series into the second plot.
     * @param controller
     * @param len number of points for the second plot
     */
    private static SliceGroup buildTopSlices(PlotController controller, short len) {
        ChartSeriesData series = controller.data2;
        int sliceLength = series.getRowLength(0);
        // Asking for more points than exist moves all of them, leaving the first pie with only the
        // sum slice.
        if(sliceLength-len < 0) {
            len = (short) sliceLength;
        }

        SliceGroup group = new SliceGroup();
        group.outer = new ValuePoint[sliceLength-len+1];
        group.inner = new ValuePoint[len];

        int index = 0;
        double sum = 0;
        // For example, 5 points with len 2 put points 3 and 4 inside; the outer slices are points
        // 0, 1, 2 plus the sum at index 5.
        for(int a=sliceLength-len; a < sliceLength; a++) {
            group.inner[index++] = new ValuePoint(a, series.isCellMissing(0, a) ? 0 : series.getValue((byte) 0, 0, a).doubleValue());
            sum += Math.abs(series.isCellMissing(0, a) ? 0 : series.getValue((byte) 0, 0, a).doubleValue());
        }

        for(int a=0; a < sliceLength-len; a++) {
            group.outer[a] = new ValuePoint(a, series.isCellMissing(0, a) ? 0 : series.getValue((byte) 0, 0, a).doubleValue());
        }

        group.outer[group.outer.length-1] = new ValuePoint(sliceLength, sum);
        return group;
    }

    /**
     * Summation of absolute value
     *
     * @param values
     */
    private static double sumAbsolute(ValuePoint[] values) {
    	double sum = 0.0;
    	// A null array sums to 0.
    	if (values == null) return 0.0;
    	double v;

    	for(int i=0; i < values.length; i++) {
    		v = Math.abs(values[i].value);
    		sum += v;
    	}
    	return sum;
    }

    /**
     * Render Pie Slices as part of Pie Chart.
     *
     * @param slices
     * @param pieBounds
     * @param isExploded true for the slices of the second plot
     */
    private void renderSlices(ValuePoint[] slices, Rectangle pieBounds, boolean isExploded) {
        if(slices == null || slices.length==0) {
            return;
        }

        // total => 360 degree
        double areaScale = 360.0/sumAbsolute(slices);

        short hole = getMaxValue(); // the layout's depth argument, as PieSliceRenderer passes it

        short explode = (short) 0;
        // The default explosion for all slices comes from the chart document's own format record,
        // and is 0 when there is none.
        if (getChartDoc().records != null && getChartDoc().records.axisRec != null)
	        explode = (short) getChartDoc().records.axisRec.angle;

        // Compute Slice
        PieSliceLayout pieLayout = new PieSliceLayout(pieBounds, hole);
        // rotate the pie by half of the angle of the first pie's last slice
        if (outerSlices == null || outerSlices.length == 0) {
        	pieLayout.rotation = 90;
        } else {
        	// Both pies use the first pie's last slice; outer slices 50, 30, 20 give 72 / 2 = 36
        	// and a rotation of 126.
        	double mid = 360.0/sumAbsolute(outerSlices) * outerSlices[outerSlices.length-1].value / (double) 2;
        	pieLayout.rotation = (short) (90 + mid);
        }
        pieLayout.layout(getChartModel().hasSeries());

        PieFormatRec axisRec;
        ChartRecords r = null;
        double startAngle = 0;
        for(int i=0; i<slices.length; i++) {
        	r = getChartModel().getAxisFormat(0, slices[i].index);
        	axisRec = (r != null) ? r.axisRec : null;
        	// A point's own format record overrides the default explosion.
        	short sliceExplode = (axisRec != null) ? (short) axisRec.angle : explode;

            double sweepAngle = areaScale * Math.abs(slices[i].value);
            SliceShape s = pieLayout.createSlice(startAngle, sweepAngle, sliceExplode, i, false);
            com.tf.awt.Shape shape = s.outline;

            int seriesIndex = slices[i].index;
            r = getChartModel().getAxisFormat(0, seriesIndex);
            PieSliceView v = new PieSliceView(r, view);
            v.setShape(0, seriesIndex, shape);
            v.sliceKind = 4;
            v.startAngle = s.arc.getAngleStart();
            v.sweepAngle = s.arc.getAngleExtent();
            v.labelOffset = s.labelOffset;
            // isExploded differentiates between the slices of the first and the second plot
            v.primary = !isExploded;
            view.addChild(v);

            // Slices follow each other from angle 0, each starting where the previous one ended.
            startAngle += sweepAngle;

        }

	}

    @Override
    public final void prepareLayout() {

        // The split is recomputed on every layout; when buildSlices returns null, the previous
        // slice arrays stay.
        SliceGroup slices = buildSlices(getChartModel());
        if(slices != null) {
        	outerSlices = slices.outer;
        	innerSlices = slices.inner;
        }

        // available plot area
        ViewNode legendView = ((AxisGroupView) getChartModel().parent.parent).getLegendControl();

        BopPopRec options = findMaxSeriesValue();

        // Compute the User Choice Sizes
        float sliceSize = options.gapWidth / 100.0F;
        float holeSize = options.secondPlotSize / 100.0F;

        // Type 2 draws the second plot as a stacked bar, which halves both size factors below.
        boolean addDoughnutSpace = (options.type == 2);

        final int w = legendView.width;
        final int h = legendView.height;

        // The pie's diameter starts at the full height. blankSpaceSize becomes the second plot's
        // width, and explodedPieSize the gap between the two plots.
        int pieSize = h;
        int blankSpaceSize = (addDoughnutSpace) ? (int)(pieSize/2f * holeSize): (int)(pieSize*holeSize);
        int explodedPieSize = (addDoughnutSpace) ? (int)(pieSize/4f * sliceSize) : (int)(pieSize/2f * sliceSize);
		int totalSliceSize = pieSize+explodedPieSize+blankSpaceSize;

        // For example, h 200, w 300, secondPlotSize 75 and gapWidth 100 for a pie give 200 + 100 +
        // 150 = 450 > 300. The pie shrinks to 133, and the other sizes become 99 and 66 through
        // integer halving, for a total of 298.
        if(totalSliceSize > w) {    // overlapped

            // overlap rate, we have to resize chart size
        	float overlapRate = (float) w / totalSliceSize;

            pieSize = (int) (pieSize*overlapRate);
            blankSpaceSize = (addDoughnutSpace) ? (int)(pieSize/2 * holeSize): (int)(pieSize*holeSize);
            explodedPieSize = (addDoughnutSpace) ? (int)(pieSize/4 * sliceSize): (int)(pieSize/2 * sliceSize);
    		totalSliceSize = pieSize+explodedPieSize+blankSpaceSize;
        }

        // Centres both plots, e.g. (300 - 298) / 2 = 1 from the left and (200 - 133) / 2 = 33 from
        // the top.
        int offsetLeft = (w - totalSliceSize) / 2;
        int offsetTop = (h - pieSize) / 2;
        pieBounds.setBounds(0 + offsetLeft, 0 + offsetTop, pieSize, pieSize);

        if(addDoughnutSpace) {
            // Calculate second plot positioning
            int pieHeight = pieBounds.height;
            int offsetYValue = (int) ((pieHeight-(blankSpaceSize*2))/2f);
            // The bar is twice as tall as it is wide and is centred on the pie's height.
            explodedBounds.setBounds(pieSize+explodedPieSize+offsetLeft, offsetYValue+offsetTop, blankSpaceSize, 2*blankSpaceSize);

        } else {
            // Calculate second plot positioning
        	int space = (int)((pieBounds.height - blankSpaceSize) / 2f);
            // Continuing the example, (133 - 99) / 2 = 17 gives a second box at 200, 50 with size
            // 99 by 99.
            explodedBounds.setBounds(pieSize+explodedPieSize+offsetLeft, space+offsetTop, blankSpaceSize,blankSpaceSize);
        }

        BopPopRec pieOptions = findMaxSeriesValue();
        renderSlices(outerSlices, pieBounds, false);

        if(pieOptions.type == 2) {
            // Render the second plot as stacked rectangles
        	ValuePoint[] innerSlices = this.innerSlices;
        	Rectangle bounds = explodedBounds;

        	// Heights follow absolute values and are truncated, so the stack can end short of
        	// bounds.height. For example, height 99 with values 3 and 1 gives heights 74 and 24.
        	double areaScale = bounds.height / sumAbsolute(innerSlices);
        	int sliceOffset = bounds.y;
            for(int i=0; i < innerSlices.length; i++) {
                int sliceHeight = (int) (Math.abs(innerSlices[i].value) * areaScale);
                Rectangle rec = new Rectangle(bounds.x, sliceOffset, bounds.width, sliceHeight);

                int seriesIndex = innerSlices[i].index;
                ChartRecords r = getChartModel().getAxisFormat(0, seriesIndex);
                ShapeView v = new ShapeView(r, view);
                v.setShape(0, seriesIndex, rec);
                v.primary = false;
                view.addChild(v);

                sliceOffset += sliceHeight;
            }
        } else {
            renderSlices(this.innerSlices, explodedBounds, true);
        }
        // Tests the field, since the local copy exists only in the type 2 branch.
        if (innerSlices == null || innerSlices.length == 0) {

        	// without slices in the second plot, a series controller still covers its area
            PlotController ctrl = getChartModel();
        	ShapeView r = null;
            if (findMaxSeriesValue().type == 2) {
            	r = new ShapeView(ctrl.getAxisFormat(0, outerSlices.length), view);
    			r.setShape((com.tf.awt.Shape) explodedBounds);
            } else {
                short explode = (short) 0;
                if (getChartDoc().records != null && getChartDoc().records.axisRec != null)
                	explode = (short) getChartDoc().records.axisRec.angle;

                // The placeholder circle shrinks by the default explosion and is centred in the
                // box; width 99 with explode 25 gives a diameter of 79.2.
                float sizeOfElips = explodedBounds.width / (1 + explode / 100f);
                r = new ShapeView(ctrl.getAxisFormat(0, outerSlices.length), view);
    			r.setShape(new Ellipse2D.Float(explodedBounds.x + (explodedBounds.width-sizeOfElips)/2f , explodedBounds.y + (explodedBounds.height-sizeOfElips)/2f, sizeOfElips, sizeOfElips));
            }
        	// The placeholder is tied to a run of outerSlices.length points starting at 0.
        	r.firstPointIndex = 0;
        	r.pointCount = outerSlices.length;
            view.addChild(r);
        }

    }

}
