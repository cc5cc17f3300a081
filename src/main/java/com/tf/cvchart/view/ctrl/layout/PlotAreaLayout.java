/*
 * Computes the plot area rectangle inside a ChartController. layoutPlotArea starts from a
 * rectangle bounded by four margin helpers. It then shrinks that rectangle for outside data
 * labels, enforces a minimum size, and reshapes it for a surface group, an elevation-based ratio
 * or a square. setPlotBounds instead converts plot 0's stored manual position and clips it to the
 * chart border and the same margins. Each margin adds room for elements on its side, then one gap
 * chosen by precedence, falling back to getDefaultSpacing.
 */
package com.tf.cvchart.view.ctrl.layout;

import com.tf.common.util.AutoRecoverySettings;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.rec.Chart3DRec;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.CategoryNode;
import com.tf.cvchart.view.ctrl.ChartController;
import com.tf.cvchart.view.ctrl.ChartLabelController;
import com.tf.cvchart.view.ctrl.PlotController;
import com.tf.cvchart.view.ctrl.WrappedTextView;

import com.tf.awt.Rectangle;

public final class PlotAreaLayout extends ChartLayoutBase {

    /**
     * These helper layouts share this layout's parent manager and are created once in the
     * constructor.
     */
    AxisLabelLayout axisLabelLayout;


    ChartLayoutManager2 plotLayout;


    /**
     * This is the minimum side length in unzoomed units, used unless the 120 override below
     * applies.
     */
    private static byte defaultGap = 45;

    public PlotAreaLayout(ChartLayoutManager parent) {
        super(parent);

        axisLabelLayout = new AxisLabelLayout(parent);
        plotLayout = new ChartLayoutManager2(parent);
    }

