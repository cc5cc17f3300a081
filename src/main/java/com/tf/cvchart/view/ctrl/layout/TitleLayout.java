/*
 * Measures and places a chart's title control. measureTitle returns at once when there is no
 * title. For a multi-plot chart it lays out the x-axis tick labels of group 0 with a gap taken
 * from the plot grid. When the title's label position is 2 it also rebuilds the title's label
 * container as one range label per axis unit. It then sizes the container's items through
 * layoutItems. positionTitle reads the title's current width and height, so it relies on sizing
 * done before it, then picks a location from the title's position code and calls arrangeItems.
 */
package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.doc.BitFlags;
import com.tf.cvchart.doc.ChartData;
import com.tf.cvchart.doc.LabelData;
import com.tf.cvchart.doc.SeriesData;
import com.tf.cvchart.doc.SeriesGroup;
import com.tf.cvchart.doc.TitleData;
import com.tf.cvchart.view.ChartView;
import com.tf.cvchart.view.abs.RenderContext;
import com.tf.cvchart.view.ctrl.AbstractControl;
import com.tf.cvchart.view.ctrl.AxisControl;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.view.ctrl.ChartGroupControl;
import com.tf.cvchart.view.ctrl.HostControl;
import com.tf.cvchart.view.ctrl.LabelContainer;
import com.tf.cvchart.view.ctrl.LabelControl;
import com.tf.cvchart.view.ctrl.LabelSymbol;
import com.tf.cvchart.view.ctrl.PlotAreaControl;
import com.tf.cvchart.view.ctrl.PlotControl;
import com.tf.cvchart.view.ctrl.TitleControl;
import com.tf.cvchart.view.util.ValueUtil;
import com.tf.spreadsheet.doc.format.FontFormat;
import com.tf.spreadsheet.doc.util.UnitConverter;

import com.tf.awt.Rectangle;
import java.util.ArrayList;

/**
 * Layout of the chart title and its labels.
 */
public class TitleLayout extends ChartLayoutBase {

    public TitleLayout(ChartLayoutManager alh) {
        super(alh);
    }

    public void measureTitle(ChartControl achart) {
        // Without a title there is nothing to measure; positionTitle makes the same null check
        // before placing anything.
        if (achart.getTitle() == null) {
            return ;
        }

        if(isMultiPlot(achart)){
            ChartGroupControl achartgroup = achart.getPlot().getGroup(0);
            AxisControl axisx = achartgroup.getAxis((byte) 1);
            axisx.getDepth();
            // Stale tick labels are cleared before layoutLabels below lays them out again with the
            // new gap.
            axisx.tickLabels.reset();

            ChartGroupControl plotGroup = achart.getPlot().getGroup(0);
            // A cell count of 1 leaves zero here, so it is raised to 1 to keep the divisions below
            // from dividing by zero; the row count gets the same guard.
            int plotGroupColLength = plotGroup.getCellCount(false) - 1;
            if(plotGroupColLength == 0){
                plotGroupColLength = 1;
            }
            int plotGroupRowLength = plotGroup.getCellCount(true) - 1;
            if(plotGroupRowLength == 0){
                plotGroupRowLength = 1;
            }

            int chartWidth = achart.width;
            int chartHeight = achart.height;


            // The chart is split into square cells of the smaller side. For a 600x300 chart with
            // lengths 3 and 2: 200 and 150 give a side of 150, so the plot is 450x300.
            int colBorderWidth = chartWidth/plotGroupColLength;
            int rowBorderHeight = chartHeight/plotGroupRowLength;
            int borderSide = Math.min(colBorderWidth, rowBorderHeight);
            int chartPlotWidth = plotGroupColLength * borderSide;
            int chartPlotHeight = borderSide * plotGroupRowLength;

            double ratio;

            // The larger side is divided by the smaller one, so the ratio is never below 1;
            // 450x300 gives 1.5.
            if (chartPlotWidth >= chartPlotHeight){
                ratio = chartPlotWidth / (double)chartPlotHeight;
            } else{
                ratio = chartPlotHeight / (double)chartPlotWidth;
            }

            int gap;
            // Up to a 3:1 ratio the gap is half the shorter side, so 450x300 gives 150. Beyond
            // that it is a quarter of the two sides summed, so 1000x200 gives 300.
            if (ratio <= 3.0){
                gap = Math.min(chartPlotWidth, chartPlotHeight);
                gap = gap / 2;
            }else {
                gap = (chartPlotWidth + chartPlotHeight)/2;
                gap = gap / 2 ;
            }


            boolean xAxisOverlap = false;
            AxisLabelLayout.layoutLabels(axisx, xAxisOverlap, gap);

            TitleControl alt = achart.getTitle();
            LabelContainer aac = alt.getDepth();
            // Only label position 2 rebuilds the container; other positions keep their labels and
            // go straight to layoutItems.
            if( ((TitleControl) aac.parent).labelPosition == 2){
                aac.removeLabels();
                ChartView chartView = aac.getView();
                ChartControl chartControl = chartView.getChartControl();
                // A full layout pass runs after the labels are removed, so the axis min, max and
                // unit read below come from that pass.
                chartView.getLayout().layout();
                PlotControl alh = chartControl.getPlot();

                AxisControl axisx1 = alh.getGroup(0).getAxis((byte) 1);
                double min = axisx1.min;
                double max = axisx1.max;
                double unit = axisx1.unit;
                short cc = axisx1.getFormatIndex();
                // The count starts one below the number of unit steps. With min 0, max 100 and
                // unit 20 it is 4, and it is forced to 1 when the range is smaller than two units.
                int count = (int) (Math.abs(max-min)/unit) - 1;
                if(count <= 0){
                    count = 1;
                }
                // Every label is bound to series 0.
                SeriesData series = ((ChartData) chartControl.data).getSeries(0);


                if(!axisx1.isReversed()){
                    // one label per unit interval, from the top of the axis down
                    for(double value = max; value >= min+unit; value-=unit, count--){

                        LabelControl alb = aac.createLabel(count, new LabelData(aac.getView().getDocument(), count, series), aac.formatRange( ValueUtil.roundToUnit(value-unit, unit), ValueUtil.roundToUnit(value, unit), cc , axisx1.getNumberFormat(), axisx1.sourceLinked));
                        aac.addChild( alb );

                        alb.updateSize();
                    }
                }else{
                    // On a reversed axis the ranges run upward from min while the count still
                    // falls, so the lowest range gets the highest count.
                    for(double value = min+unit; value <= max; value+=unit, count--){
                        LabelControl alb = aac.createLabel(count, new LabelData(aac.getView().getDocument(), count, series), aac.formatRange( ValueUtil.roundToUnit(value-unit, unit), ValueUtil.roundToUnit(value, unit), cc, axisx1.getNumberFormat(), axisx1.sourceLinked));
                        aac.addChild( alb );

                        alb.updateSize();
                    }
                }
            }
        }

            // Items are laid out only when the container holds labels.
            if (achart.getTitle().getDepth().getChildCount() > 0) {
                layoutItems(achart.getTitle(), false);
            }
    }

