/*
 * Works in two passes over every AxisGroupView and each of its PlotControllers. layoutPlots first
 * gives every label of the primary and secondary label controllers a width and height from its
 * text. positionAxis later moves each label beside the view that draws its point, which placeLabel
 * finds through the plot's axis controller. The anchor depends on the view's kind: a line or
 * scatter point, a pie slice, or a bar or area shape. Labels whose view is missing or of another
 * kind keep their old bounds.
 */
package com.tf.cvchart.view.ctrl.layout;

import com.tf.awt.Rectangle;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.CategoryNode;
import com.tf.cvchart.view.ctrl.ChartController;
import com.tf.cvchart.view.ctrl.ChartLabelController;
import com.tf.cvchart.view.ctrl.PieSliceView;
import com.tf.cvchart.view.ctrl.PlotController;
import com.tf.cvchart.view.ctrl.SeriesView;
import com.tf.cvchart.view.ctrl.ShapeView;
import com.tf.cvchart.view.ctrl.StrokeShapeView;
import com.tf.cvchart.view.ctrl.WrappedTextView;

/**
 * Sizes the data labels of the plots (the WrappedTextViews of each PlotController's label
 * controllers) and places each next to the data point it belongs to, by the label's position
 * (WrappedTextView.getAlignment(), the BIFF data label position: 0 default, 1 outside end,
 * 2 inside end, 3 center, 4 inside base, 5 above, 6 below, 7 left, 8 right, 9 best fit).
 */
public final class AxisLabelPlacer extends ChartLayoutBase {

    public AxisLabelPlacer(ChartLayoutManager layoutMgr) {
        super(layoutMgr);
    }

    /** Sizes the labels of every series of every group, before the plots are laid out. */
    public final void layoutPlots(ChartController controller) {
        final CategoryNode groups = controller.getPlot().getGroupList();
        for (int i = 0; i < groups.childCount(); i++) {
            final AxisGroupView group = (AxisGroupView) groups.getChild(i);
            for (int j = 0; j < group.getSeriesList().childCount(); j++) {
                final PlotController plot = group.getSeriesAt(j);
                // A plot may lack either label controller; a null one is skipped.
                if (plot.getPrimaryYController() != null) {
                    placeLabels(plot.getPrimaryYController(), false, 0);
                }
                if (plot.getSecondaryYController() != null) {
                    placeLabels(plot.getSecondaryYController(), false, 0);
                }
            }
        }
    }

    /** The last pass of the layout: places the labels of every plot once the axes are in place. */
    public final void positionAxis(ChartController controller) {
        final CategoryNode groups = controller.getPlot().getGroupList();
        for (int i = 0; i < groups.childCount(); i++) {
            final AxisGroupView group = (AxisGroupView) groups.getChild(i);
            for (int j = 0; j < group.getSeriesList().childCount(); j++) {
                final PlotController plot = group.getSeriesAt(j);
                if (plot.getPrimaryYController() != null) {
                    placeLabel(plot.getPrimaryYController());
                }
                if (plot.getSecondaryYController() != null) {
                    placeLabel(plot.getSecondaryYController());
                }
            }
        }
    }

    /**
     * Sizes each label to its text, one line per line break; with limit set no label is made wider
     * than maxWidth (the layout box wraps the text inside it).
     */
    public final void placeLabels(ChartLabelController labels, boolean limit, int maxWidth) {
        final ChartRenderer<?> canvas = labels.getView().getCanvas();
        for (int i = 0; i < labels.childCount(); i++) {
            final WrappedTextView label = (WrappedTextView) labels.getChild(i);
            // The label's data must be a SeriesFormat, whose font index is used to measure every
            // line.
            final int font = SeriesFormat.resolveIndex((SeriesFormat) label.data);
            // A null text is measured as empty, which gives one empty line.
            final String text = label.rawText == null ? "" : label.rawText;
            int width = 0;
            // String.split drops trailing empty strings, so "a\nb\n" counts as two lines, while an
            // empty text still yields one line.
            final String[] lines = text.split("\n");
            for (int k = 0; k < lines.length; k++) {
                width = Math.max(width, canvas.getTextWidth(font, lines[k]));
            }
            // The cap applies only with limit on and a positive maxWidth: a width of 120 with
            // maxWidth 80 becomes 80, while maxWidth 0 means no cap.
            if (limit && maxWidth > 0 && width > maxWidth) {
                width = maxWidth;
            }
            // The height comes from the whole text, with a flag telling the canvas whether the
            // text spans several lines.
            final int height = canvas.getTextHeight(text, font, lines.length > 1);
            // Only the size changes here; the position stays until placeLabel moves it.
            label.setBoundsInt(label.x, label.y, width, height);
        }
    }