    /**
     * Every step mutates the same working rectangle, bounds. It is committed with setBounds either
     * at the early return for surface groups or at the end.
     */
    void layoutPlotArea(ChartController root) {

        Rectangle plotBounds = root.getPlot().getBounds();

        // Each margin is at least toPixels(5.0), so the plot never touches the chart edge.
        int top = Math.max(getTopMargin(root), toPixels(5.0));
        int bottom = Math.max(getBottomMargin(root), toPixels(5.0));
        int left = Math.max(getLeftMargin(root), toPixels(5.0));
        int right = Math.max(getRightMargin(root), toPixels(5.0));

        // For example, a 600x400 root with margins of top 40, bottom 30, left 50 and right 20
        // gives a 530x330 plot at (50, 40).
        plotBounds.y = top;
        plotBounds.height = root.height - (top + bottom);
        plotBounds.x = left;
        plotBounds.width = root.width - (left + right);

        root.getPlot().setBounds(plotBounds);


        CategoryNode groups = root.getPlot().getGroupList();
        Rectangle bounds = root.getPlot().getBounds();
        int groupsize = groups.childCount();

        if (hasVisibleSeries(root)) {
            int length = groups.childCount();
            ChartRenderer<?> canvas = groups.getView().getCanvas();

            for (int i = 0; i < length; i++) {
                AxisGroupView group = (AxisGroupView) groups.getChild(i);

                int k = group.getSeriesList().childCount();
                for (int j = 0; j < k; j++) {
                    PlotController series = group.getSeriesAt(j);
                    ChartLabelController labels = series.getPrimaryYController();

                    // In a supported non-primary group, the first label of a series with alignment
                    // 0, 1 or 9 reserves its longest line width and its text height on each side,
                    // keeping the plot centred. The break leaves only the series loop, so each
                    // group can shrink the plot once.
                    if (group.isSupported() && !group.isPrimaryData()) {
                        if (labels.childCount() > 0) {
                            WrappedTextView label = (WrappedTextView) labels.getChild(0);

                            if (label.getAlignment() == 1 || label.getAlignment() == 9 ||
                                    label.getAlignment() == 0) {
                                double w = canvas.getTextWidth(label.getLabelType(), label.longestLine());
                                double h = canvas.measureTextHeight(null, label.getLabelType(), true, false);

                                bounds.width -= w * 2;
                                bounds.height -= h * 2;

                                bounds.x += w;
                                bounds.y += h;
                                break;
                            }
                        }
                    }
                }
            }
        }


        // The test compares against the zoomed size but assigns the unzoomed minSize. For example,
        // with zoom 2 and width 50, defWidth is 90, x moves left by 20 and the width becomes 45.
        byte minSize = defaultGap;
        if (AutoRecoverySettings.isEnabled()) {
            if (hasVisibleSeries(root)) {
                minSize = 120;
            }
        }
        int defWidth = (int) (minSize * layoutContext.getZoom());

        if (bounds.width < defWidth) {
            bounds.x -= (defWidth - bounds.width) / 2;
            bounds.width = minSize;
        }
        if (bounds.height < defWidth) {
            bounds.y -= (defWidth - bounds.height) / 2;
            bounds.height = minSize;
        }

        // This path runs only for a single group. If that group's first chart group is a surface,
        // the plot becomes height plus 3D width plus depth, and the method returns early.
        if (groupsize == 1) {

            CategoryNode gridgroups = root.getPlot().getGroupList();
            boolean grid = false;
            int cnt = gridgroups.childCount();
            for (int i = 0; i < cnt; i++) {
                AxisGroupView group = (AxisGroupView) gridgroups.getChild(i);

                if (((ChartPlot) group.data).getGroup(0).isSurfaceGroup()) {
                    grid = true;
                    break;
                }
            }

            if (grid) {
                AxisGroupView group = (AxisGroupView) groups.getChild(0);
                PlotController series = group.getSeriesAt(0);

                Chart3DRec bar3d = ((ChartGroup2) series.data).chart3D;


                // Both factors are percentages from the 3D record; for example, gapDepth 150 gives
                // 1.5 and depthPercent 100 gives 1.0.
                float gapDepth = bar3d.gapDepth / 100.0F;

                float gapWidth = bar3d.depthPercent / 100.0F;

                boolean rowSeries = ((ChartGroup2) series.data).isHorizontal();

                int height = bounds.height;


                int depth;

                int width;

                if (rowSeries) {
                    width = (int) (height / 2.0F * gapWidth);
                    depth = (int) (height / 4.0F * gapDepth);
                } else {
                    depth = (int) (height / 2.0F * gapDepth);
                    width = (int) (height * gapWidth);
                }


                // For example, for a non-horizontal group with the factors above, height 200 gives
                // width 200, depth 150 and total 550. If bounds.width is 440, the ratio 0.8 makes
                // height 160, width 160, depth 120 and total 440.
                int total = height + width + depth;

                if (total > bounds.width) {
                    final float ratio = bounds.width / (float) total;
                    height = (int) (bounds.height * ratio);

                    if (rowSeries) {
                        width = (int) (height / 2 * gapWidth);
                        depth = (int) (height / 4 * gapDepth);
                    } else {
                        width = (int) (height * gapWidth);
                        depth = (int) (height / 2 * gapDepth);
                    }

                    total = height + width + depth;
                }


                bounds.x += (bounds.width - total) / 2;
                bounds.y += (bounds.height - height) / 2;

                bounds.width = total;
                bounds.height = height;

                root.getPlot().setBounds(bounds);
                return;
            }
        }


        if (hasVisibleSeries(root)) {

            // With a data source, the height follows the 3D elevation; the ratio reduces to
            // sin(angle) + cos(angle) / 8, independent of width.
            if (hasDataSource(root)) {


                PlotController series =
                        ((AxisGroupView) groups.getChild(0)).getSeriesAt(0);


                int width = bounds.width;

                final short angle = ((ChartGroup2) series.data).chart3D.getElevation();

                // height-to-width ratio of the rotated plot
                final float ratio = (float) ((width / 8.0 * Math.cos(Math.toRadians(angle)) +
                        Math.sin(Math.toRadians(angle)) * width) / width);

                // For example, elevation 30 and width 400 give a ratio of about 0.608 and a total
                // of 244. If the total exceeds the height, the width is scaled by height / total,
                // centred, and the total is recomputed.
                int total = Math.round(bounds.width * ratio + 1);

                if (total > bounds.height) {
                    width = Math.round(bounds.width * (bounds.height / (float) total));
                    bounds.x += (bounds.width - width) / 2;
                    bounds.width = width;
                    total = Math.round(bounds.width * ratio + 1);

                }


                bounds.y += (bounds.height - total) / 2;
                bounds.height = total;
            } else {


                // Without a data source the plot becomes square and is centred along the longer
                // side. For example, 300x200 becomes 200x200 with x moved right by 50.
                if (bounds.height > bounds.width) {

                    final float gap = bounds.height - bounds.width;
                    bounds.height = bounds.width;
                    bounds.y += gap / 2;
                } else if (bounds.height < bounds.width) {
                    final float gap = bounds.width - bounds.height;
                    bounds.width = bounds.height;
                    bounds.x += gap / 2;
                }


            }

        }


        root.getPlot().setBounds(bounds);
    }

