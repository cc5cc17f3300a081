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
        if (achart.getTitle() == null) {
            return ;
        }

        // Multi-plot charts rebuild the title's labels from the first group's axis (index 1)
        // before measuring, so the label text follows the current axis range.
        if(isMultiPlot(achart)){
            ChartGroupControl achartgroup = achart.getPlot().getGroup(0);
            AxisControl axisx = achartgroup.getAxis((byte) 1);
            axisx.getDepth();
            axisx.tickLabels.reset();

            ChartGroupControl plotGroup = achart.getPlot().getGroup(0);
            // The cell count minus one is clamped to at least 1 so the division below cannot
            // divide by zero for the column count.
            int plotGroupColLength = plotGroup.getCellCount(false) - 1;
            if(plotGroupColLength == 0){
                plotGroupColLength = 1;
            }
            int plotGroupRowLength = plotGroup.getCellCount(true) - 1;

            int chartWidth = achart.width;
            int chartHeight = achart.height;


            // The smaller of the per-column and per-row sizes becomes the side of a square cell.
            // For example, a 600x300 chart with 3 columns and 2 rows gives 200 and 150, so the
            // side is 150 and the plot is 450x300.
            int colBorderWidth = chartWidth/plotGroupColLength;
            int rowBorderHeight = chartHeight/plotGroupRowLength;
            int borderSide = Math.min(colBorderWidth, rowBorderHeight);
            int chartPlotWidth = plotGroupColLength * borderSide;
            int chartPlotHeight = borderSide * plotGroupRowLength;

            double ratio;

            // The ratio is always the longer side over the shorter, so it is never below 1.
            if (chartPlotWidth >= chartPlotHeight){
                ratio = chartPlotWidth / (double)chartPlotHeight;
            } else{
                ratio = chartPlotHeight / (double)chartPlotWidth;
            }

            int gap;
            // For near-square plots the gap is half the short side; for example, 450x300 gives
            // 150. Elongated plots (ratio above 3) use a quarter of the summed sides instead; for
            // example, 1000x200 gives 300.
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
            // Only label position 2 rebuilds the labels from axis ranges. The old labels are
            // removed first so that repeated measuring does not add duplicates.
            if( ((TitleControl) aac.parent).labelPosition == 2){
                aac.removeLabels();
                ChartView chartView = aac.getView();
                ChartControl chartControl = chartView.getChartControl();
                // A full layout runs before the axis min, max and unit are read, so the ranges
                // come from the axis as just laid out.
                chartView.getLayout().layout();
                PlotControl alh = chartControl.getPlot();

                AxisControl axisx1 = alh.getGroup(0).getAxis((byte) 1);
                double min = axisx1.min;
                double max = axisx1.max;
                double unit = axisx1.unit;
                short cc = axisx1.getFormatIndex();
                // Label count is the number of unit steps minus one, but at least 1. For example,
                // min 0, max 100 and unit 20 give 4. Each created label takes the current count as
                // its index, and the count drops by one per label.
                int count = (int) (Math.abs(max-min)/unit) - 1;
                if(count <= 0){
                    count = 1;
                }
                SeriesData series = ((ChartData) chartControl.data).getSeries(0);


                if(!axisx1.isReversed()){
                    // one label per unit interval, from the top of the axis down
                    for(double value = max; value >= min+unit; value-=unit, count--){

                        LabelControl alb = aac.createLabel(count, new LabelData(aac.getView().getDocument(), count, series), aac.formatRange( ValueUtil.roundToUnit(value-unit, unit), ValueUtil.roundToUnit(value, unit), cc , axisx1.getNumberFormat(), axisx1.sourceLinked));
                        aac.addChild( alb );

                        alb.updateSize();
                    }
                }else{
                    for(double value = min+unit; value <= max; value+=unit, count--){
                        LabelControl alb = aac.createLabel(count, new LabelData(aac.getView().getDocument(), count, series), aac.formatRange( ValueUtil.roundToUnit(value-unit, unit), ValueUtil.roundToUnit(value, unit), cc, axisx1.getNumberFormat(), axisx1.sourceLinked));
                        aac.addChild( alb );

                        alb.updateSize();
                    }
                }
            }
        }

            if (achart.getTitle().getDepth().getChildCount() > 0) {
                measureLabels(achart.getTitle(), false);
            }
    }

    protected final void measureLabels(TitleControl title, boolean isAttached)
    {
        int pddPixels = getPaddingPixels(title);
        // The symbol box starts as a square whose side is the padding, which is 0.63 of the
        // tallest label font.
        Rectangle labelRect = new Rectangle(pddPixels, pddPixels);

        // check if all the labels have plain text
        LabelContainer atitle = title.getDepth();
        int labelCnt = atitle.getChildCount();
        boolean isAllLabelPlainText = true;
        for(int k = 0;  k < labelCnt; k++){
            LabelControl alb = (LabelControl) atitle.getChild(k);
            LabelSymbol numberDisplayData = alb.getDepth();
             // A single label whose symbol kind is 1 or 3 widens the symbol box for every label,
             // not just its own.
             if(numberDisplayData != null && (numberDisplayData.kind ==
                                             1 ||
                                             numberDisplayData.kind ==
                                             3)){
                 isAllLabelPlainText = false;
                 break;
             }
        }
        // symbols of labels that are not plain text get twice the width
        if(isAllLabelPlainText == false){

            labelRect.width = labelRect.width * 2;
        }

        LabelContainer alc = title.getDepth();
        int labelCount = alc.getChildCount();
        for(int i = 0; i < labelCount; i++){
            LabelControl alb = (LabelControl) alc.getChild(i);
            LabelSymbol ald = alb.getDepth();
            if(ald != null){
                ald.setBounds(labelRect);
            }
        }

        atitle = title.getDepth();
        int gap = getKeyGap(title);
        int lLeaderLength = getPaddingPixels(title)/3;
        labelCnt = atitle.getChildCount();
        Rectangle labelBounds = new Rectangle();
        ChartControl achart = title.getView().getChartControl();
        for(int i = 0; i < labelCnt; i++){
            LabelControl alb = (LabelControl) atitle.getChild(i);
            AbstractControl ald = alb.getDepth();
            labelRect = measureLabel(alb, alb.getFontSize(), alb.text);

            // Text is clipped to the series bounds of the owning title before padding is added.
            Rectangle bb = RectangleCache.getSeriesBounds(achart, (TitleControl) alb.parent.parent);
            fitInside(labelRect, bb);

            // Two extra pixels of width are added around the measured text.
            labelRect.width += 2;

            labelBounds.setBounds(labelRect);

            // A label without a symbol adds two gaps; a label with a symbol adds three gaps plus
            // the symbol width. For example, gap 5 and symbol 20 add 35.
            labelBounds.width += (ald == null? gap*2: gap*3) + (ald == null? 0: ald.width);
            // The leader length (a third of the padding) is added below the text.
            labelBounds.height += lLeaderLength;

            alb.setBounds(labelBounds);
            // The bare text rectangle is kept separately so that arrangeLabels can centre the text
            // inside the wider label.
            alb.labelBounds.a(labelRect);
        }

        atitle = title.getDepth();
        labelRect = new Rectangle();
        // determine the bounds range.
        Rectangle titleBounds ;
        if(isAttached) {
            // Attached titles are bounded by the chart three parents up; otherwise the title is
            // bounded by the series bounds of its own chart.
            titleBounds = RectangleCache.getTitleBounds((ChartControl) title.parent.parent.parent);
        } else {
            titleBounds = RectangleCache.getSeriesBounds((ChartControl) title.parent, title);
        }

        if(isHorizontalLayout(title))
        {
            labelRect.width = getTotalExtent(atitle, true);
            labelRect.height = getMaxExtent(atitle, false);

            // When one row would be wider than the bounds, rows are estimated by wrapping. The
            // first label of a row is always taken, even if it alone exceeds the width.
            if(titleBounds.width < labelRect.width)
            {
                labelCount = atitle.getChildCount();
                int rowwidth = 0;
                int rowheight = 0;
                labelRect = new Rectangle();
                if(labelCount != 0) {
                    LabelControl alb = (LabelControl) atitle.getChild(0);
                    // Height starts with the first label's height, and then each closed row's
                    // height is added.
                    int labelheight = alb.height;
                    for (int i = 0; i < labelCount; i++) {
                        alb = (LabelControl) atitle.getChild(i);
                        if(rowheight < alb.height)
                                rowheight = alb.height;
                        if(rowwidth == 0 || (rowwidth + alb.width < titleBounds.width)) {
                            rowwidth += alb.width;
                            continue;
                        }

                        // calculate
                        if(labelRect.width < rowwidth) {
                            labelRect.width = rowwidth;
                            rowwidth = 0;
                        }

                        labelheight += rowheight;
                        rowheight = 0;
                    }
                    // The row still open when the loop ends is included here, and its width also
                    // counts toward the maximum.
                    labelRect.height = labelheight + rowheight;
                    labelRect.width = labelRect.width < rowwidth? rowwidth: labelRect.width;

                    // The wrapped size is clamped to the bounds on both sides.
                    if(titleBounds.height < labelRect.height) {
                          labelRect.height = titleBounds.height;
                    }

                    if(titleBounds.width < labelRect.width)
                          labelRect.width = titleBounds.width;
                }
            }

        }
        else
        {
            labelRect.width = getMaxExtent(atitle, true);
            // In vertical layout only the height is clamped to the bounds; the width is the widest
            // label.
            labelRect.height = Math.min(titleBounds.height, getTotalExtent(atitle, false));
        }

        title.setBounds(labelRect);
    }

    protected static boolean isHorizontalLayout(TitleControl title)
    {

    	byte position = title.getPosition();
	    // A title hosted in a HostControl is always laid out vertically, whatever its position.
	    if(title.parent instanceof HostControl)
	    {
	        return false;
	    }
        // Positions 0 and 2 are horizontal. Position 7 is horizontal unless the flag is set, and
        // only when its frame is at least twice as wide as the widest label.
        boolean horizontal = position == 0 ||
                 position == 2 ||
                    ( position == 7 &&
                     !BitFlags.isSet(((TitleData) title.data).properties.flags, (short)0x10, 0x04));
        if(position != 7)
            return horizontal;

        // The frame width is converted to points first and then to pixels at screen resolution.
        int tmp = UnitConverter.toPoints(((TitleData) title.data).frame.width);
        tmp = UnitConverter.pointsToPixels(tmp);
        if(tmp >=
           getMaxExtent(title.getDepth(), true)*2)
            return horizontal;

        return false;
    }

    private static int getMaxExtent(LabelContainer atitle, boolean horizontal)
    {
    	int count = atitle.getChildCount();
        int width = 0;
        for(int i = 0; i < count; i++){
            LabelControl alb = (LabelControl) atitle.getChild(i);
            int curwidth = 0;
            if(horizontal)
                 curwidth = alb.width;
            else
                curwidth = alb.height;
            if(width < curwidth)
            {
                width = curwidth;
            }
        }

        return width;
    }

    private static int getTotalExtent(LabelContainer atitle, boolean horizontal)
    {
    	int count = atitle.getChildCount();
        int width = 0;
        for(int i = 0; i < count; i++)
        {
            LabelControl alb = (LabelControl) atitle.getChild(i);

            width += horizontal? alb.width: alb.height;
        }

        return width;
    }

    private int getKeyGap(TitleControl title)
    {
        final int padding = getPaddingPixels(title);
    	// The key gap is half the padding, so it is 0 when there are no labels.
    	return  padding/2 ;
    }

    private static int getPaddingPixels(TitleControl title)
    {
        LabelContainer label = title.getDepth();
	    final int count = label.getChildCount();
	    final RenderContext render = title.getView().getRenderContext();
	    int maxSize = 0;

	    for(int i = 0; i < count; i++)
	    {
	        LabelControl labelObj = (LabelControl) label.getChild(i);

	        int fontSize = labelObj.getFontSize();

            FontFormat aiFontFormat = (FontFormat) labelObj.getView().getStyle().getFormat(fontSize);

	        // Padding follows the largest font at the current zoom. With no labels it is 0.
	        int size = Math.round(aiFontFormat.getHeight(render.zoom) * 0.63f);
	        if(maxSize < size)
	        {
	            maxSize = size;
	        }
	    }

	    return  maxSize;
    }

    /**
     * Labels are emitted in runs sharing one source index. A run is reversed when its group is
     * horizontal XOR reversed and the layout is vertical. The labels are assumed to be ordered by
     * source index.
     */
    protected final void arrangeLabels(TitleControl title) {
        LabelContainer alc = title.getDepth();
    	int labelCount = alc.getChildCount();
        LabelControl alb;
    	int w = 0, h = 0, lineHeight = 0;
        int round = labelCount - 1;
        int gap = getKeyGap(title);
        boolean isLayoutHorizontal = isHorizontalLayout(title);
        // if the labels are not in the correct order, we have to rearrange them
        ArrayList newArray = new ArrayList();
        labelCount = alc.getChildCount();
        short asvIndex = 0;
        int prevIdx = 0;
        int nowIdx = 0;
        for(int i = 0; i < labelCount; i++){
            LabelData labelData = (LabelData) alc.findLabel(i).data;
            short tmpIdx = labelData.source.getIndex();

            // A rise in source index flushes the previous run, using the group of the previous
            // index.
            if( asvIndex < tmpIdx ){
                SeriesGroup group = ((ChartData) alc.data).getGroup(asvIndex);
                boolean reversed = group.isReversed();
                boolean horizontal = group.isHorizontal();
                if( (horizontal ^ reversed) && isLayoutHorizontal == false){
                    for(; nowIdx >= prevIdx; --nowIdx){
                        // reverse
                        newArray.add(alc.findLabel(nowIdx));
                    }
                }else{
                    for(; prevIdx <= nowIdx; ++prevIdx){
                        newArray.add(alc.findLabel(prevIdx));
                    }
                }

                prevIdx = i;
                asvIndex = tmpIdx;
            }

            // The last label always flushes the final run, so every label lands in newArray
            // exactly once.
            if( i == labelCount - 1){
                SeriesGroup group = ((ChartData) alc.data).getGroup(tmpIdx);
                boolean reversed = group.isReversed();
                boolean horizontal = group.isHorizontal();
                if( (horizontal ^ reversed) && isLayoutHorizontal == false){
                    for(nowIdx = i; nowIdx >= prevIdx; --nowIdx){
                        newArray.add(alc.findLabel(nowIdx));
                    }
                }else{
                    for(nowIdx = prevIdx; nowIdx <= i; ++nowIdx){
                        newArray.add(alc.findLabel(nowIdx));
                    }
                }
                asvIndex = tmpIdx;
            }

            nowIdx = i;

        }


        for(int i = 0; i < labelCount; i++)
        {
            alb = (LabelControl) newArray.get(i);
            LabelSymbol anl = alb.getDepth();
            Rectangle labelBounds = alb.labelBounds;
            alb.setLocation(w, h);

            if(anl != null){
                int lx = gap ;
                // Symbol and text are both centred vertically within the label's height.
                int ly = (alb.height - anl.height) / 2 ;
                anl.setLocation(lx, ly);
            }

            int kx = gap;
            kx += anl == null? 0: anl.width + gap;
            int ky = (alb.height - labelBounds.height) / 2 ;
            labelBounds.setLocation( w + kx , h + ky );

            if( lineHeight < alb.height ){
                lineHeight = alb.height;
            }
            // if this axis is horizontal to arrange the labels
            if( isLayoutHorizontal && i < round){

                LabelControl next = (LabelControl) newArray.get(i + 1);

                w += alb.width;
                // new line when the next label does not fit
                if( w + next.width > title.width )
                {
                    h += lineHeight;
                    w = 0;
                    lineHeight = 0;
                }
            }else{
                h += alb.height;
            }
        }
    }

    public void positionTitle(ChartControl achart) {
        TitleControl title = achart.getTitle();
        if(title != null){
            TitleData dtitle = (TitleData) title.data;
            int x = 0;
            int y = 0;
            PlotControl plot = achart.getPlot();
            PlotAreaControl legend = plot.getGroup(0).getPlotArea();
            int leftWidth = legend.getOriginX() + legend.x;
            int upHeight = legend.getOriginY() + legend.y;


            // Five units converted to pixels is the minimum margin kept from the chart edges.
            int gap = toPixels(5.0);
            int width = title.width;
            int height = title.height;
            int chartWidth = achart.width;
            int chartHeight = achart.height;

            byte position = title.getPosition();
            switch (position)
            {
                case 0:
                {
                    // Centred under the plot area. If that comes within the gap of either chart
                    // edge, it is centred on the whole chart instead.
                    x = leftWidth + (legend.width -width)  / 2;
                    y = chartHeight - getBottomMargin() - height - 1;
                        if(x < gap || x + width > chartWidth - gap)
                        {
                            x = (chartWidth- width) / 2 ;
                        }
                    break;
                }
                case 1:
                {
                    x = chartWidth - getHorizontalMargin() - width - 1;
                    if(hasLegend(achart)){
                        // Below the legend when there is one; otherwise just the chart gap from
                        // the top.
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

                    // Custom positions keep at least the gap from the top-left. They shift back by
                    // one gap only when they would reach the far edge.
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
                default:
                    break;
            }
            title.setLocation(x, y);
            // Labels are arranged after sizing and placement, because wrapping uses title.width.
            arrangeLabels(title);
        }
    }
}
