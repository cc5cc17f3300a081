/*
 * Shared helpers for the chart layout classes: converting point sizes to pixels at the manager's
 * zoom, answering which chart elements exist and where, and sizing and arranging the entries of a
 * legend-like node. layoutItems must run before arrangeItems. The first sets each entry's bounds,
 * its text rectangle (labelBounds) and the node's overall size; the second reads those to place
 * the entries in rows or a column, wrapping at the node's width. Every gap and margin helper
 * returns the same 5-point spacing converted at the current zoom.
 */
package com.tf.cvchart.view.ctrl.layout;

import com.tf.awt.Rectangle;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.AxisNode;
import com.tf.cvchart.view.ctrl.AxisView;
import com.tf.cvchart.view.ctrl.CategoryNode;
import com.tf.cvchart.view.ctrl.ChartController;
import com.tf.cvchart.view.ctrl.TextLabelController;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.AxisLabelController;
import com.tf.cvchart.view.ctrl.AxisLabelsNode;
import com.tf.cvchart.view.ctrl.DataTableView;
import com.tf.cvchart.view.ctrl.LabelNode;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartModel2;
import com.tf.cvchart.doc.DataRef;
import java.util.ArrayList;
import com.tf.spreadsheet.doc.util.UnitConverter;

/**
 * Base of the chart layout helpers: unit conversion at the current zoom, and the questions they
 * ask about the chart's elements.
 * <p>
 * The legend is ChartController.getTitle() (an AxisNode); its positions are 0 bottom, 1 corner,
 * 2 top, 3 right and 4 left. The chart title is ChartController.getLegend(). Axis titles are the
 * tick views of the axis groups (AxisGroupView.getTickView); the side of an axis is its
 * placement: 0 left, 1 bottom, 2 right, 3 top, 4 the depth axis.
 */
public abstract class ChartLayoutBase {

    /** The space between two chart elements, in points. */
    private static final double ELEMENT_GAP = 5.0;

    /** The manager that runs this layout; it knows the chart and the zoom. */
    protected final ChartLayoutManager layoutContext;

    protected ChartLayoutBase(ChartLayoutManager layoutContext) {
        this.layoutContext = layoutContext;
    }

    /** Converts points to pixels at the current zoom. */
    protected final int toPixels(double points) {
        // The zoom multiplies the points before conversion, so at zoom 2 a 5-point gap converts
        // like 10 points; this variant always passes true, the horizontal direction.
        return UnitConverter.pointsToPixels(points * layoutContext.getZoom(), true);
    }

    /** Converts points to pixels at the current zoom, along the given direction. */
    protected final int toPixelsScaled(double points, boolean horizontal) {
        // Unlike toPixels, the caller chooses which direction the converter uses, for sizes that
        // run vertically.
        return UnitConverter.pointsToPixels(points * layoutContext.getZoom(), horizontal);
    }

    /**
     * The size of the label's text in the given font: the widest of its lines and the height of
     * all of them, at the label's place.
     */
    protected final Rectangle measureLabelBox(ViewNode label, short fontIndex, String text) {
        ChartRenderer<?> renderer = label.getView().getCanvas();
        int width = 0;
        // An empty text splits into one empty line, so the loop always runs at least once and the
        // width is never left unmeasured.
        for (String line : text.split("\n")) {
            width = Math.max(width, renderer.getTextWidth(fontIndex, line));
        }
        // The third argument tells the renderer whether the text spans more than one line, judged
        // by the presence of a newline.
        int height = renderer.getTextHeight(text, fontIndex, text.indexOf('\n') >= 0);
        // The box keeps the label's current origin; only its width and height are measured.
        return new Rectangle(label.x, label.y, width, height);
    }

    /** True when the legend is shown at the given position. */
    protected final boolean isElementType(ChartController root, byte position) {
        AxisNode legend = root.getTitle();
        // A hidden legend counts as absent at every position, so callers reserve no space for it.
        return legend != null && legend.visible && legend.getPosition() == position;
    }

    /** True when the chart has a title. */
    protected final boolean hasTitle(ChartController root) {
        return root.getLegend() != null;
    }