    void setPlotBounds(ChartController root) {

        ChartPlot cp = ((ChartModel) root.data).getPlot(0);

        int width = root.width;
        int height = root.height;

        // manual layout positions are stored in units of 1/4000 of the chart size
        int x = (int) (cp.position.horOffset * width / 4000f);
        // For example, horOffset 400 on a chart 800 wide gives x = 80.
        int y = (int) (cp.position.verOffset * height / 4000f);

        int w = (int) (cp.position.width * width / 4000f);
        int h = (int) (cp.position.height * height / 4000f);

        // The first clip puts the origin at least toPixels(5.0) in and limits the size to the
        // chart minus that border on both sides. The size then shrinks so that the far edge also
        // stays that far in.
        int clipsize = toPixels(5.0);
        x = Math.max(x, clipsize);
        y = Math.max(y, clipsize);
        w = Math.min(w, width - clipsize * 2);
        h = Math.min(h, height - clipsize * 2);

        if (y + h + clipsize >= height) {
            h = height - y - clipsize;
        }

        if (x + w + clipsize >= width) {
            w = width - x - clipsize;
        }

        int top = Math.max(getTopMargin(root), toPixels(5.0));
        int bottom = Math.max(getBottomMargin(root), toPixels(5.0));
        int left = Math.max(getLeftMargin(root), toPixels(5.0));
        int right = Math.max(getRightMargin(root), toPixels(5.0));


        // A rectangle starting above the top margin (or, below, left of the left margin) keeps its
        // far edge and starts at the margin. Otherwise its own y becomes the top that is used.
        if (y < top) {
            h -= Math.abs(top - y);
        } else {
            top = y;
        }

        if (x < left) {
            w -= Math.abs(left - x);
            x = left;
        }

        // Overshoot past the right or bottom margin is trimmed from the size; abs equals that
        // overshoot, because the branch runs only when the edge lies beyond the margin.
        if (x + w > width - right) {
            w -= Math.abs(width - right - (x + w));
        }

        if (top + h > height - bottom) {
            h -= Math.abs(height - bottom - (top + h));
        }

        root.getPlot().setBoundsInt(x, top, w, h);
    }

    /**
     * Sizes of elements placed above the plot are summed, then one gap is added by precedence:
     * none, 12, 20 or the default spacing.
     */
    private int getTopMargin(ChartController root) {
        int space = 0;

        boolean hastitle = hasTitle(root);


        if (hastitle) {

            if (isOriginAtZero(root.getLegend())) {
                space += titleSize(root) + root.getLegend().height;
            }

        }


        // This check also selects the 12 gap below, so it both adds space and picks the gap.
        if (isElementType(root, (byte) 2) ||
                isElementType(root, (byte) 1)) {

            space += legendSize(root) + root.getTitle().height;
        }

        if (hasElement(root, (byte) 3) &&
                isOriginAtZero(findVisibleElement(root, (byte) 3)) && !hasDataSource(root)) {

            space += axisTitleSize(root) + findVisibleElement(root, (byte) 3).height;
        }


        if (hasElement(root, (byte) 3) && !hasDataSource(root)) {
            space += toPixels(0.0);
        } else if (isElementType(root, (byte) 2) ||
                isElementType(root, (byte) 1)) {

            space += toPixels(12.0);
        } else {

            if (hasTitle(root)) {

                space += toPixels(20.0);
            } else {
                space += getDefaultSpacing(root);
            }

        }

        return space;
    }