    /** Places every label of the controller next to its data point. */
    public final void placeLabel(ChartLabelController labels) {
        final PlotController plot = (PlotController) labels.parent;
        // One gap of 3 units, converted by toPixels, separates every label from its anchor.
        final int gap = toPixels(3.0);
        for (int i = 0; i < labels.childCount(); i++) {
            final WrappedTextView label = (WrappedTextView) labels.getChild(i);
            // A label that is not yet sized triggers sizing of all the controller's labels, not
            // just this one, before its size is read.
            if (label.width == 0 && label.height == 0) {
                placeLabels(labels, false, 0);
            }
            final int w = label.width;
            final int h = label.height;
            // a whole-series label (point -1) stands at the series' first point
            final SeriesView item = plot.getAxisController().findItem(label.seriesIndex,
                    label.pointIndex < 0 ? 0 : label.pointIndex);
            // With no view for the point, the label is left where it was.
            if (item == null) {
                continue;
            }
            final byte position = label.getAlignment();
            double x;
            double y;
            if (item instanceof StrokeShapeView && ((StrokeShapeView) item).point != null) {
                // a point of a line, scatter or radar series: right of the point unless asked
                final double px = ((StrokeShapeView) item).point.getX();
                final double py = ((StrokeShapeView) item).point.getY();
                // Example for position 5 (above), with the point at (100, 50), a 40 by 12 label
                // and a gap of 4: x = 100 - 20 = 80 and y = 50 - 12 - 4 = 34. Positions other than
                // 3, 5, 6 and 7 fall to the default.
                switch (position) {
                    case 3:
                        x = px - w / 2.0;
                        y = py - h / 2.0;
                        break;
                    case 5:
                        x = px - w / 2.0;
                        y = py - h - gap;
                        break;
                    case 6:
                        x = px - w / 2.0;
                        y = py + gap;
                        break;
                    case 7:
                        x = px - w - gap;
                        y = py - h / 2.0;
                        break;
                    default:
                        x = px + gap;
                        y = py - h / 2.0;
                        break;
                }
            } else if (item instanceof PieSliceView && ((ShapeView) item).getShape() != null) {
                // a slice: inside positions at the middle of the slice, the others outside along
                // its middle angle
                final PieSliceView slice = (PieSliceView) item;
                final Rectangle r = slice.getShape().getBounds();
                // The middle angle is turned from degrees to radians for cos and sin; the centre
                // of the slice shape's bounds anchors every position.
                final double mid = Math.toRadians(slice.startAngle + slice.sweepAngle / 2.0);
                final double cx = r.x + r.width / 2.0;
                final double cy = r.y + r.height / 2.0;
                // Positions 2, 3 and 4 centre the label on the bounds; all others push it outward.
                if (position == 2 || position == 3 || position == 4) {
                    x = cx - w / 2.0;
                    y = cy - h / 2.0;
                } else {
                    x = cx + Math.cos(mid) * (r.width / 2.0 + gap + w / 2.0) - w / 2.0;
                    // The sine is subtracted because screen y grows downward. With a middle angle
                    // of 90 degrees, the label's centre sits above the anchor by half the bounds'
                    // height, plus the gap, plus half the label's height.
                    y = cy - Math.sin(mid) * (r.height / 2.0 + gap + h / 2.0) - h / 2.0;
                }
            } else if (item instanceof ShapeView && ((ShapeView) item).getShape() != null) {
                // a bar or an area: along the bar's length by position, outside its end by default
                final Rectangle r = ((ShapeView) item).getShape().getBounds();
                // Only chart kinds 0 and 1 ask the group whether it is horizontal; every other
                // kind is laid out as vertical.
                final boolean horizontal = plot.getChartKind() == 0 || plot.getChartKind() == 1
                        ? ((com.tf.cvchart.doc.ChartGroup2) plot.data).isHorizontal() : false;
                // Horizontal bars centre the label vertically and move it along x; vertical bars
                // centre it horizontally and move it along y.
                if (horizontal) {
                    y = r.y + (r.height - h) / 2.0;
                    switch (position) {
                        case 2:
                            x = r.x + r.width - w - gap;
                            break;
                        case 3:
                            x = r.x + (r.width - w) / 2.0;
                            break;
                        case 4:
                            x = r.x + gap;
                            break;
                        default:
                            // The default puts the label past the right edge: a bar at x 10 that
                            // is 60 wide, with a gap of 4, gives x = 74.
                            x = r.x + r.width + gap;
                            break;
                    }
                } else {
                    x = r.x + (r.width - w) / 2.0;
                    switch (position) {
                        case 2:
                            y = r.y + gap;
                            break;
                        case 3:
                            y = r.y + (r.height - h) / 2.0;
                            break;
                        case 4:
                            y = r.y + r.height - h - gap;
                            break;
                        default:
                            // The default puts the label above the top edge: a top at 100, a label
                            // height of 12 and a gap of 4 give y = 84.
                            y = r.y - h - gap;
                            break;
                    }
                }
            } else {
                continue;
            }
            // The coordinates are rounded to whole pixels; the size from sizing is kept.
            label.setBoundsInt((int) Math.round(x), (int) Math.round(y), w, h);
        }
    }
}