    /**
     * The title of the axis on the given side (placement), looked for in every axis group, or
     * null when no such axis has a title.
     */
    protected final TextLabelController findVisibleElement(ChartController root, byte placement) {
        // Each child of the plot's group list is cast to AxisGroupView, so the list must hold only
        // axis group views.
        CategoryNode groups = root.getPlot().getGroupList();
        for (int i = 0; i < groups.childCount(); i++) {
            AxisGroupView group = (AxisGroupView) groups.getChild(i);
            for (byte type = 0; type <= 2; type++) {
                AxisView axis = group.getAxisView(type);
                // Groups are searched in child order and axis types 0 to 2 within each, so when
                // several axes share a placement the first one with a title wins.
                if (axis != null && axis.axisPlacement == placement && group.getTickView(type) != null) {
                    return group.getTickView(type);
                }
            }
        }
        return null;
    }

    /** True when the axis on the given side has a title. */
    protected final boolean hasElement(ChartController root, byte placement) {
        return findVisibleElement(root, placement) != null;
    }

    /** The same as {@link #hasElement} for the 3D layout. */
    protected final boolean hasAxisOn(ChartController root, byte placement) {
        return hasElement(root, placement);
    }

    /** The same as {@link #findVisibleElement} for the 3D layout. */
    protected final ViewNode getAxisView(ChartController root, byte placement) {
        return findVisibleElement(root, placement);
    }

    /** True while the label has not been placed: its origin is still (0, 0). */
    protected final boolean isOriginAtZero(TextLabelController label) {
        return label.x == 0 && label.y == 0;
    }

    /** True when the chart has an axis group with series. */
    protected final boolean hasVisibleSeries(ChartController root) {
        CategoryNode groups = root.getPlot().getGroupList();
        // Only the first axis group is checked; series held by later groups do not count here.
        return groups.childCount() > 0 && ((AxisGroupView) groups.getChild(0)).getSeriesList().childCount() > 0;
    }

    /** True when the first axis group is drawn in 3D (it has a projector). */
    protected final boolean hasDataSource(ChartController root) {
        CategoryNode groups = root.getPlot().getGroupList();
        // As in hasVisibleSeries, only the first axis group decides.
        return groups.childCount() > 0 && ((AxisGroupView) groups.getChild(0)).isReversedAndBounded();
    }

    /** The same as {@link #hasDataSource}: the 3D branch of the plot layout. */
    protected final boolean hasDataWithoutSeries(ChartController root) {
        return hasDataSource(root);
    }

    /** Moves the rectangle into the area, and shrinks it where it is larger than the area. */
    protected static void fitInside(Rectangle rect, Rectangle area) {
        // Shrinking comes first so that the clamps below always have room. For example, an area at
        // x 0 and 100 wide and a rectangle at x 90 and 30 wide leaves the width at 30 and moves x
        // to min(90, 70) = 70.
        rect.width = Math.min(rect.width, area.width);
        rect.height = Math.min(rect.height, area.height);
        rect.x = Math.max(area.x, Math.min(rect.x, area.x + area.width - rect.width));
        rect.y = Math.max(area.y, Math.min(rect.y, area.y + area.height - rect.height));
    }

    /** Keeps a label that has its own position inside the chart. */
    protected final void clampToArea(TextLabelController label) {
        // The chart's size comes from the manager's view, so the allowed area is the whole chart
        // in its own coordinates.
        ChartController root = layoutContext.view;
        Rectangle bounds = label.getBounds();
        fitInside(bounds, new Rectangle(0, 0, root.width, root.height));
        // The bounds are written back because fitInside changes the rectangle it is given, not the
        // label.
        label.setBounds(bounds);
    }

    /** A legend at the top or bottom lays its entries out in rows, which wrap. */
    public static boolean isWrapping(AxisNode legend) {
        byte position = legend.getPosition();
        return position == 0 || position == 2;
    }

    // The space left between an element and the plot area, one name per element.

    protected final int titleSize(ChartController root) {
        // Each of these helpers ignores its argument and returns the same 5-point gap at the
        // current zoom, so changing ELEMENT_GAP moves every element at once.
        return toPixels(ELEMENT_GAP);
    }

    protected final int legendSize(ChartController root) {
        return toPixels(ELEMENT_GAP);
    }

    protected final int axisTitleSize(ChartController root) {
        return toPixels(ELEMENT_GAP);
    }

    protected final int dataLabelSize(ChartController root) {
        return toPixels(ELEMENT_GAP);
    }

    protected final int tickLabelSize(ChartController root) {
        return toPixels(ELEMENT_GAP);
    }

    protected final int headerSize(ChartController root) {
        return toPixels(ELEMENT_GAP);
    }

    protected final int baseSpacing() {
        return toPixels(ELEMENT_GAP);
    }

    protected final int basePadding() {
        return toPixels(ELEMENT_GAP);
    }