    // measureLabels and arrangeLabels (the legend's measure and arrange) moved to ChartLayoutBase
    // as layoutItems and arrangeItems, which the data table's layout shares.

    public void positionTitle(ChartControl achart) {
        TitleControl title = achart.getTitle();
        if(title != null){
            TitleData dtitle = (TitleData) title.data;
            int x = 0;
            int y = 0;
            PlotControl plot = achart.getPlot();
            PlotAreaControl legend = plot.getGroup(0).getPlotArea();
            int leftWidth = legend.getOriginX() + legend.x;
            // leftWidth and upHeight are the plot area's left and top edges in chart coordinates,
            // its origin plus its offset.
            int upHeight = legend.getOriginY() + legend.y;


            // The edge margin is 5 converted by toPixels; placements closer than this to an edge
            // fall back to centring.
            int gap = toPixels(5.0);
            int width = title.width;
            int height = title.height;
            int chartWidth = achart.width;
            int chartHeight = achart.height;

            byte position = title.getPosition();
            switch (position)
            {
                // Position 0 centres the title under the plot area at the bottom. It is re-centred
                // on the whole chart when either side would come within the margin of the chart
                // edge.
                case 0:
                {
                    x = leftWidth + (legend.width -width)  / 2;
                    y = chartHeight - getBottomMargin() - height - 1;
                        if(x < gap || x + width > chartWidth - gap)
                        {
                            x = (chartWidth- width) / 2 ;
                        }
                    break;
                }
                // Position 1 sits at the right margin below the legend, if there is one. It is
                // centred vertically when it would cross the top or bottom margin.
                case 1:
                {
                    x = chartWidth - getHorizontalMargin() - width - 1;
                    if(hasLegend(achart)){
                        y = getTopMargin(achart) + achart.getLegend().height + getGap(achart);
                    } else{
                        y = getGap(achart);
                    }

                    if(y < gap || y + height > chartHeight - gap)
                    {
                         y = (chartHeight - height) /2;
                    }

                    break;
                }
                // Position 2 centres the title over the plot area, below the legend if present,
                // with the same horizontal fallback as position 0.
                case 2:
                {
                	x = leftWidth + (legend.width - width) / 2;
                    if(hasLegend(achart)){
                        y = getTopMargin(achart) + achart.getLegend().height + getGap(achart);
                    } else{
                        y = getGap(achart);
                    }
                    if(x < gap || x + width > chartWidth - gap)
                    {
                         x = (chartWidth - width) /2;
                    }
                    break;
                }
                // Positions 3 and 4 centre the title on the plot area vertically, against the
                // right or left margin.
                case 3:
                {
                    x = chartWidth - getRightMargin() - width - 1;
                    y = upHeight + (legend.height -height)  / 2;

                    if(y < gap || y + height > chartHeight - gap)
                    {
                         y = (chartHeight - height) /2;
                    }
                    break;
                }
                case 4:
                {
                    x = getHorizontalMargin();
                    y = upHeight + (legend.height - height) / 2;
                    if(y < gap || y + height > chartHeight - gap)
                    {
                         y = (chartHeight - height) /2;
                    }
                    break;
                }
                case 7:
                {
                    // custom positions are given in 1/4000 of the chart size
                    x = (int) ((dtitle.frame.left * chartWidth) / 4000.0f);
                    y = (int) ((dtitle.frame.top * chartHeight) / 4000.0f);

                    // Custom positions are pushed in to at least the margin. When they overflow
                    // the far edge they are moved back by one margin only, not clamped to fit.
                    x = Math.max(x, gap);
                    y = Math.max(y, gap);
                    if(x + width >= chartWidth) {
                        x -= gap;
                    }
                    if(y + height >= chartHeight) {
                        y -= gap;
                    }
                    break;
                }
                // Any other position code leaves the title at (0, 0).
                default:
                    break;
            }
            title.setLocation(x, y);
            // The items are arranged after setLocation, so they see the title's final position.
            arrangeItems(title);
        }
    }
}