    /**
     * The same pattern applies below the plot, with gaps of none, 11 or the default.
     */
    private int getBottomMargin(ChartController root) {
        int space = 0;

        if (isElementType(root, (byte) 0)) {

            space += baseSpacing() + root.getTitle().height;
        }


        if (hasElement(root, (byte) 1) &&
                isOriginAtZero(findVisibleElement(root, (byte) 1)) && !hasDataSource(root)) {

            space += dataLabelSize(root) + findVisibleElement(root, (byte) 1).height;
        }


        if (hasElement(root, (byte) 1) && !hasDataSource(root)) {
            space += toPixels(0.0);
        } else if (isElementType(root, (byte) 0)) {
            space += toPixels(11.0);
        } else {

            space += getDefaultSpacing(root);
        }

        return space;
    }

    /**
     * The left side uses gaps of none, 13 or the default.
     */
    private int getLeftMargin(ChartController root) {
        int space = 0;

        if (isElementType(root, (byte) 4)) {
            space += basePadding() + root.getTitle().width;
        }

        if (hasElement(root, (byte) 0) &&
                isOriginAtZero(findVisibleElement(root, (byte) 0)) && !hasDataSource(root)) {

            space += tickLabelSize(root) + findVisibleElement(root, (byte) 0).width;
        }


        if (hasElement(root, (byte) 0) && !hasDataSource(root)) {
            space += toPixels(0.0);
        } else if (isElementType(root, (byte) 4)) {
            space += toPixels(13.0);
        } else {

            space += getDefaultSpacing(root);
        }


        return space;
    }

    /**
     * Elements 2 and 4 can both add their width, but only element 2 decides whether the gap is
     * none, ahead of 13 or the default.
     */
    private int getRightMargin(ChartController root) {
        int space = 0;

        if (isElementType(root, (byte) 3) ||
                isElementType(root, (byte) 1)) {

            space += baseGap() + root.getTitle().width;
        }

        if (hasElement(root, (byte) 2) &&
                isOriginAtZero(findVisibleElement(root, (byte) 2)) && !hasDataSource(root)) {

            space += headerSize(root) + findVisibleElement(root, (byte) 2).width;
        }


        if (hasElement(root, (byte) 4) &&
                isOriginAtZero(findVisibleElement(root, (byte) 4)) && !hasDataSource(root)) {

            space += headerSize(root) + findVisibleElement(root, (byte) 4).width;
        }


        if (hasElement(root, (byte) 2) && !hasDataSource(root)) {
            space += toPixels(0.0);
        } else if (isElementType(root, (byte) 3) ||
                isElementType(root, (byte) 1)) {

            space += toPixels(13.0);
        } else {

            space += getDefaultSpacing(root);
        }

        return space;
    }


    /**
     * The default gap is 28 with visible series; otherwise it is 20 if any group is locked and 15
     * if none is. The loop stops at the first locked group.
     */
    private int getDefaultSpacing(ChartController root) {
        if (hasVisibleSeries(root)) {
            return toPixels(28.0);
        } else {
            CategoryNode grouplist = root.getPlot().getGroupList();
            int length = grouplist.childCount();
            boolean ylocked = false;
            for (int i = 0; i < length; i++) {
                AxisGroupView group = (AxisGroupView) grouplist.getChild(i);

                if (group.isLocked()) {
                    ylocked = true;
                    break;
                }
            }

            if (ylocked) {
                return toPixels(20.0);
            } else {
                return toPixels(15.0);
            }
        }
    }
}