    protected final int baseGap() {
        return toPixels(ELEMENT_GAP);
    }

    protected final int getLeftExtra(ChartController root) {
        return toPixels(ELEMENT_GAP);
    }

    protected final int getTopExtra(ChartController root) {
        return toPixels(ELEMENT_GAP);
    }

    protected final int getRightExtra(ChartController root) {
        return toPixels(ELEMENT_GAP);
    }

    // The chart's own margins around the elements placed at its edges.

    protected final int getHorizontalMargin() {
        // The margins are the same 5-point gap as the spacing helpers above.
        return toPixels(ELEMENT_GAP);
    }

    protected final int getBottomMargin() {
        return toPixels(ELEMENT_GAP);
    }

    protected final int getRightMargin() {
        return toPixels(ELEMENT_GAP);
    }

    /**
     * Sizes the legend's entries (key and text) and the legend itself. An attached legend (the
     * data table's keys) is bounded by the chart three parents up; otherwise by the series bounds
     * of its own chart.
     */
    protected final void layoutItems(AxisNode title, boolean isAttached)
    {
        // Three passes follow: give every entry the same symbol box, size each entry from its
        // text, then size the node itself from its entries.
        int pddPixels = getPaddingPixels(title);
        // The symbol box starts as a square whose side is the padding, which is 0.63 of the
        // tallest label font.
        Rectangle labelRect = new Rectangle(pddPixels, pddPixels);

        // check if all the labels have plain text
        AxisLabelsNode atitle = title.getLabelsNode();
        int labelCnt = atitle.childCount();
        boolean isAllLabelPlainText = true;
        for(int k = 0;  k < labelCnt; k++){
            LabelNode alb = (LabelNode) atitle.getChild(k);
            AxisLabelController numberDisplayData = alb.getLabelController();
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

            // For example, a padding of 8 gives symbols 16 wide and 8 tall.
            labelRect.width = labelRect.width * 2;
        }

        AxisLabelsNode alc = title.getLabelsNode();
        int labelCount = alc.childCount();
        for(int i = 0; i < labelCount; i++){
            LabelNode alb = (LabelNode) alc.getChild(i);
            AxisLabelController ald = alb.getLabelController();
            if(ald != null){
                // Every symbol gets the same rectangle, so the symbols of all entries line up
                // whatever their text.
                ald.setBounds(labelRect);
            }
        }

        atitle = title.getLabelsNode();
        // The key gap and the leader length both derive from the same padding, so larger fonts
        // spread the entries further apart.
        int gap = getKeyGap(title);
        int lLeaderLength = getPaddingPixels(title)/3;
        labelCnt = atitle.childCount();
        Rectangle labelBounds = new Rectangle();
        // The chart reached through the node's view supplies the series bounds that clip each
        // entry's text.
        ChartController achart = title.getView().getController();
        for(int i = 0; i < labelCnt; i++){
            LabelNode alb = (LabelNode) atitle.getChild(i);
            ViewNode ald = alb.getLabelController();
            // labelRect is reused and now holds the measured text of this entry instead of the
            // symbol box.
            labelRect = measureLabelBox(alb, alb.getFontSize(), alb.text);

            // Text is clipped to the series bounds of the owning legend before padding is added.
            Rectangle bb = RectangleCache.getSeriesBounds(achart, (AxisNode) alb.parent.parent);
            // Clipping happens before the 2 pixels are added, so the final text width can exceed
            // the bounds by those pixels.
            fitInside(labelRect, bb);

            // Two extra pixels of width are added around the measured text.
            labelRect.width += 2;

            // labelBounds is one rectangle shared by every pass and is reset from labelRect here,
            // so sizes from an earlier entry never carry over.
            labelBounds.setBounds(labelRect);

            // A label without a symbol adds two gaps; a label with a symbol adds three gaps plus
            // the symbol width. For example, gap 5 and symbol 20 add 35.
            labelBounds.width += (ald == null? gap*2: gap*3) + (ald == null? 0: ald.width);
            // The leader length (a third of the padding) is added below the text.
            labelBounds.height += lLeaderLength;

            alb.setBounds(labelBounds);
            // The bare text rectangle is kept separately so that arrangeItems can centre the text
            // inside the wider label.
            alb.labelBounds.setBounds(labelRect);
        }

        atitle = title.getLabelsNode();
        labelRect = new Rectangle();
        // determine the bounds range.
        Rectangle titleBounds ;
        if(isAttached) {
            titleBounds = RectangleCache.getTitleBounds((ChartController) title.parent.parent.parent);
        } else {
            // A node that is not attached has its chart as its direct parent.
            titleBounds = RectangleCache.getSeriesBounds((ChartController) title.parent, title);
        }

        if(isHorizontalLayout(title))
        {
            // As a single row, the node is as wide as all entries together and as tall as the
            // tallest one.
            labelRect.width = getTotalExtent(atitle, true);
            labelRect.height = getMaxExtent(atitle, false);

            // When one row would be wider than the bounds, rows are estimated by wrapping. The
            // first label of a row is always taken, even if it alone exceeds the width.
            if(titleBounds.width < labelRect.width)
            {
                // Wrapping starts over from an empty rectangle and recounts the rows from the
                // first entry.
                labelCount = atitle.childCount();
                int rowwidth = 0;
                int rowheight = 0;
                labelRect = new Rectangle();
                if(labelCount != 0) {
                    LabelNode alb = (LabelNode) atitle.getChild(0);
                    // Height starts with the first label's height, and then each closed row's
                    // height is added.
                    int labelheight = alb.height;
                    for (int i = 0; i < labelCount; i++) {
                        alb = (LabelNode) atitle.getChild(i);
                        if(rowheight < alb.height)
                                rowheight = alb.height;
                        // An entry joins the row while the row stays strictly narrower than the
                        // bounds. For example, bounds 100 wide and three entries 60 wide and 10
                        // tall: the second entry closes the first row (width 60, height 20), the
                        // third opens the next, and the result is 60 by 30.
                        if(rowwidth == 0 || (rowwidth + alb.width < titleBounds.width)) {
                            rowwidth += alb.width;
                            continue;
                        }

                        // calculate
                        if(labelRect.width < rowwidth) {
                            labelRect.width = rowwidth;
                        }
                        rowwidth = 0;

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

        // The size set here is the width and height that positionAxis and arrangeItems read later.
        title.setBounds(labelRect);
    }

    protected static boolean isHorizontalLayout(AxisNode title)
    {

    	byte position = title.getPosition();
	    // The keys of a data table are always laid out vertically, whatever the position.
	    if(title.parent instanceof DataTableView)
	    {
	        return false;
	    }
        // Positions 0 and 2 are horizontal. Position 7 is horizontal unless the vertical flag is
        // set, and only when its frame is at least twice as wide as the widest label.
        boolean horizontal = position == 0 ||
                 position == 2 ||
                    ( position == 7 &&
                     !((ChartModel2) title.data).rec.isVertical());
        // For positions other than 7 the frame width is never read.
        if(position != 7)
            return horizontal;

        // The frame width (points, the legend's Pos record) is converted to pixels at screen
        // resolution.
        int tmp = UnitConverter.pointsToPixels(((ChartModel2) title.data).pos.width, true);
        // For example, a frame 200 pixels wide with a widest entry of 90 stays horizontal (200 >=
        // 180), while a widest entry of 110 forces a column.
        if(tmp >=
           getMaxExtent(title.getLabelsNode(), true)*2)
            return horizontal;

        return false;
    }

    private static int getMaxExtent(AxisLabelsNode atitle, boolean horizontal)
    {
    	// The largest width or height among the entries, 0 for a node without entries.
    	int count = atitle.childCount();
        int width = 0;
        for(int i = 0; i < count; i++){
            LabelNode alb = (LabelNode) atitle.getChild(i);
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

    private static int getTotalExtent(AxisLabelsNode atitle, boolean horizontal)
    {
    	// The sum of the entries' widths or heights, 0 when there are none; with horizontal false
    	// it is the height of a single column.
    	int count = atitle.childCount();
        int width = 0;
        for(int i = 0; i < count; i++)
        {
            LabelNode alb = (LabelNode) atitle.getChild(i);

            width += horizontal? alb.width: alb.height;
        }

        return width;
    }

    private int getKeyGap(AxisNode title)
    {
        final int padding = getPaddingPixels(title);
    	// The key gap is half the padding, so it is 0 when there are no labels.
    	return  padding/2 ;
    }

    private static int getPaddingPixels(AxisNode title)
    {
        AxisLabelsNode label = title.getLabelsNode();
	    final int count = label.childCount();
	    final ChartRenderer<?> render = title.getView().getCanvas();
	    int maxSize = 0;

	    for(int i = 0; i < count; i++)
	    {
	        LabelNode labelObj = (LabelNode) label.getChild(i);

	        int fontSize = labelObj.getFontSize();

	        // Padding follows the largest font at the current zoom. With no labels it is 0.
	        int size = Math.round(render.getTextHeight("", fontSize, false) * 0.63f);
	        // For example, fonts measuring 16 and 20 pixels high give round(10.08) = 10 and
	        // round(12.6) = 13, so the padding is 13.
	        if(maxSize < size)
	        {
	            maxSize = size;
	        }
	    }

	    return  maxSize;
    }

    /**
     * Labels are emitted in runs sharing one chart group (the series' SerToCrt index). A run is
     * reversed when its group is horizontal XOR stacked and the layout is vertical. The labels are
     * assumed to be ordered by that index.
     */
    protected final void arrangeItems(AxisNode title) {
        AxisLabelsNode alc = title.getLabelsNode();
    	int labelCount = alc.childCount();
        LabelNode alb;
    	int w = 0, h = 0, lineHeight = 0;
        // round is the index of the last entry; the row logic below looks at the next entry, so it
        // stops one short of it.
        int round = labelCount - 1;
        int gap = getKeyGap(title);
        // The layout direction decides both whether runs may be reversed and whether entries flow
        // in rows or a single column.
        boolean isLayoutHorizontal = isHorizontalLayout(title);
        // if the labels are not in the correct order, we have to rearrange them
        ArrayList newArray = new ArrayList();
        labelCount = alc.childCount();
        short asvIndex = 0;
        int prevIdx = 0;
        int nowIdx = 0;
        for(int i = 0; i < labelCount; i++){
            DataRef labelData = (DataRef) alc.findLabel(i).data;
            short tmpIdx = labelData.series.getStyle();
            // The first entry opens the first run. A later drop in group index opens no new run,
            // so such an entry joins the current one.
            if( i == 0 ) asvIndex = tmpIdx;

            // A rise in group index flushes the previous run, using the group of the previous
            // index.
            if( asvIndex < tmpIdx ){
                // For example, group indexes 0, 0, 1 with group 0 reversed in a vertical layout:
                // at i 2 the run 0..1 is added as entries 1 then 0, and the last-entry step then
                // adds entry 2.
                ChartGroup2 group = ((ChartModel) alc.data).findGroup(asvIndex);
                boolean reversed = group.isStacked();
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
                // When the last entry itself started a new run, prevIdx equals i here and the
                // final run is that entry alone.
                ChartGroup2 group = ((ChartModel) alc.data).findGroup(tmpIdx);
                boolean reversed = group.isStacked();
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

            // nowIdx trails i so that the next flush knows where the previous run ended.
            nowIdx = i;

        }


        // w and h are the running offset of the next entry inside the node, and lineHeight is the
        // tallest entry of the current row.
        for(int i = 0; i < labelCount; i++)
        {
            alb = (LabelNode) newArray.get(i);
            AxisLabelController anl = alb.getLabelController();
            Rectangle labelBounds = alb.labelBounds;
            alb.setLocation(w, h);

            if(anl != null){
                // The symbol is placed relative to its own entry, while the text rectangle below
                // adds the entry's offset (w, h) and so is placed relative to the node.
                int lx = gap ;
                // Symbol and text are both centred vertically within the label's height.
                int ly = (alb.height - anl.height) / 2 ;
                anl.setLocation(lx, ly);
            }

            // The text starts one gap in, or after the symbol and a second gap: with gap 4 and a
            // symbol 16 wide it starts at 24.
            int kx = gap;
            kx += anl == null? 0: anl.width + gap;
            int ky = (alb.height - labelBounds.height) / 2 ;
            // labelBounds is the text rectangle stored by layoutItems; only its location changes
            // here.
            labelBounds.setLocation( w + kx , h + ky );

            if( lineHeight < alb.height ){
                lineHeight = alb.height;
            }
            // if this axis is horizontal to arrange the labels
            if( isLayoutHorizontal && i < round){

                // Breaking looks ahead: the next entry starts a new row when it would overflow the
                // node's width.
                LabelNode next = (LabelNode) newArray.get(i + 1);

                w += alb.width;
                // new line when the next label does not fit
                if( w + next.width > title.width )
                {
                    // h advances by the tallest entry of the finished row, and w and lineHeight
                    // restart for the next row.
                    h += lineHeight;
                    w = 0;
                    lineHeight = 0;
                }
            }else{
                // In a column, and for the last entry, the offset moves down by the entry's own
                // height.
                h += alb.height;
            }
        }
    }
}
