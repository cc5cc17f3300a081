/*
 * Lays out a chart's axis groups in two passes that must run in order. layoutPlots sizes every
 * group to the plot, resets axis layouts and places the plot rectangles: bar-like groups along
 * their axes, locked groups as centred squares, or only the axis grids when hasDataWithoutSeries
 * holds. It then equalizes two groups and gives each series group a renderer picked from its type
 * code. layoutPlotContents uses those renderers to lay out axis lines and ticks, either through a
 * projected 3D cube built by configure3D or in flat 2D, repeating while rotated labels change. It
 * then places series points, error bars, trendlines and marker bars, label layers and series
 * labels; the offset field carries the last length setBarBounds gave a non-type-0 axis into later
 * spacing calculations.
 */
package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.DataRef;
import com.tf.cvchart.doc.rec.SheetRec;
import com.tf.cvchart.doc.rec.IFMTRec;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.cvchart.doc.rec.SerAuxErrBarRec;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.AxisGroupBuilder;
import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.AxisView;
import com.tf.cvchart.view.ctrl.CategoryNode;
import com.tf.cvchart.view.ctrl.ChartController;
import com.tf.cvchart.view.ctrl.ChartLabelController;
import com.tf.cvchart.view.ctrl.ChartSeriesController;
import com.tf.cvchart.view.ctrl.DataPointsNode;
import com.tf.cvchart.view.ctrl.EquationLabel;
import com.tf.cvchart.view.ctrl.ErrorBarCoordinates;
import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.MarkerView;
import com.tf.cvchart.view.ctrl.MarkerControl;
import com.tf.cvchart.view.ctrl.DataTableView;
import com.tf.cvchart.view.ctrl.PlotAreaController;
import com.tf.cvchart.view.ctrl.PlotController;
import com.tf.cvchart.view.ctrl.SeriesListNode;
import com.tf.cvchart.view.ctrl.SortedSeriesGroup;
import com.tf.cvchart.view.ctrl.TickLabelsView;
import com.tf.cvchart.view.ctrl.TrendlineCtrl;
import com.tf.cvchart.view.ctrl.ValueSink;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.chart3d.CubeDimension;
import com.tf.cvchart.view.ctrl.chart3d.Matrix4;
import com.tf.cvchart.view.ctrl.chart3d.Octant;
import com.tf.cvchart.view.ctrl.chart3d.Offsets3D;
import com.tf.cvchart.view.ctrl.chart3d.Projector3D;
import com.tf.cvchart.view.ctrl.chart3d.Transform3D;
import com.tf.cvchart.view.ctrl.coordinates.CoordinateConverter;
import com.tf.cvchart.view.ctrl.coordinates.DataCell;
import com.tf.cvchart.view.ctrl.coordinates.CellBounds;
import com.tf.cvchart.view.ctrl.data.ChartSeriesData;
import com.tf.cvchart.view.ctrl.render.AbstractChartRenderer;
import com.tf.cvchart.view.ctrl.render.AreaRenderer;
import com.tf.cvchart.view.ctrl.render.Box3DRenderer;
import com.tf.cvchart.view.ctrl.render.BubbleRenderer;
import com.tf.cvchart.view.ctrl.render.CylinderCapRenderer;
import com.tf.cvchart.view.ctrl.render.CylinderWallRenderer;
import com.tf.cvchart.view.ctrl.render.BarRenderer;
import com.tf.cvchart.view.ctrl.render.SideBar3DRenderer;
import com.tf.cvchart.view.ctrl.render.PieExplodedRenderer;
import com.tf.cvchart.view.ctrl.render.RendererFactory;
import com.tf.cvchart.view.ctrl.render.PieSliceRenderer;
import com.tf.cvchart.view.ctrl.render.PieRenderer;
import com.tf.cvchart.view.ctrl.render.RadarAreaRenderer;
import com.tf.cvchart.view.ctrl.render.SplineLineRenderer;
import com.tf.cvchart.view.ctrl.render.SurfaceRenderer;
import com.tf.cvchart.doc.rec.charttype.SurfaceRec;
import com.tf.cvchart.view.ctrl.util.ChartGeometryUtil;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.Point2D;
import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * This class is used internally by the ChartLayoutManager.
 * All chart layout, prior to Axis layout, can be safely started by calling layoutPlots().
 * 
 * @see ChartLayoutManager
 */
public final class ChartLayoutManager2 extends ChartLayoutBase
{
    /** offset (int) */
    private int offset;

    /** labelLayout (AxisLabelPlacer) */
    AxisLabelPlacer labelLayout;

    /**
     * Constructor
     * 
     * @param layoutMgr
     *            (ChartLayoutManager)
     */
    public ChartLayoutManager2(ChartLayoutManager layoutMgr) {
        super(layoutMgr);
        // The placer shares the same layout manager; both public methods end by delegating to it,
        // and arrangeLegend and the final series-label loop also use it.
        labelLayout = new AxisLabelPlacer(layoutMgr);
    }

    /**
     * All chart layout, prior to Axis layout, can be safely started by calling.
     * 
     * @param controller
     *            (ChartController)
     */
    public final void layoutPlots(ChartController controller) {

        // The children of this node are AxisGroupView objects, one per axis group; the code below
        // treats a child count above one as a second group that is laid out together with the
        // first.
        final CategoryNode rootNode = controller.getPlot().getGroupList();

        final int plotHeight = controller.getPlot().height;
        // When the plot reports depth and hasDataSource is false, the overlay's height is taken
        // off the usable height, e.g. 300 - 40 = 260; otherwise the full plot height is used.
        final int bottomExtra = controller.getPlot().getDepth() && !hasDataSource(controller) ? plotHeight
                - controller.getPlot().getOverlay().height : plotHeight;

        rootNode.setSize(controller.getPlot().width, bottomExtra);

        // Adjust the size of a plot.
        int count = rootNode.childCount();
        // Each group and its legend control first cover the whole root area, so the arrangement
        // steps below start from the full rectangle and only shrink or move it.
        for (int i = 0; i < count; i++) {
            final AxisGroupView groupView = (AxisGroupView)rootNode.getChild(i);
            final ChartSeriesController legendView = groupView.getLegendControl();

            groupView.setBoundsInt(0, 0, rootNode.width, rootNode.height);
            legendView.setBoundsInt(0, 0, rootNode.width, rootNode.height);
        }

        final CategoryNode rootNode2 = controller.getPlot().getGroupList();
        count = rootNode2.childCount();
        // Every axis layout is reset before any bounds are recomputed, so ticks adjusted by a
        // previous layout do not carry over; the getDepth results here are not used.
        for (int i = 0; i < count; i++) {
            final AxisGroupView groupView = (AxisGroupView)rootNode2.getChild(i);

            final AxisGroupBuilder seriesList = groupView.getSeriesGroup();
            final int len = seriesList.childCount();
            seriesList.getDepth();
            for (int j = 0; j < len; j++) {
                final AxisView axisView = (AxisView)seriesList.getChild(j);
                axisView.getDepth();
                axisView.layout.reset();
            }
        }

        // This is the same condition under which layoutPlotContents projects the axes through a 3D
        // cube, so here the grids only get their origins computed and no 2D rectangles are
        // arranged.
        if (hasDataWithoutSeries(controller)) {

            final AxisGroupView firstGroup = (AxisGroupView)controller.getPlot().getGroupList().getChild(0);
            final AxisView yAxis = firstGroup.getSeriesGroup().findSeriesByType((byte)1);
            final AxisView xAxis = firstGroup.getSeriesGroup().findSeriesByType((byte)0);
            final AxisView zAxis = firstGroup.getSeriesGroup().getSeries((byte)2);
            // The grid of whichever axis has type 0 is flipped only while the x and y origins are
            // computed and is reset right after, so the flag does not leak into later passes.
            final TickLabelsView gridView = xAxis.getAxisType() == 0 ? xAxis.getGridView() : yAxis.getGridView();
            gridView.flipped = true;

            yAxis.getGridView().computeAbsoluteOrigin();
            xAxis.getGridView().computeAbsoluteOrigin();
            gridView.flipped = false;
            if (zAxis != null)
                zAxis.getGridView().computeAbsoluteOrigin();
        } else {

            // 1. Place both charts
            final CategoryNode groupList = controller.getPlot().getGroupList();
            // findCategory(0) is the first group; a second group is looked up only when more than
            // one child exists, otherwise bottom stays null and is never dereferenced.
            final AxisGroupView top = groupList.findCategory(0);
            final boolean hasConverter = groupList.childCount() > 1;
            final AxisGroupView bottom = hasConverter ? groupList.findCategory(1) : null;
            // Bar-like groups go through arrangePair, which sizes from axis label space; locked
            // groups go through arrangeLegend, which centres a square. A bar-like top with a
            // non-bar bottom keeps its own axes and then has its legend squared; when neither
            // group is bar-like or locked, nothing is moved.
            if (isBarLike(top)) {
                if (hasConverter) {
                    if (isBarLike(bottom))
                        arrangePair(top, bottom);
                    else if (bottom.isLocked()) {
                        arrangePair(top, null);
                        arrangeLegend(bottom, null);
                        makeSquare(top);
                    } else {
                        arrangePair(top, null);
                        makeSquare(top);
                    }
                } else
                    arrangePair(top, null);
            } else if (top.isLocked()) {
                if (hasConverter) {
                    if (isBarLike(bottom)) {
                        arrangeLegend(top, null);
                        arrangePair(bottom, null);
                    } else {
                        if (bottom.isLocked()) {
                            arrangeLegend(top, bottom);
                        } else
                            arrangeLegend(top, null);
                    }
                } else
                    arrangeLegend(top, null);
            } else if (hasConverter) {
                if (isBarLike(bottom))
                    arrangePair(bottom, null);
                else if (bottom.isLocked()) {
                    arrangeLegend(bottom, null);
                }
            }

            // 2. Make both charts the same size.
            final CategoryNode groupList2 = controller.getPlot().getGroupList();
            // With two groups both get the intersection of their rectangles, larger origins and
            // smaller sizes, e.g. (10,5,200,150) and (20,0,180,160) give (20,5,180,150), so the
            // primary and secondary plots overlay exactly.
            if (groupList2.childCount() != 1) {
                final AxisGroupView rect = groupList2.findCategory(0);
                final AxisGroupView rect2 = groupList2.findCategory(1);
                final ViewNode lRect1 = rect.getLegendControl();
                final ViewNode lRect2 = rect2.getLegendControl();
                int x_ = Math.max(rect.x, rect2.x);
                int y_ = Math.max(rect.y, rect2.y);
                int width_ = Math.min(rect.width, rect2.width);
                int height_ = Math.min(rect.height, rect2.height);
                int lx_ = Math.max(lRect1.x, lRect2.x);
                int ly_ = Math.max(lRect1.y, lRect2.y);
                int lwidth_ = Math.min(lRect1.width, lRect2.width);
                int lheight_ = Math.min(lRect1.height, lRect2.height);
                rect.setBoundsInt(x_, y_, width_, height_);
                rect2.setBoundsInt(x_, y_, width_, height_);
                rect.getLegendControl().setBoundsInt(lx_, ly_, lwidth_, lheight_);
                rect2.getLegendControl().setBoundsInt(lx_, ly_, lwidth_, lheight_);
            }
        }

        final CategoryNode rootNode3 = controller.getPlot().getGroupList();
        count = rootNode3.childCount();
        for (int i = 0; i < count; i++) {
            final AxisGroupView groupView = (AxisGroupView)rootNode3.getChild(i);
            final SortedSeriesGroup list = groupView.getSeriesList();
            // The series list is anchored at the axis series group, or at the legend control when
            // the group has no axes, so both layouts draw relative to the plot area.
            final ViewNode targetNode = groupView.getSeriesGroup().childCount() == 0 ? groupView.getLegendControl()
                    : groupView.getSeriesGroup();

            list.setLocation(targetNode.x, targetNode.y);
            for (int j = 0; j < list.childCount(); j++) {
                final HitTestNode ctrl = ((PlotController)list.getChild(j)).getAxisController();
                // The controller's data is the series group record whose typeCode selects the
                // renderer; its optional records supply the sheet shape used by bar types.
                final ChartGroup2 group = (ChartGroup2)ctrl.data;
                final byte chartType = group.typeCode;
                final SheetRec shape;
                // Groups without records have no shape, which leads case 1 to the plain box or bar
                // renderer.
                if (group.records != null) {
                    shape = group.records.sheetRec;
                } else {
                    shape = null;
                }
                final boolean is3D = group.chart3D != null;

                // Pick the renderer for the chart type.
                AbstractChartRenderer renderer;
                // Type codes map to renderers; codes 12, 13 and any unlisted code fall to the
                // default branch, which checks for a surface chart record.
                switch (chartType) {
                    case 0:
                        renderer = RendererFactory.createRenderer(ctrl, shape, is3D);
                        break;
                    case 1: {
                        if (shape == null) {
                            renderer = is3D ? new Box3DRenderer(ctrl) : new BarRenderer(ctrl);
                            break;
                        }
                        final byte shapeType = shape.sheetType;
                        final boolean tapered = shape.sheetFlag;
                        // The nested choice traces as: in 3D, shapeType 0 gives
                        // CylinderWallRenderer when tapered and Box3DRenderer otherwise; shapeType
                        // 1 or 2 gives CylinderCapRenderer when tapered and RadarAreaRenderer
                        // otherwise; any other shape gives Box3DRenderer. In 2D the result is
                        // BarRenderer whatever the shape.
                        renderer = is3D ? shapeType == 0 ? tapered ? new CylinderWallRenderer(ctrl) : new Box3DRenderer(ctrl)
                                : shapeType != 1 && shapeType != 2 ? new Box3DRenderer(ctrl)
                                : tapered ? new CylinderCapRenderer(ctrl) : new RadarAreaRenderer(ctrl)
                                : new BarRenderer(ctrl);
                        break;
                    }
                    case 2:
                        renderer = RendererFactory.createDefaultRenderer(ctrl, is3D);
                        break;
                    case 3:
                        // stacked lines: the series data is already stacked, so they draw as lines
                        renderer = RendererFactory.createDefaultRenderer(ctrl, is3D);
                        break;
                    case 4:
                        renderer = new PieExplodedRenderer(ctrl);
                        break;
                    case 5:
                        renderer = RendererFactory.createDefaultRenderer(ctrl, is3D);
                        break;
                    case 6:
                        renderer = is3D ? new SideBar3DRenderer(ctrl) : new AreaRenderer(ctrl);
                        break;
                    case 7:
                        // stacked areas: the same renderers, standing on the stack's auxiliary points
                        renderer = is3D ? new SideBar3DRenderer(ctrl) : new AreaRenderer(ctrl);
                        break;
                    case 8:
                        renderer = new PieSliceRenderer(ctrl);
                        break;
                    case 9:
                        // the points already stand at their x values (AbstractChartRenderer.layoutPoints)
                        renderer = new SplineLineRenderer(ctrl);
                        break;
                    case 10:
                        renderer = new SideBar3DRenderer(ctrl);
                        break;
                    case 11:
                        renderer = new BubbleRenderer(ctrl);
                        break;
                    case 14:
                        // stock series are lines (usually without a line format); the high-low lines
                        // and up/down bars are the group's TrendControl and MarkerControl
                        renderer = new SplineLineRenderer(ctrl);
                        break;
                    case 15:
                        // pie of pie / bar of pie
                        renderer = new PieRenderer(ctrl);
                        break;
                    default:
                        // a BIFF Surface group gets the band renderer
                        renderer = group.chartType instanceof SurfaceRec ? new SurfaceRenderer(ctrl)
                                : RendererFactory.createRenderer(ctrl, shape, is3D);
                        break;
                }
                // The renderer must be stored and scaled here because layoutPlotContents calls
                // layoutPoints on it and configure3D reads getScaleX from the first series'
                // renderer to size the cube depth.
                ctrl.renderData = renderer;
                ctrl.renderData.computeScale();
            }
        }
        // Labels are laid out only after every group has a renderer with a computed scale.
        labelLayout.layoutPlots(controller);
    }

    /**
     * Lays out the axes, the plot contents and the series labels.
     * 
     * @param controller
     *            (ChartController)
     */
    public final void layoutPlotContents(ChartController controller) {
        if (hasDataWithoutSeries(controller)) {
            // The cube is configured once with no extra left shift, so the projector has a
            // transform before any axis end is projected; the loop below may redo it once label
            // sizes are known.
            configure3D(controller, 0.0);
            final CategoryNode groupList = controller.getPlot().getGroupList();
            final int count = groupList.childCount();
            // retried limits the loop to one extra configure pass per group, apart from a rotation
            // change that the loop detects itself.
            boolean retried = false;
            for (int i = 0; i < count; i++) {
                final AxisGroupView groupView = (AxisGroupView)groupList.getChild(i);
                final ViewNode area = groupView.getLegendControl();
                final CoordinateConverter coords = groupView.coordinates;
                final AxisGroupBuilder seriesGroup = groupView.getSeriesGroup();
                final AxisView xAxis = seriesGroup.findSeriesByType((byte)0);
                final AxisView yAxis = seriesGroup.findSeriesByType((byte)1);
                final AxisView zAxis = seriesGroup.getSeries((byte)2);
                // For an axis where isDataFlagged holds, the stored crossing is an exponent and is
                // turned back into a data value, e.g. crossAt 2 becomes 100.
                double xCross = xAxis.getCrossAt();
                double yCross = yAxis.getCrossAt();
                if (xAxis.isDataFlagged()) {
                    xCross = Math.pow(10.0, xAxis.getCrossAt());
                }
                if (yAxis.isDataFlagged()) {
                    yCross = Math.pow(10.0, yAxis.getCrossAt());
                }
                if (xAxis != null && yAxis != null) {
                    seriesGroup.setLocation(area.x, area.y);
                    final TickLabelsView xLabels = xAxis.getGridView();
                    final TickLabelsView yLabels = yAxis.getGridView();
                    xLabels.flipped = false;
                    final boolean xIsValue = xAxis.getAxisType() == 0;
                    if (xIsValue) {
                        // The minimum label spacing is half the plot height for a value-type x
                        // axis, otherwise half the width for y; the depth axis gets a third of the
                        // width.
                        xLabels.minSpacing = area.height / 2;
                    } else {
                        yLabels.minSpacing = area.width / 2;
                    }
                    if (zAxis != null) {
                        zAxis.getGridView().minSpacing = area.width / 3;
                    }
                    // lastRotation holds the x label rotation seen on the previous pass; the loop
                    // stops once a retry produces the same rotation, so rotation changes cannot
                    // cycle forever.
                    short lastRotation = 0;
                    while (true) {
                        final Projector3D projector = coords.projector;
                        final int[] dims = {2, 2};
                        // Row 0 selects the start and end of the x axis and row 1 the depth
                        // position; entries left false mean the minimum end. Octants 10, 11, 16
                        // and 17 keep the depth at its minimum, octants 12 to 15 put it at the
                        // maximum, and other octants keep all four false.
                        final boolean[][] edges = (boolean[][])Array.newInstance(boolean.class, dims);
                        switch (projector.transform.octant) {
                            case 10:
                            case 11:
                            case 16:
                            case 17:
                                edges[0][0] = false;
                                edges[0][1] = true;
                                edges[1][0] = false;
                                edges[1][1] = false;
                                break;
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                                edges[0][0] = false;
                                edges[0][1] = true;
                                edges[1][0] = true;
                                edges[1][1] = true;
                                break;
                            default:
                                break;
                        }
                        // getScaledValue returns the minimum or maximum of an axis, swapped when
                        // isMajorVisible holds and converted from an exponent for data-flagged
                        // axes; a missing depth axis yields a fixed large magnitude.
                        final double xStart = getScaledValue(xAxis, edges[0][0]);
                        final double zStart = getScaledValue(zAxis, edges[1][0]);
                        com.tf.awt.geom.Point2D start;
                        // When the x axis has type 0 the projected point takes (x, depth, y
                        // crossing); otherwise the argument order swaps so x values go in the
                        // third slot at the y minimum, matching a horizontal layout.
                        if (xAxis.getAxisType() == 0) {
                            start = coords.toPoint2D((CellBounds)coords.toPoint3D(xStart, zStart, yCross, false, false));
                        } else {
                            start = coords.toPoint2D((CellBounds)coords.toPoint3D(yAxis.min, zStart, xStart, false, false));
                        }
                        final double xEnd = getScaledValue(xAxis, edges[0][1]);
                        final double zEnd = getScaledValue(zAxis, edges[1][0]);
                        com.tf.awt.geom.Point2D end;
                        if (xAxis.getAxisType() == 0) {
                            end = coords.toPoint2D((CellBounds)coords.toPoint3D(xEnd, zEnd, yCross, false, false));
                        } else {
                            end = coords.toPoint2D((CellBounds)coords.toPoint3D(yAxis.min, zEnd, xEnd, false, false));
                        }
                        xAxis.getLayout().setLine(start.getX(), start.getY(), end.getX(), end.getY());
                        // The vertical axis stands on the cube edge the projector reports through
                        // its axis flags, which depend on the current rotation rather than on the
                        // octant table above.
                        final boolean[] visibleEdges = coords.projector.getAxisFlags();
                        final double xEdge = getScaledValue(xAxis, visibleEdges[0]);
                        final double zEdge = getScaledValue(zAxis, visibleEdges[1]);
                        com.tf.awt.geom.Point2D yStart;
                        if (xAxis.getAxisType() == 0) {
                            double pow;
                            if (yAxis.isDataFlagged()) {
                                pow = Math.pow(10.0, yAxis.min);
                            } else {
                                pow = yAxis.min;
                            }
                            // The y line runs from the axis minimum to its maximum at that edge,
                            // both converted from exponents when the y axis is data-flagged.
                            yStart = coords.toPoint2D((CellBounds)coords.toPoint3D(xEdge, zEdge, pow, false, false));
                        } else {
                            yStart = coords.toPoint2D((CellBounds)coords.toPoint3D(yAxis.min, zEdge, xCross, false, false));
                        }
                        com.tf.awt.geom.Point2D yEnd;
                        if (xAxis.getAxisType() == 0) {
                            double pow;
                            if (yAxis.isDataFlagged()) {
                                pow = Math.pow(10.0, yAxis.max);
                            } else {
                                pow = yAxis.max;
                            }
                            yEnd = coords.toPoint2D((CellBounds)coords.toPoint3D(xEdge, zEdge, pow, false, false));
                        } else {
                            yEnd = coords.toPoint2D((CellBounds)coords.toPoint3D(yAxis.max, zEdge, xCross, false, false));
                        }
                        yAxis.getLayout().setLine(yStart.getX(), yStart.getY(), yEnd.getX(), yEnd.getY());
                        if (zAxis != null) {
                            // The depth axis uses the projector's face flags for both of its ends,
                            // at the y crossing value.
                            final boolean[][] depthEdges = coords.projector.getFaceFlags();
                            final com.tf.awt.geom.Point2D zStartPoint = coords.toPoint2D((CellBounds)coords.toPoint3D(
                                    getScaledValue(xAxis, depthEdges[0][0]), getScaledValue(zAxis, depthEdges[1][0]), yCross,
                                    false, false));
                            final com.tf.awt.geom.Point2D zEndPoint = coords.toPoint2D((CellBounds)coords.toPoint3D(
                                    getScaledValue(xAxis, depthEdges[0][1]), getScaledValue(zAxis, depthEdges[1][1]), yCross,
                                    false, false));
                            zAxis.getLayout().setLine(zStartPoint.getX(), zStartPoint.getY(), zEndPoint.getX(), zEndPoint.getY());
                        }
                        // Tick spacing needs the projected pixel length of each axis line, so it
                        // runs only after all three lines are set.
                        applyLabelSpacing(yAxis, false, yAxis.getLayout().getLength());
                        applyLabelSpacing(xAxis, true, xAxis.getLayout().getLength());
                        if (zAxis != null) {
                            applyLabelSpacing(zAxis, true, zAxis.getLayout().getLength());
                        }
                        // Label padding is one line of the tick label font, as measured by
                        // measureLabel.
                        xLabels.labelPadding = measureLabel(xAxis);
                        yLabels.labelPadding = measureLabel(yAxis);
                        // the date axis' base unit (BIFF AxcExt duBase, DataLabelRec.labelSize as readAxcExt fills it)
                        if (((ChartGroup)yLabels.data).dataFormat != null) {
                            xLabels.getBaseModel().baseUnit = ((ChartGroup)yLabels.data).dataFormat.labelSize;
                        }
                        // Ticks and labels are built here so that labelBounds and rotation, read
                        // just below, reflect the current cube size.
                        xLabels.addTicksAndLabels();
                        yLabels.addTicksAndLabels();
                        // For a value-type x axis rotated to 45 or 90 degrees, the first retry
                        // shifts the cube right by any left overflow: area.x 10 and a left-most
                        // label at -22 give overflow -12, so configure3D(12). Later passes stop if
                        // the rotation matches the previous one, otherwise they reconfigure with
                        // no shift.
                        if (xIsValue) {
                            if (xLabels.rotation == 45 || xLabels.rotation == 90) {
                                if (retried) {
                                    if (lastRotation == xLabels.rotation) {
                                        break;
                                    }
                                    lastRotation = xLabels.rotation;
                                    configure3D(controller, 0.0);
                                } else {
                                    final Rectangle[] bounds = xLabels.labelBounds;
                                    if (bounds == null || bounds.length == 0) {
                                        break;
                                    }
                                    // The left-most label is either the first or the last one,
                                    // since a reversed axis places the first label on the right.
                                    final double leftMost = (double)bounds[0].x < bounds[bounds.length - 1].x
                                            ? (double)bounds[0].x : bounds[bounds.length - 1].x;
                                    final double overflow = area.x + leftMost;
                                    lastRotation = xLabels.rotation;
                                    // Shift the cube right when rotated labels stick out on the left.
                                    configure3D(controller, overflow < 0.0 ? Math.abs(overflow) : 0.0);
                                }
                                retried = true;
                                continue;
                            }
                        } else if (!retried) {
                            configure3D(controller, 0.0);
                            retried = true;
                            continue;
                        }
                        break;
                    }
                    xAxis.getMajorLine().getDepth();
                    xAxis.getMinorLine().getDepth();
                    yAxis.getMajorLine().getDepth();
                    yAxis.getMinorLine().getDepth();
                    if (yAxis.getTitleView() != null) {
                        yAxis.getTitleView().computeAbsoluteOrigin();
                    }
                    if (xAxis.getTitleView() != null) {
                        xAxis.getTitleView().computeAbsoluteOrigin();
                    }
                    // The depth axis gets padding and labels only after the loop, once the final
                    // cube configuration is settled.
                    if (zAxis != null) {
                        zAxis.getGridView().labelPadding = measureLabel(zAxis);
                        zAxis.getGridView().addTicksAndLabels();
                        zAxis.getMajorLine().getDepth();
                        zAxis.getMinorLine().getDepth();
                        if (zAxis.getTitleView() != null) {
                            zAxis.getTitleView().computeAbsoluteOrigin();
                        }
                    }
                }
            }
        } else {
            final CategoryNode groupList = controller.getPlot().getGroupList();
            final int count = groupList.childCount();
            // valueAxisLength carries a shortened value axis length from one group to the next, so
            // a secondary group's value axis matches the primary one.
            int valueAxisLength = 0;
            boolean relaidOut = false;
            for (int i = 0; i < count; i++) {
                final AxisGroupView groupView = (AxisGroupView)groupList.getChild(i);
                final ViewNode area = groupView.getLegendControl();
                final CoordinateConverter coords = groupView.coordinates;
                final AxisGroupBuilder seriesGroup = groupView.getSeriesGroup();
                final AxisView xAxis = seriesGroup.findSeriesByType((byte)0);
                final AxisView yAxis = seriesGroup.findSeriesByType((byte)1);
                if (i > 0 && valueAxisLength > 0 && yAxis != null) {
                    setBarBounds(yAxis, area.y, valueAxisLength);
                }
                final int areaX = area.x;
                final int areaWidth = area.width;
                if (xAxis != null && yAxis != null) {
                    final TickLabelsView xLabels = xAxis.getGridView();
                    final TickLabelsView yLabels = yAxis.getGridView();
                    xLabels.flipped = false;
                    // baseHeight is the label band height before any retry; growth of the band is
                    // measured against it.
                    final int baseHeight = xLabels.getBoundsHeight();
                    // This spacing averages the last length stored by setBarBounds and the label
                    // height, e.g. offset 300 and baseHeight 20 give 160; it is applied only when
                    // 90-degree labels get flipped.
                    int spacing = (offset + baseHeight) / 2;
                    while (true) {
                        // In bar-like groups the x axis sits at the pixel row where the y axis
                        // crosses and the y axis at the column where the x axis crosses; locked
                        // groups get a zero-size x axis and a y axis running from the centre over
                        // half the height.
                        if (isBarLike(groupView)) {
                            final double xCross = getCrossValue(xAxis);
                            final double yCross = getCrossValue(yAxis);
                            final DataCell xPos = coords.toCoordinate(xAxis, xCross);
                            final DataCell yPos = coords.toCoordinate(yAxis, yCross);
                            final com.tf.awt.geom.Point2D xPoint = coords.toPoint2D(xPos);
                            xAxis.setBoundsInt(0, (int)coords.toPoint2D(yPos).getY(), area.width, 1);
                            yAxis.setBoundsInt((int)xPoint.getX(), 0, 1, area.height);
                        } else if (groupView.isLocked()) {
                            xAxis.setBoundsInt(0, 0, 0, 0);
                            yAxis.setBoundsInt((int)(area.width / 2.0), 0, 1, (int)(area.height / 2.0));
                        }
                        seriesGroup.setLocation(area.x, area.y);
                        // Axis lines use local coordinates: x from left to right, y from its
                        // bottom to its top, so getLength equals the axis' width or height.
                        xAxis.getLayout().setLine(0.0, 0.0, xAxis.width, 0.0);
                        yAxis.getLayout().setLine(0.0, yAxis.height, 0.0, 0.0);
                        xLabels.labelPadding = measureLabel(xAxis);
                        yLabels.labelPadding = measureLabel(yAxis);
                        applyLabelSpacing(xAxis, true, xAxis.getLayout().getLength());
                        applyLabelSpacing(yAxis, false, yAxis.getLayout().getLength());
                        // the date axis' base unit (BIFF AxcExt duBase, DataLabelRec.labelSize as readAxcExt fills it)
                        if (((ChartGroup)yLabels.data).dataFormat != null) {
                            xLabels.getBaseModel().baseUnit = ((ChartGroup)yLabels.data).dataFormat.labelSize;
                        }
                        xLabels.addTicksAndLabels();
                        yLabels.addTicksAndLabels();
                        // Only bar-like groups adjust their axes to the labels; all other groups
                        // finish after a single pass.
                        if (!isBarLike(groupView)) {
                            break;
                        }
                        final Rectangle[] bounds = xLabels.labelBounds;
                        if (bounds == null || bounds.length == 0) {
                            break;
                        }
                        // When the x labels use rotation type 1, the value axis is shortened once
                        // by however much the label band grew, e.g. height 300 with labels growing
                        // 20 to 50 gives 270, and the next pass breaks.
                        if (((ChartGroup)xLabels.data).defaultFormat != null && ((ChartGroup)xLabels.data).defaultFormat.rotationType == 1) {
                            if (relaidOut) {
                                break;
                            }
                            final int growth = xLabels.getBoundsHeight() - baseHeight;
                            valueAxisLength = area.height - growth;
                            setBarBounds(yAxis, area.y, valueAxisLength);
                        } else {
                            // Otherwise labels sticking out on the left shrink the category axis:
                            // area.x 10 and a left-most label at -25 give overflow -15, so the
                            // axis moves to 25 and loses 15 pixels of width before the loop
                            // repeats.
                            final double leftMost = (double)bounds[0].x < bounds[bounds.length - 1].x ? (double)bounds[0].x
                                    : bounds[bounds.length - 1].x;
                            final double overflow = area.x + leftMost;
                            if (xLabels.flipped || !(overflow < 0.0)) {
                                // After a relayout with 90-degree labels, the labels flip, the
                                // category axis gets its original width back, the value axis is
                                // shortened by the label growth and relaidOut resets; the next
                                // pass then breaks because flipped is set and relaidOut is false.
                                if (relaidOut && xAxis.getGridView().rotation == 90) {
                                    xAxis.getGridView().flipped = true;
                                    final int growth = xLabels.getBoundsHeight() - baseHeight;
                                    xLabels.minSpacing = spacing;
                                    setBarBounds(xAxis, areaX, areaWidth);
                                    valueAxisLength = area.height - growth;
                                    setBarBounds(yAxis, area.y, valueAxisLength);
                                    relaidOut = false;
                                    continue;
                                }
                                break;
                            }
                            // Labels stick out on the left: shrink the category axis.
                            setBarBounds(xAxis, (int)(area.x - overflow), (int)(area.width + overflow));
                        }
                        relaidOut = true;
                    }
                    xAxis.getMajorLine().getDepth();
                    xAxis.getMinorLine().getDepth();
                    yAxis.getMajorLine().getDepth();
                    yAxis.getMinorLine().getDepth();
                }
            }
        }

        final CategoryNode rootNode = controller.getPlot().getGroupList();
        int count = rootNode.childCount();
        for (int i = 0; i < count; i++) {
            final AxisGroupView groupView = (AxisGroupView)rootNode.getChild(i);
            final SortedSeriesGroup list = groupView.getSeriesList();
            final ViewNode targetNode = groupView.getSeriesGroup().childCount() == 0 ? groupView.getLegendControl()
                    : groupView.getSeriesGroup();

            list.setLocation(targetNode.x, targetNode.y);
            for (int j = 0; j < list.childCount(); j++) {
                final PlotController pnl = (PlotController)list.getChild(j);
                final HitTestNode ctrl = pnl.getAxisController();

                // Child nodes from an earlier layout are dropped so that layoutPoints can rebuild
                // them without duplicates.
                ctrl.clearChildren();

                // The renderer is driven in order: point positions first, then layout preparation,
                // then its completion hook.
                ctrl.renderData.layoutPoints();
                ctrl.renderData.prepareLayout();
                ctrl.renderData.onPrepared();
                {
                    // Three parents up from the area controller is the owning group, whose legend
                    // control gives the plot's inner area.
                    final ViewNode parent2 = ((AxisGroupView)ctrl.parent.parent.parent).getLegendControl();
                    // The series are clipped to the plot's inner area (one pixel wider, for the value axis line).
                    ctrl.bounds.setSize(parent2.width + 1, parent2.height);
                }

                final SeriesListNode errBarCtrls = pnl.getBarController();
                final int errCount = errBarCtrls.childCount();
                for (int k = 0; k < errCount; k++) {
                    final ErrorBarCoordinates pSer = (ErrorBarCoordinates)errBarCtrls.getChild(k);
                    // translate points
                    pSer.endPoints = new Point2D.Float[pSer.dataValues.length];
                    // Four parents up from an error bar is the group whose coordinate converter
                    // maps values to pixels.
                    final CoordinateConverter coords = ((AxisGroupView)pSer.parent.parent.parent.parent).coordinates;
                    final PlotController pnlCtrl = (PlotController)pSer.parent.parent;
                    final HitTestNode areaCtrl = pnlCtrl.getAxisController();
                    final SerAuxErrBarRec errRec = pSer.getDepth();
                    // Directions 1 and 2 measure along the base values and use coordinate kind 0;
                    // all other directions use the data values and coordinate kind 1.
                    final boolean isYCategory = !(errRec.direction != 2 && errRec.direction != 1);
                    // With value type 3 every bar starts from the mean of the values instead of
                    // its own point.
                    final boolean isPosOrVisibleBL = errRec.valueType == 3;

                    final double average = ErrorBarCoordinates.average(isYCategory ? pSer.baseValues : pSer.dataValues);
                    final int pIdx = ((DataRef)pSer.data).index;
                    for (int pointIndex = 0; pointIndex < pSer.baseValues.length; pointIndex++) {
                        DataCell xy;
                        if (isYCategory)
                            xy = coords.getValueCoordinate((byte)0, isPosOrVisibleBL ? average : pSer.baseValues[pointIndex]);
                        else
                            xy = coords.getValueCoordinate((byte)1, isPosOrVisibleBL ? average : pSer.dataValues[pointIndex]);
                        final DataCell target = areaCtrl.findCoordinate(pIdx, pointIndex, false);

                        // For chart kinds other than 0 and 1 the bar takes its cross position
                        // straight from the plotted point; kinds 0 and 1 are shifted by half the
                        // renderer's scale to the middle of the column, e.g. x 40 with scale 20
                        // gives 50.
                        if (pnlCtrl.getChartKind() != 0 && pnlCtrl.getChartKind() != 1) {
                            if (isYCategory)
                                xy.y = target.y;
                            else
                                xy.x = target.x;
                        } else {
                            final double bw = areaCtrl.renderData.getScaleX();
                            if (pSer.isHorizontal())
                                xy.y = target.y + bw / 2.0;
                            else
                                xy.x = target.x + bw / 2.0;
                        }

                        final com.tf.awt.geom.Point2D p = coords.toPoint2D(xy);
                        final float x0 = (float)p.getX();
                        final float y0 = (float)p.getY();
                        pSer.endPoints[pointIndex] = new Point2D.Float(x0, y0);
                    }
                    pSer.startPoints = new Point2D.Float[pSer.dataValues.length];

                    final CoordinateConverter coords2 = ((AxisGroupView)pSer.parent.parent.parent.parent).coordinates;
                    float x0 = 0.0F, y0 = 0.0F;
                    // The start point projects the error value, then keeps one coordinate from
                    // that projection and the other from the end point, so each bar stays
                    // axis-aligned; unlisted directions reuse the previous x0 and y0, which start
                    // at zero.
                    for (int pointIndex = 0; pointIndex < pSer.errorValues.length; pointIndex++) {
                        final com.tf.awt.geom.Point2D p = coords2.toPoint2D(pSer.getDepth().direction != 2
                                && pSer.getDepth().direction != 1
                                ? coords2.toPoint3D(pSer.baseValues[pointIndex], 0.0, pSer.errorValues[pointIndex], true, false)
                                : coords2.toPoint3D(pSer.errorValues[pointIndex], 0.0, pSer.dataValues[pointIndex], true, false));
                        switch (pSer.getDepth().direction) {
                            case 1:
                            case 2:
                                // For directions 1 and 2 the projected x is used unless the bar is
                                // horizontal; directions 3 and 4 use the opposite rule, so each
                                // bar runs along its own error axis.
                                if (!pSer.isHorizontal()) {
                                    x0 = (float)p.getX();
                                    y0 = pSer.endPoints[pointIndex].y;
                                    break;
                                }
                                x0 = pSer.endPoints[pointIndex].x;
                                y0 = (float)p.getY();
                                break;
                            case 3:
                            case 4:
                                if (pSer.isHorizontal()) {
                                    x0 = (float)p.getX();
                                    y0 = pSer.endPoints[pointIndex].y;
                                    break;
                                }
                                x0 = pSer.endPoints[pointIndex].x;
                                y0 = (float)p.getY();
                                break;
                            default:
                                break;
                        }
                        pSer.startPoints[pointIndex] = new Point2D.Float(x0, y0);
                    }

                }

                final DataPointsNode lineCtrls = pnl.getLineController();
                final int lineCount = lineCtrls.childCount();
                for (int k = 0; k < lineCount; k++) {
                    final TrendlineCtrl trend = (TrendlineCtrl)lineCtrls.getChild(k);
                    final CoordinateConverter coords = ((AxisGroupView)trend.parent.parent.parent.parent).coordinates;
                    // The trendline path is built only when computed y points exist; it is a
                    // polyline through the projected points, starting with moveTo at the first
                    // one.
                    if (trend.yPoints != null) {
                        trend.curvePath = new com.tf.awt.geom.GeneralPath();
                        for (int l = 0; l < trend.xPoints.length; l++) {
                            final com.tf.awt.geom.Point2D p = coords.toPoint2D(coords.toPoint3D(trend.xPoints[l], 0.0,
                                    trend.yPoints[l], true, false));
                            final double x = p.getX();
                            final double y = p.getY();
                            if (l == 0)
                                trend.curvePath.moveTo((float)x, (float)y);
                            else
                                trend.curvePath.lineTo((float)x, (float)y);
                        }
                        // The stroke shape comes from the shared default marker and is used as the
                        // drawn or hit-tested outline of the path.
                        trend.curveShape = TrendlineCtrl.defaultMarker.toShape(trend.curvePath);
                    }

                    final ArrayList<ViewNode> labels = trend.getChildren();
                    // Every equation label sits, with zero size, at the centre of the trendline's
                    // value box, e.g. x 0 to 10 and y 2 to 6 give (5, 4).
                    for (int labelIndex = 0; labelIndex < labels.size(); labelIndex++) {
                        final com.tf.awt.geom.Point2D p = TrendlineCtrl.toPoint(coords,
                                trend.minX + Math.abs(trend.maxX - trend.minX) / 2.0,
                                trend.minY + Math.abs(trend.maxY - trend.minY) / 2.0);
                        ((EquationLabel)labels.get(labelIndex)).setBoundsDouble(p.getX(), p.getY(), 0.0, 0.0);
                    }

                }
                // Data label and error bar controllers only get their absolute origins computed
                // here, after the points they hang on have been placed.
                if (pnl.getDataLabelController() != null) {
                    pnl.getDataLabelController().computeAbsoluteOrigin();
                }
                if (pnl.getErrorBarController() != null) {
                    pnl.getErrorBarController().computeAbsoluteOrigin();
                }

                if (pnl.getTrendController() != null) {
                    final MarkerControl mLines = pnl.getTrendController();
                    if (mLines.childCount() != 0) {
                        final AxisGroupView owner = (AxisGroupView)mLines.parent.parent.parent;
                        // The bar width divides the category axis length by the column count, less
                        // one when that axis is not displayed, and then by one plus the group's
                        // dropBarType percentage; e.g. 400 / 10 / 2.5 = 16 pixels.
                        final int cols = ((PlotController)mLines.parent).data2.getColumnCount();
                        final int rows = ((PlotController)mLines.parent).data2.getRowCount() - 1;
                        final int maxw = ((AxisGroupView)mLines.parent.parent.parent).getAxisView((byte)0).getLayout()
                                .getLength();
                        float c = ((PlotController)mLines.parent).data2.getColumnCount();
                        if (!((AxisGroupView)mLines.parent.parent.parent).getAxisView((byte)0).isDisplayed())
                            c -= 1.0F;
                        final int w = (int)(maxw / c / (1.0F + ((ChartGroup2)mLines.data).leftAxis.dropBarType / 100.0F));
                        final int areaWidth = owner.getLegendControl().width;
                        final ChartSeriesData datas = ((PlotController)mLines.parent).data2;
                        final CoordinateConverter coords = owner.coordinates;
                        final HitTestNode areaCtrl = ((PlotController)mLines.parent).getAxisController();
                        for (int l = 0; l < cols; l++) {
                            final MarkerView vl = (MarkerView)mLines.getChild(l);
                            if (vl != null) {
                                final DataCell target = areaCtrl.findCoordinate(0, l, false);
                                // The bar for column l spans from the first row's value to the
                                // last row's value at that column; missing values count as 0.
                                final Double rowsXCoor = datas.getValue((byte)0, 0, l);
                                final Double colsYCoor = datas.getValue((byte)1, 0, l);
                                final DataCell rowCoor = coords.toPoint3D(colsYCoor == null ? 0.0 : colsYCoor.doubleValue(),
                                        0.0, rowsXCoor == null ? 0.0 : rowsXCoor.doubleValue(), true, false);

                                final Double lastXCoor = datas.getValue((byte)0, rows, l);
                                final DataCell colCoor = coords.toPoint3D(colsYCoor == null ? 0.0 : colsYCoor.doubleValue(),
                                        0.0, lastXCoor == null ? 0.0 : lastXCoor.doubleValue(), true, false);

                                final com.tf.awt.geom.Point2D rowPos = coords.toPoint2D(rowCoor);
                                final com.tf.awt.geom.Point2D colPos = coords.toPoint2D(colCoor);
                                final com.tf.awt.geom.Point2D pt = coords.toPoint2D(target);
                                double rsize = w;
                                // The bar height is the vertical distance between the two
                                // projected rows, and its top is the smaller y of the two.
                                final double csize = Math.abs(rowPos.getY() - colPos.getY());
                                final double center = pt.getX();
                                final double half = rsize / 2.0;
                                final double left = center - half;
                                final double y0 = Math.min(rowPos.getY(), colPos.getY());
                                double x0 = 0.0;
                                // Horizontally the bar is centred on the point. If its left edge
                                // would fall below zero it starts at 0 with half width; if it
                                // would pass the right edge it keeps its left edge but also takes
                                // half width.
                                if (!(left < 0.0)) {
                                    if (!(left + rsize > areaWidth)) {
                                        x0 = left;
                                    } else {
                                        x0 = left;
                                        rsize = half;
                                    }
                                } else {
                                    rsize = half;
                                }
                                vl.setSize((int)rsize, (int)csize);
                                vl.setLocation((int)x0, (int)y0);
                            }
                        }
                    }
                }
                if (pnl.getMarkerController() != null) {
                    pnl.getMarkerController().computeAbsoluteOrigin();
                }
            }
        }

        final CategoryNode rootNode2 = controller.getPlot().getGroupList();
        int count2 = rootNode2.childCount();
        for (int i = 0; i < count2; i++) {
            final AxisGroupView groupView = (AxisGroupView)rootNode2.getChild(i);

            // The layers at the group's max and min label indices are positioned after all series
            // are laid out, so they can use the final series bounds.
            final ValueSink maxAxis = (ValueSink)groupView.getChild(groupView.maxLabelIndex);
            final ValueSink minAxis = (ValueSink)groupView.getChild(groupView.minLabelIndex);
            groupView.positionLayers(maxAxis);
            groupView.positionLayers(minAxis);
        }

        count2 = controller.getPlot().getGroupList().childCount();
        // Series labels come last because they depend on the points, bars and layers set above;
        // both the primary and the secondary label controllers are placed when present.
        for (int i = 0; i < count2; i++) {
            final AxisGroupView groupView = (AxisGroupView)controller.getPlot().getGroupList().getChild(i);
            final int seriesCount = groupView.getSeriesList().childCount();
            for (int j = 0; j < seriesCount; j++) {
                final PlotController plot = groupView.getSeriesAt(j);
                if (plot.getPrimaryYController() != null)
                    labelLayout.placeLabel(plot.getPrimaryYController());

                if (plot.getSecondaryYController() != null)
                    labelLayout.placeLabel(plot.getSecondaryYController());
            }
        }
    }

    /**
     * Measure the label line size in pixels.
     * 
     * @param series
     *            (AxisView)
     */
    private int measureLabel(AxisView series) {
        // The canvas of the axis' view measures the tick label font, so the result follows the
        // same font metrics used for drawing.
        final ChartRenderer<?> renderer = series.getView().getCanvas();
        // The line height of the tick label font, in pixels.
        final int lenth = renderer.getTextHeight(null, series.getGridView().getFontStyle(), false);
        return lenth;
    }

    /**
     * Fit the legend view inside a centered square.
     * 
     * @param rect
     *            (AxisGroupView)
     */
    private static void makeSquare(AxisGroupView rect) {
        // The legend view shrinks to a square of side equal to its shorter dimension, centred in
        // the old bounds: 300 x 200 at (0,0) becomes 200 x 200 at (50,0).
        final ChartSeriesController legendView = rect.getLegendControl();
        final int width = legendView.width;
        final int height = legendView.height;
        final int height_ = Math.min(width, height);
        final int delta = (width - height_) / 2;
        final int delta2 = (height - height_) / 2;

        legendView.setBoundsInt(legendView.x + delta, legendView.y + delta2, height_, height_);
    }

    /**
     * @param rect1
     *            (AxisGroupView)
     * @param rect2
     *            (AxisGroupView)
     */
    private void arrangePair(AxisGroupView rect1, AxisGroupView rect2) {
        // The first group's axes set the layout; a second group passed in is fitted to the same
        // axis start and length.
        final AxisGroupBuilder seriesGroup = rect1.getSeriesGroup();
        boolean fitSecond = false;
        final AxisView xAxis = seriesGroup.findSeriesByType((byte)0);
        final AxisView yAxis = rect1.getSeriesGroup().findSeriesByType((byte)1);
        // topFirst holds when the x axis has type 0; the label grid checked below is then x's,
        // otherwise y's.
        final boolean topFirst = xAxis.getAxisType() == 0;
        final TickLabelsView gridView = topFirst ? xAxis.getGridView() : yAxis.getGridView();
        gridView.flipped = false;
        // Flipping and minimum spacing are cleared before measuring, so labels are sized in their
        // unflipped default state.
        gridView.minSpacing = 0;

        // The other axis' length and the legend's x are captured before arrangePairSide moves
        // anything, so they can be restored when labels leave no room.
        final int l_h = topFirst ? getAxisLength(yAxis) : getAxisLength(xAxis);
        final int l_v = ((AxisGroupView)xAxis.parent.parent).getLegendControl().x;
        TickLabelsView gridView2 = null;
        final int m_h;
        final int m_v;
        final AxisView xAxis2;
        final AxisView yAxis2;
        if (rect2 != null) {
            xAxis2 = rect2.getSeriesGroup().findSeriesByType((byte)0);
            yAxis2 = rect2.getSeriesGroup().findSeriesByType((byte)1);
            gridView2 = xAxis2.getAxisType() == 0 ? xAxis2.getGridView() : yAxis2.getGridView();
            gridView2.flipped = false;
            gridView2.minSpacing = 0;
            m_h = getAxisLength(yAxis2);
            m_v = ((AxisGroupView)xAxis2.parent.parent).getLegendControl().x;
        } else {
            m_h = 0;
            m_v = 0;
            xAxis2 = null;
            yAxis2 = null;
        }

        // The horizontal pass lays out the x axis against the y labels, then the vertical pass
        // does the reverse with the roles swapped.
        arrangePairSide(rect1, rect2, true);
        arrangePairSide(rect1, rect2, false);

        if (topFirst) {
            // If the plot is no taller than the x label band, rotated labels get a wider minimum
            // spacing and unrotated labels are flipped instead. The value axis then gets its
            // original height back and the vertical pass runs again.
            if (rect1.getLegendControl().height <= gridView.getBoundsHeight()) {
                final boolean vchart = gridView2 != null && rect2.getLegendControl().height <= gridView2.getBoundsHeight();

                if (gridView.rotation > 0) {
                    // The spacing averages offset, the length just stored by setBarBounds, with
                    // the label band height, and the second group takes the same value when its
                    // plot is also too short.
                    final int spacing1 = gridView.minSpacing = (offset + gridView.getBoundsHeight()) / 2;
                    if (vchart)
                        gridView2.minSpacing = spacing1;
                } else {
                    gridView.flipped = true;
                    if (vchart)
                        gridView2.flipped = true;
                }
                setBarBounds(yAxis, ((AxisGroupView)yAxis.parent.parent).getLegendControl().y, l_h);
                if (vchart)
                    setBarBounds(yAxis2, ((AxisGroupView)yAxis2.parent.parent).getLegendControl().y, m_h);
                arrangePairSide(rect1, rect2, false);
                return;
            }
        } else if (rect1.getLegendControl().width <= gridView.getBoundsWidth()) {
            // In the other orientation the same check uses widths: a plot no wider than the label
            // band gets the averaged spacing, the x axis is restored to its captured position and
            // length, and the horizontal pass is redone.
            final int spacing1 = gridView.minSpacing = (offset + gridView.getBoundsWidth()) / 2;
            if (gridView2 != null && rect2.getLegendControl().width <= gridView2.getBoundsWidth())
                fitSecond = true;
            if (fitSecond)
                gridView2.minSpacing = spacing1;

            setBarBounds(xAxis, l_v, l_h);
            if (fitSecond)
                setBarBounds(xAxis2, m_v, m_h);
            arrangePairSide(rect1, rect2, true);
        }
    }

    /**
     * @param rect
     *            (AxisGroupView)
     */
    private static boolean isBarLike(AxisGroupView rect) {
        // Only the group's first series decides; chart kinds 0, 1, 2, 3, 5, 6, 7 and 11 count as
        // bar-like and all others do not.
        switch (rect.getSeriesAt(0).getChartKind()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 11:
                return true;
            default:
                return false;
        }
    }

    /**
     * @param rect1
     *            (AxisGroupView)
     * @param rect2
     *            (AxisGroupView)
     * @param leftFirst
     *            (boolean)
     */
    private void arrangePairSide(AxisGroupView rect1, AxisGroupView rect2, boolean leftFirst) {
        // With leftFirst true the method fits the x axis against the y labels; with false the two
        // roles swap, so the same steps size the vertical dimension.
        final AxisView xAxis, yAxis;
        if (leftFirst) {
            xAxis = rect1.getSeriesGroup().findSeriesByType((byte)0);
            yAxis = rect1.getSeriesGroup().findSeriesByType((byte)1);
        } else {
            xAxis = rect1.getSeriesGroup().findSeriesByType((byte)1);
            yAxis = rect1.getSeriesGroup().findSeriesByType((byte)0);
        }

        if (xAxis == null || yAxis == null) {
            return;
        }

        // Four parents up from the axis is the plot area controller, whose overlay may need room
        // on the left.
        final DataTableView firstGroupList2 = ((PlotAreaController)xAxis.parent.parent.parent.parent).getOverlay();
        xAxis.getGridView().computeAbsoluteOrigin();
        yAxis.getGridView().computeAbsoluteOrigin();

        // The label gap is 4 units converted by toPixels and is added to the widest label and one
        // line of text.
        final int m_space = toPixels(4.0); // Allocate a small amount of space between the axis and the labels.
        final int l_h = getAxisLength(xAxis);
        int yMaxLabelSize;
        // Label space is reserved only when the axis has slot 1 enabled and automatic scaling;
        // otherwise the labels take no room from the axis.
        if (yAxis.isSlotEnabled(1) && yAxis.getGridView().isAutoScale()) {
            yMaxLabelSize = getLabelSize(yAxis, leftFirst) + measureLabel(yAxis) + m_space;
            // On the horizontal pass with a deep plot and an overlay, the reserve is at least the
            // overlay axis node's width.
            if (firstGroupList2 != null && ((PlotAreaController)xAxis.parent.parent.parent.parent).getDepth()) {
                yMaxLabelSize = Math.max(yMaxLabelSize, leftFirst ? firstGroupList2.axisNode().width : yMaxLabelSize);
            }
        } else {
            yMaxLabelSize = 0;
        }
        final double xRange = xAxis.getRange();
        // The overlap is the part of the range that lies before the crossing point, where the
        // labels can sit inside the plot.
        final double overlap = getOverlapRatio(xAxis, yAxis);

        final int HSize = l_h - yMaxLabelSize;
        // The axis is stretched so that the part before the crossing absorbs the labels: length
        // 400 and labels 50 give 350, and with range 10 and overlap 2 this is 437.5, capped at
        // 400; with no overlap it stays 350.
        int xmax_inv = Math.min(l_h, (int)(HSize * (xRange / (xRange - overlap))));
        // When the length is capped at the full size on the horizontal pass, the overlay axis
        // width is taken off it.
        if (xmax_inv == l_h && leftFirst && firstGroupList2 != null
                && ((PlotAreaController)xAxis.parent.parent.parent.parent).getDepth()) {
            xmax_inv -= firstGroupList2.axisNode().width;
        }

        double xRange2 = 0.0;
        AxisView xAxis2 = null;
        AxisView yAxis2 = null;
        double overlap2 = 0.0;
        int yMinLabelSize = 0;
        if (rect2 != null) {
            if (leftFirst) {
                xAxis2 = rect2.getSeriesGroup().findSeriesByType((byte)0);
                yAxis2 = rect2.getSeriesGroup().findSeriesByType((byte)1);
            } else {
                xAxis2 = rect2.getSeriesGroup().findSeriesByType((byte)1);
                yAxis2 = rect2.getSeriesGroup().findSeriesByType((byte)0);
            }
            if (xAxis2 != null && yAxis2 != null) {
                xAxis2.getGridView().computeAbsoluteOrigin();
                yAxis2.getGridView().computeAbsoluteOrigin();
                if (yAxis2.isSlotEnabled(1) && yAxis2.getGridView().isAutoScale()) {
                    yMinLabelSize = getLabelSize(yAxis2, leftFirst) + measureLabel(yAxis2) + m_space;
                } else {
                    yMinLabelSize = 0;
                }
                xRange2 = xAxis2.getRange();
                overlap2 = getOverlapRatio(xAxis2, yAxis2);
                final double bothRanges = xRange * xRange2;
                // With a second group the length is the smallest of the first's result, the
                // second's own stretched length, and a combined stretch that accounts for both
                // groups' labels and overlaps.
                xmax_inv = Math.min(xmax_inv,
                        Math.min((int)((l_h - yMinLabelSize) * (xRange2 / (xRange2 - overlap2))),
                        (int)((HSize - yMinLabelSize) * (bothRanges / (bothRanges - xRange * overlap2 - xRange2 * overlap)))));
            }
        }

        final boolean hasOverlay = firstGroupList2 != null;

        // maxWidth is the group's width on the horizontal pass and its height on the vertical
        // pass.
        final int maxWidth = leftFirst ? ((AxisGroupView)xAxis.parent.parent).width : ((AxisGroupView)xAxis.parent.parent).height;

        int half_pos;
        int half_neg;
        int xStart;
        if (xAxis != null && yAxis != null) {
            xAxis.getGridView().computeAbsoluteOrigin();

            // The overhang is how far the labels reach past the stretched region before the
            // crossing: labels 50, overlap 2, range 10 and length 400 give 50 - 80 = -30, so the
            // axis start stays at 0.
            final int overhang = (int)(yMaxLabelSize - overlap / xRange * xmax_inv);
            // Half of the first and last label extents are reserved at the ends only where
            // hasLabelSpace reports room is needed.
            if (hasLabelSpace(xAxis)) {
                half_pos = getLabelExtent(xAxis, leftFirst, true) / 2;
                half_neg = getLabelExtent(xAxis, leftFirst, false) / 2;
            } else {
                half_pos = 0;
                half_neg = 0;
            }
            // The overhang moves the start only when the labels are on the side being laid out, as
            // isVisible reports for the horizontal pass and does not report for the vertical one.
            if (yAxis.isSlotEnabled(1) && yAxis.getGridView().isAutoScale()
                    && (leftFirst && ChartGeometryUtil.isVisible(yAxis, xAxis) || !leftFirst
                            && !ChartGeometryUtil.isVisible(yAxis, xAxis))) {
                xStart = Math.max(0, overhang);
            } else {
                xStart = 0;
            }
        } else {
            xStart = 0;
            half_pos = 0;
            half_neg = 0;
        }
        if (xAxis2 != null && yAxis2 != null) {
            xAxis2.getGridView().computeAbsoluteOrigin();

            final int overhang2 = (int)(yMinLabelSize - overlap2 / xRange2 * xmax_inv);
            if (hasLabelSpace(xAxis2)) {
                half_pos = Math.max(half_pos, getLabelExtent(xAxis2, leftFirst, true) / 2);
                half_neg = Math.max(half_neg, getLabelExtent(xAxis2, leftFirst, false) / 2);
            }
            if (yAxis2.isSlotEnabled(1) && yAxis2.getGridView().isAutoScale()
                    && (leftFirst && ChartGeometryUtil.isVisible(yAxis2, xAxis2) || !leftFirst
                            && !ChartGeometryUtil.isVisible(yAxis2, xAxis2))) {
                // The second group can only push the start further, never pull it back.
                xStart = Math.max(xStart, overhang2);
            }
        }

        // mid is the room left after the axis and its start, which can take the trailing half
        // label without shortening the axis.
        final int mid = maxWidth - (xmax_inv + xStart);
        // A leading half label already covered by the start offset needs no extra space.
        if (half_pos < xStart)
            half_pos = 0;
        // The axis is shortened by the leading half label, and by the trailing half label unless
        // it fits in the leftover room or this is a vertical pass with an overlay.
        final int length = xmax_inv - ((half_neg < mid || hasOverlay && !leftFirst ? 0 : half_neg) + half_pos);
        if (xAxis != null && xAxis.isSlotEnabled(1) && xAxis.getGridView().isAutoScale())
            xStart = Math.max(xStart, half_pos);
        // On the horizontal pass with an overlay and no other start offset, the axis starts after
        // the overlay's axis node.
        if (leftFirst && hasOverlay && xStart == 0) {
            xStart = ((PlotAreaController)xAxis.parent.parent.parent.parent).getOverlay().axisNode().width;
        }

        // Both groups get the same start and length so that their plots line up.
        setBarBounds(xAxis, xStart, length);

        if (xAxis2 != null && yAxis2 != null) {
            setBarBounds(xAxis2, xStart, length);
        }
    }

    /**
     * @param axis
     *            (AxisView)
     * @param origin
     *            (int)
     * @param length
     *            (int)
     */
    private void setBarBounds(AxisView axis, int origin, int length) {
        // The length goes to the owning group's legend view: orientation 0 sets its x and width,
        // other orientations set its y and height, with a minimum of 5 pixels. Axes whose type is
        // not 0 also store the length in offset, which later label spacing reads.
        final ChartSeriesController legendView = ((AxisGroupView)axis.parent.parent).getLegendControl();
        if (axis.getOrientation() == 0) {
            if (axis.getAxisType() != 0)
                offset = length;
            legendView.setBoundsInt(origin, legendView.y, Math.max(length, 5), legendView.height);
        } else {
            if (axis.getAxisType() != 0)
                offset = length;
            legendView.setBoundsInt(legendView.x, origin, legendView.width, Math.max(length, 5));
        }
    }

    /**
     * @param series
     *            (ChartGroup2)
     */
    private static boolean hasVisibleLabels(ChartGroup2 series) {
        // A group counts as having labels when it has visible series or is a line group;
        // arrangeLegend places label controllers only for such groups.
        return series.isVisibleSeries() || series.isLineGroup();
    }

    /**
     * 
     * @param series
     *            (AxisView)
     */
    private boolean hasLabelSpace(AxisView series) {
        // Room for half labels at the ends is needed for an automatically scaled axis with slot 1
        // enabled that is not displayed and whose labels are unrotated, and for any axis using a
        // date number format.
        if (series.isSlotEnabled(1) && series.getGridView().isAutoScale() && !series.isDisplayed()) {
            final TickLabelsView gridView = series.getGridView();
            boolean rotated = gridView.rotation == 45 || gridView.rotation == 90;
            if (!rotated)
                return true;
        }
        if (hasDateFormat(series)) {
            return true;
        }

        return false;
    }

    /** True when the axis' number format (its BIFF IFmt record) is a date format. */
    private static boolean hasDateFormat(AxisView series) {
        final IFMTRec format = ((ChartGroup)series.data).layout;
        // The format index is checked against the style list size before lookup, so an index past
        // its end reads as no date format.
        if (format == null || series.getView().getStyle().size() <= format.numberFormat) {
            return false;
        }
        final NamedData data = (NamedData)series.getView().getStyle().get(format.numberFormat);
        return data != null && data.data != null && series.getView().getAttributes().isDateFormat(data.data);
    }

    /**
     * @param series
     *            (AxisView)
     */
    private static int getLabelExtent(AxisView series, boolean vert, boolean max) {
        final TickLabelsView gridView = series.getGridView();
        // An axis without labels has no extent. On the horizontal case it uses the width of the
        // last label when isMajorVisible equals max and the first label otherwise; on the vertical
        // case it uses the whole label band height.
        if (gridView.labels.size() == 0)
            return 0;
        if (vert) {
            final int index = !(series.isMajorVisible() ^ max) ? gridView.labels.size() - 1 : 0;
            final int a_h = gridView.labelBounds[index].width;
            return a_h;
        }
        final int a_v = gridView.getBoundsHeight();
        return a_v;
    }

    /**
     * @param series
     *            (AxisView)
     */
    private static int getLabelSize(AxisView series, boolean vert) {
        // The horizontal case uses the widest label; the other case scans labelBounds for the
        // tallest label, giving 0 when there are none.
        final TickLabelsView gridView = series.getGridView();
        if (vert) {
            return gridView.getMaxLabelWidth();
        }
        int yMaxLabelSize = 0;
        for (int k = 0, len = gridView.labels.size(); k < len; k++)
            if (gridView.labelBounds[k].height > yMaxLabelSize)
                yMaxLabelSize = gridView.labelBounds[k].height;

        return yMaxLabelSize;
    }

    /**
     * @param series
     *            (AxisView)
     */
    private static int getAxisLength(AxisView series) {
        // The axis length is the owning legend view's width for orientation 0 and its height
        // otherwise; a null axis counts as length 0.
        if (series != null) {
            final ViewNode legendView = ((AxisGroupView)series.parent.parent).getLegendControl();
            if (series.getOrientation() == 0)
                return legendView.width;

            return legendView.height;
        }
        return 0;
    }

    /**
     * @param series
     *            (AxisView)
     * @param leftSide
     *            (boolean)
     * @param pixelSize
     *            (int)
     */
    static void applyLabelSpacing(AxisView series, boolean leftSide, int pixelSize) {
        if (series == null)
            return;
        final ChartRenderer<?> renderer = series.getView().getCanvas();
        // y is the pixel size of one tick slot; when it stays 0 the ticks are left unchanged.
        int y = 0;
        if (leftSide) {
            // Along the horizontal direction only automatic or data-less axes are adjusted: with
            // axis data the slot is the widest label, without data only 90-degree labels use the
            // step width.
            if (!series.hasAxisData() || series.isAutoMajorUnit()) {
                final TickLabelsView gridView = series.getGridView();
                if (series.hasAxisData())
                    y = gridView.getMaxLabelWidth();
                else if (gridView.rotation == 90)
                    y = (int) Math.round(gridView.getStepWidth());
                if (y > 0) {
                    if (series.hasAxisData()) {
                        // If using axis data, pad by about 7 digits.
                        final int c = renderer.getTextWidth(gridView.getFontStyle(), "0");
                        final int charWidth = renderer.getTextWidth(gridView.getFontStyle(), String.valueOf(series.minorUnit));
                        // The slot width is rounded to a whole multiple of the minorUnit string
                        // width that is close to seven "0" characters.
                        y = charWidth * (int)Math.round(c * 7.0 / charWidth);
                    }
                    // For example 400 pixels / 42 gives 9 ticks; a slot wider than the axis still
                    // yields one tick.
                    int chunks = pixelSize / y;
                    if (chunks == 0)
                        chunks = 1;

                    series.layout.adjustTicks(chunks);
                }
            }
        } else if (series.hasAxisData() && series.isAutoMajorUnit()) {
            // Vertically the tick count is the axis length divided by one text line, e.g. 300 / 15
            // = 20, and only for automatic units on axes with data.
            final double lSize = renderer.measureTextHeight(null, series.getGridView().getFontStyle(), true, false);
            if (lSize > 0.0) {
                final int chunks = (int)Math.round(pixelSize / lSize);
                series.layout.adjustTicks(chunks);
            }
        }
        // The grid is recomputed in every case so it picks up any tick change made above.
        series.getGridView().computeAbsoluteOrigin();
    }

    /**
     * @param series
     *            (AxisView)
     * @param range
     *            (AxisView)
     */
    private static double getOverlapRatio(AxisView series, AxisView range) {
        // An overlap exists only when the peer axis' labels have label type 3; it is the distance
        // from the minimum to the crossing point, clamped into the range, e.g. min 0, max 10 and
        // crossing 12 give 10, and read-only axes give 0.
        if (range.getGridView().labelType == 3) {
            double cross = series.getCrossAt();
            if (cross < series.min)
                cross = series.min;
            else if (cross > series.max)
                cross = series.max;
            if (series.isReadOnly())
                return 0.0;
            return Math.abs(cross - series.min);
        }
        return 0.0;
    }

    /**
     * @param series
     *            (AxisView)
     * @param max
     *            (boolean)
     */
    private static double getScaledValue(AxisView series, boolean max) {
        // A missing axis, such as an absent depth axis, gives a fixed large negative or positive
        // value for the minimum or maximum end.
        if (series == null) {
            if (max)
                return 9999.0;
            return -9999.0;
        }
        // The maximum is chosen when max and isMajorVisible differ, so isMajorVisible swaps the
        // two ends.
        double cross = max ^ series.isMajorVisible() ? series.max : series.min;
        return series.isDataFlagged() ? Math.pow(10.0, cross) : cross;
    }

    /**
     * Configure 3d view.
     * 
     * @param res
     *            (ChartController)
     * @param m_fCharsWidth
     *            the characters width.
     */
    private void configure3D(ChartController res, double m_fCharsWidth) {

        // The cube is always configured from the first group's axes and projector.
        final AxisGroupView firstGroup = (AxisGroupView)res.getPlot().getGroupList().getChild(0);
        final Offsets3D offsets = new Offsets3D();
        final AxisView yAxis = firstGroup.getSeriesGroup().findSeriesByType((byte)1);
        final AxisView xAxis = firstGroup.getSeriesGroup().findSeriesByType((byte)0);
        final AxisView zAxis = firstGroup.getSeriesGroup().getSeries((byte)2);
        final DataTableView overRy = res.getPlot().getOverlay();
        // An overlay reserves half its axis node width on the left and its full height at the top.
        if (overRy != null) {
            offsets.left = overRy.axisNode().width / 2;
            offsets.top = overRy.height;
        }

        // Axes present at positions 0, 1 and 4 add their extra space plus their own width or
        // height to the left, top and right label margins.
        if (hasAxisOn(res, (byte)0)) {
            offsets.leftLabel = getLeftExtra(res) + getAxisView(res, (byte)0).width;
        }
        if (hasAxisOn(res, (byte)1)) {
            offsets.topLabel = getTopExtra(res) + getAxisView(res, (byte)1).height;
        }
        if (hasAxisOn(res, (byte)4)) {
            offsets.rightLabel = getRightExtra(res) + getAxisView(res, (byte)4).width;
        }

        // Automatically scaled labels reserve their extent plus one text line: y labels on the
        // right, x labels at the bottom, depth labels in the bottom label margin.
        if (yAxis.getGridView().isAutoScale()) {
            offsets.right = getLabelExtent(yAxis, true, false) + measureLabel(yAxis);
        }
        if (xAxis.getGridView().isAutoScale()) {
            int yMaxLabelSize = getLabelExtent(xAxis, false, false);
            if (overRy != null) {
                // With an overlay the x labels reserve bottom space only when the projector is not
                // on its upper face, when the group is reversed and bounded with an x axis of type
                // 1, or when the x axis is series-bound.
                if (!firstGroup.coordinates.projector.isUpperFace() || firstGroup.isReversedAndBounded()
                        && xAxis.getAxisType() == 1 || xAxis.isSeriesBound()) {
                    offsets.bottom = yMaxLabelSize + measureLabel(xAxis);
                }
            } else
                offsets.bottom = yMaxLabelSize + measureLabel(xAxis);
        }
        if (zAxis != null && zAxis.getGridView().isAutoScale()) {
            offsets.bottomLabel = getLabelExtent(zAxis, true, false) + measureLabel(zAxis);
        }
        // The caller's extra shift for left-overflowing labels is added to the left margin and
        // truncated to whole pixels.
        offsets.left = (int)(offsets.left + m_fCharsWidth);
        final Transform3D transform = firstGroup.coordinates.projector.transform;
        int azimuth = transform.rotation.angle;
        // Without perspective the rotation is folded: angles from 91 to 179 become 180 - a, e.g.
        // 120 gives 60, and angles from 180 to 269 become 540 - a, e.g. 200 gives 340.
        if (!transform.rotation.isPerspective()) {
            if (90 < azimuth && azimuth < 180) {
                azimuth = 180 - azimuth;
            } else if (180 <= azimuth && azimuth < 270) {
                azimuth = 540 - azimuth;
            }
        }

        // The angle is converted from degrees to radians; the branch above 180 degrees gives the
        // same result as the direct conversion. Angles outside 0 to 360 leave the previous azimuth
        // unchanged.
        if (azimuth >= 0 && azimuth <= 180)
            transform.azimuth = azimuth * 0.017453292519943295;
        else if (azimuth > 180 && azimuth <= 360)
            transform.azimuth = (azimuth - 180) * 0.017453292519943295 + Math.PI;

        final short elevation = transform.rotation.tilt;
        // The elevation is converted to radians with its sign flipped, e.g. 30 gives about -0.524
        // and -30 gives about +0.524.
        if (elevation >= 0 && elevation <= 90)
            transform.elevation = -0.017453292519943295 * elevation;
        else if (elevation < 0 && elevation >= -90)
            transform.elevation = 0.017453292519943295 * -elevation;

        if (transform.rotation.isPerspective()) {
            final short perspective = transform.rotation.perspective;
            // Perspective zoom is 1.5 + 148.5 divided by the truncated 0.7 x perspective: 0 is
            // treated as 1, giving 150, and 30 gives 1.5 + 148.5 / 21, about 8.57. Without
            // perspective the zoom is fixed at 150.
            transform.zoom = 1.5 + 148.5 / (perspective == 0 ? 1 : (int)(perspective * 0.7));
        } else {
            transform.zoom = 150.0;
        }

        if (transform.matrix == null) {
            transform.matrix = new Matrix4();
        }

        int axesOrder;

        // Octants 11 and 12 map to projection 2, 13 and 14 to 3, 15 and 16 to 4, and all others to
        // 1; the orthographic matrix below turns the projection into a quarter-turn angle.
        switch (Octant.getOctant(transform.rotation.angle, transform.rotation.isPerspective())) {
            case 11:
            case 12:
                axesOrder = 2;
                break;
            case 13:
            case 14:
                axesOrder = 3;
                break;
            case 15:
            case 16:
                axesOrder = 4;
                break;
            default:
                axesOrder = 1;
                break;
        }

        transform.projection = (byte)axesOrder;

        transform.octant = Octant.getOctant(transform.rotation.angle, transform.rotation.isPerspective());
        final Projector3D projector3D = firstGroup.coordinates.projector;
        final Rectangle clip = res.getPlot().getBounds();
        int left = offsets.left;
        // When the projector is on its right side, the cube moves right by the right margin, plus
        // any amount by which the left label margin exceeds the left margin.
        if (projector3D.isRightSide()) {
            left += offsets.right;

            if (offsets.left < offsets.leftLabel) {
                left += offsets.leftLabel - offsets.left;
            }
        }

        // The margins come off the plot bounds, with at least 10 pixels kept in each direction so
        // the cube never collapses.
        final int width = Math.max(10, clip.width - offsets.left - offsets.leftLabel - offsets.right - offsets.rightLabel - offsets.bottomLabel);
        final int height = Math.max(10, clip.height - offsets.top - offsets.topLabel - offsets.bottom);
        projector3D.origin = new com.tf.awt.geom.Point2D.Double(width / 2 + left, height / 2 + 0);
        projector3D.cube.bounds.setBounds(left, 0, width, height);

        // adjust cube size
        final CubeDimension cube = projector3D.cube;
        final AxisGroupView grp = cube.chart;
        final AxisView categoryAxis = grp.getAxisView((byte)0);
        // depthPercent is a fraction, e.g. a stored 100 gives 1.0.
        final double depthPercent = ((ChartPlot)cube.chart.data).getGroup(0).format.depthPercent / 100.0F;
        // The category count drops one when the category axis is hidden.
        final int categoryCount = categoryAxis.isDisplayed() ? grp.measureStack(false) : grp.measureStack(false) - 1;
        final int seriesCount = grp.measureStack(true);
        final AxisGroupView chart = cube.chart;
        double depthFactor;
        // Reversed groups of chart type 10 take their depth from the series count: 4 series, 8
        // categories and depth 1.0 give 3 / 8 = 0.375.
        if (chart.isReversed() && ((ChartPlot)chart.data).getChartTypeCode() == 10) {
            depthFactor = (seriesCount - 1.0) / categoryCount * depthPercent;
        } else {
            final double gapWidth = ((ChartPlot)cube.chart.data).getGroup(0).format.gapPercent / 100.0F;
            final double depthWithoutInset = cube.chart.getSeriesAt(0).getAxisController().renderData.getScaleX();
            // Groups that are neither bar nor stacked scale depth by the renderer's scale and the
            // gap, e.g. 0.1 x 1.0 x 1.5 = 0.15; bar or stacked groups use one category's share; a
            // depth axis multiplies by the series count.
            if (!((ChartPlot)grp.data).getGroup(0).isBarGroup() && !((ChartPlot)grp.data).getGroup(0).isStacked()) {
                depthFactor = depthWithoutInset * depthPercent * (1.0 + gapWidth);
            } else {
                depthFactor = 1.0 / categoryCount * depthPercent;
            }
            if (cube.chart.getAxisView((byte)2) != null) {
                depthFactor *= (double)seriesCount;
            }
        }

        // The height factor is the larger of a golden-ratio based value and the bounds' aspect
        // ratio: depth 0.5 and depthPercent 1.0 give 0.75 x 0.618, about 0.464, while 400 x 200
        // bounds give 0.5, so 0.5 is used.
        final double heightFactor = Math.max((1.0 + depthFactor) / 2.0 * 0.618F / depthPercent,
                (double)cube.bounds.height / cube.bounds.width);
        cube.size.setSize(1.0, heightFactor, depthFactor);

        // update matrix
        final Projector3D projector2 = firstGroup.coordinates.projector;
        final Transform3D transform2 = projector2.transform;
        final CubeDimension cube2 = projector2.cube;
        final double viewSize;
        // Orthographic views scale to the larger side of the bounds and perspective views to the
        // smaller one.
        if (!projector2.transform.rotation.isPerspective())
            viewSize = Math.max(cube2.bounds.width, cube2.bounds.height);
        else
            viewSize = Math.min(cube2.bounds.width, cube2.bounds.height);

        final double cubeDiagonal = Math.sqrt(cube2.getWidth() * cube2.getWidth() + cube2.getHeight() * cube2.getHeight()
                + cube2.getDepth() * cube2.getDepth());
        // The zoom factor scales the zoom so the cube's diagonal spans the view size.
        final double scale = viewSize / cubeDiagonal;
        transform2.zoomFactor = transform2.zoom * scale;

        final Transform3D transform3 = projector2.transform;
        // The perspective matrix rotates by the azimuth and elevation and stores the negative zoom
        // in its last entry.
        if (transform3.rotation.isPerspective()) {
            final double cosA = Math.cos(transform3.azimuth);
            final double sinA = Math.sin(transform3.azimuth);
            final double cosE = Math.cos(transform3.elevation);
            final double sinE = Math.sin(transform3.elevation);

            transform3.matrix.v0 = cosA;
            transform3.matrix.v1 = sinA * sinE;
            transform3.matrix.v2 = sinA * cosE;
            transform3.matrix.v3 = 0.0;

            transform3.matrix.v4 = cosE;
            transform3.matrix.v5 = -sinE;
            transform3.matrix.v6 = -sinA;
            transform3.matrix.v7 = sinE * cosA;
            transform3.matrix.v8 = cosA * cosE;
            transform3.matrix.v9 = -transform3.zoom;

        } else {
            // The orthographic matrix uses a quarter-turn angle from the projection code, a skew
            // equal to the azimuth's distance from that octant's boundary angle, and the elevation
            // as a shear factor on the second entries.
            double theta;
            switch (transform3.projection) {
                case 2:
                    theta = Math.PI / 2.0;
                    break;
                case 3:
                    theta = Math.PI;
                    break;
                case 4:
                    theta = 4.71238898038469;
                    break;
                default:
                    theta = 0.0;
                    break;
            }
            final double cosTheta = Math.cos(theta);
            final double sinTheta = Math.sin(theta);

            final double azimuth2 = transform3.azimuth;
            double skew;
            switch (transform3.octant) {
                case 10:
                    skew = -azimuth2;
                    break;
                case 11:
                    skew = (Math.PI / 2.0 - azimuth2) * 1.0;
                    break;
                case 12:
                    skew = -(azimuth2 - Math.PI / 2.0) * 1.0;
                    break;
                case 13:
                    skew = Math.PI - azimuth2;
                    break;
                case 14:
                    skew = -(azimuth2 - Math.PI);
                    break;
                case 15:
                    skew = (4.71238898038469 - azimuth2) * 1.0;
                    break;
                case 16:
                    skew = -(azimuth2 - 4.71238898038469) * 1.0;
                    break;
                case 17:
                    skew = 6.283185307179586 - azimuth2;
                    break;
                default:
                    skew = 0.0;
                    break;
            }
            final double elevation2 = transform3.elevation;

            transform3.matrix.v0 = cosTheta + skew * sinTheta;
            transform3.matrix.v1 = elevation2 * sinTheta;
            transform3.matrix.v2 = sinTheta;
            transform3.matrix.v3 = 0.0;
            transform3.matrix.v4 = 1.0;
            transform3.matrix.v5 = 0.0;
            transform3.matrix.v6 = -sinTheta + skew * cosTheta;
            transform3.matrix.v7 = elevation2 * cosTheta;
            transform3.matrix.v8 = cosTheta;
            transform3.matrix.v9 = -transform3.zoom;
        }

        // update cube vertices by screen
        final CubeDimension cube_ = projector2.cube;
        final CellBounds[] vertices = new CellBounds[8];
        // The eight vertices cover every sign combination of the cube: the second flag is false
        // for the first four and true for the last four.
        vertices[0] = cube_.withSigns(false, false, true);
        vertices[1] = cube_.withSigns(true, false, true);
        vertices[2] = cube_.withSigns(true, false, false);
        vertices[3] = cube_.withSigns(false, false, false);
        vertices[4] = cube_.withSigns(false, true, true);
        vertices[5] = cube_.withSigns(true, true, true);
        vertices[6] = cube_.withSigns(true, true, false);
        vertices[7] = cube_.withSigns(false, true, false);
        projector2.vertices = vertices;

        // The extent starts from opposite large bounds, so the first projected corner sets all
        // four limits.
        double xmin = 1.0E30F;
        double ymin = 1.0E30F;
        double xmax = -1.0E30F;
        double ymax = -1.0E30F;
        // Scale and shift start at identity before the corners are projected, because this method
        // runs again on every retry of the 3D layout loop.
        projector2.scaleX = 1.0;
        projector2.scaleY = 1.0;
        projector2.shift = new com.tf.awt.geom.Point2D.Double(0.0, 0.0);

        for (int i = 0; i < projector2.vertices.length; i++) {
            final com.tf.awt.geom.Point2D.Double screen = projector2.toPerspective(projector2.applyMatrix(projector2.vertices[i]));
            final double sx = screen.x;
            final double sy = screen.y;
            if (sx < xmin)
                xmin = sx;
            if (sx > xmax)
                xmax = sx;
            if (sy < ymin)
                ymin = sy;
            if (sy > ymax)
                ymax = sy;
        }

        final double width_ = xmax - xmin;
        final double height_ = ymax - ymin;
        // scale projected cube to fit rectangle
        if (projector2.transform.rotation.isPerspective()) {
            final double fitSize = Math.min((double)projector2.cube.bounds.width, (double)projector2.cube.bounds.height);
            projector2.scaleX = fitSize / width_;
            if (projector2.scaleX >= 1.7) {
                projector2.scaleX = 1.7;
            }
            projector2.scaleY = fitSize / height_;
            if (projector2.scaleY >= 1.7) {
                projector2.scaleY = 1.7;
            }
        } else {
            // Orthographic views scale uniformly to 92% of the tighter fit: 400 / 500 and 300 /
            // 300 give 0.92 x 0.8 = 0.736.
            projector2.scaleY = projector2.scaleX = 0.92 * Math.min(projector2.cube.bounds.width / width_,
                    projector2.cube.bounds.height / height_);
        }

        // shift to center of rect
        projector2.shift = new com.tf.awt.geom.Point2D.Double(projector2.scaleX * (xmin + xmax) / 2.0, projector2.scaleY * (ymin + ymax) / 2.0);
    }

    /**
     * Value at which the axis crosses its peer axis.
     * 
     * @param axis
     *            (AxisView)
     */
    private static double getCrossValue(AxisView axis) {
        // An axis that is its own peer crosses at its stored value. Otherwise the crossing is the
        // peer's maximum for read-only axes, the peer's minimum raised to at least 0 for category
        // axes (e.g. -5 gives 0, 3 stays 3), or a value from the peer's group chosen by its data
        // state.
        final AxisView peer = AxisView.pickPeer(axis);
        if (axis == peer) {
            final double cross = axis.getCrossAt();
            if (axis.isDataFlagged()) {
                return Math.pow(10.0, cross);
            }
            return cross;
        }
        double crt;
        if (axis.isReadOnly()) {
            crt = peer.max;
        } else if (axis.isCategoryAxis()) {
            crt = Math.max(peer.min, 0.0);
        } else {
            final ChartGroup group = (ChartGroup)peer.data;
            if (peer.hasAxisData()) {
                crt = group.title.crossAt;
            } else if (peer.isSeriesBound()) {
                crt = group.dataFormat.numberFormat;
            } else {
                crt = group.chartTitle.axisType;
            }
        }
        // The peer's flag decides the exponent conversion, because the crossing value is measured
        // on the peer's scale.
        if (peer.isDataFlagged()) {
            return Math.pow(10.0, crt);
        }
        return crt;
    }

    /**
     * @param group1
     *            (AxisGroupView)
     * @param group2
     *            (AxisGroupView)
     */
    private void arrangeLegend(AxisGroupView group1, AxisGroupView group2) {
        // Only the first series of each group supplies the label data used to decide how much room
        // labels need.
        final ChartGroup2 s1 = (ChartGroup2)group1.getSeriesAt(0).data;
        final ChartGroup2 s2 = group2 != null ? (ChartGroup2)group2.getSeriesAt(0).data : null;
        final ViewNode legendView = group1.getLegendControl();
        final int width = legendView.width;
        final int height = legendView.height;
        final int width_ = width / 2;
        final int height_ = height / 2;
        // The label space limit is a quarter of the shorter side; labels are placed with half of
        // half the width or height.
        final int maxSeriesWidth = Math.min(width_, height_);
        final int lblOffset_ = toPixels(3.0);

        final AxisView xAxis = group1.getAxisView((byte)0);
        final AxisView yAxis = group1.getAxisView((byte)1);
        AxisView m_h, m_v;
        xAxis.getGridView().computeAbsoluteOrigin();
        if (group2 != null && hasVisibleLabels(s2)) {
            m_h = group2.getAxisView((byte)0);
            m_v = group2.getAxisView((byte)1);
            m_h.getGridView().computeAbsoluteOrigin();
        } else
            m_h = m_v = null;
        int m_length = 0;
        int m_width = 0;
        // When labels are visible, their depth and longest second-level extent, each plus two
        // 3-unit gaps, set the margins along each direction; a second group can only enlarge them.
        if (hasVisibleLabels(s1)) {
            final ChartLabelController vlines = group1.getSeriesAt(0).getSecondaryYController();
            labelLayout.placeLabels(vlines, true, maxSeriesWidth / 2);
            int space = lblOffset_ * 2;
            m_length = vlines.getDepth() + space;
            m_width = vlines.getMaxSecondLevel() + space;
        }
        if (group2 != null && hasVisibleLabels(s2)) {
            final ChartLabelController vlines = group2.getSeriesAt(0).getSecondaryYController();
            labelLayout.placeLabels(vlines, true, maxSeriesWidth / 2);
            int space = lblOffset_ * 2;
            m_length = Math.max(vlines.getDepth() + space, m_length);
            m_width = Math.max(vlines.getMaxSecondLevel() + space, m_width);
        }
        // Shrink-wrap, but never below half of the area.
        final int lsize = Math.max(Math.min(width - (m_length * 2), height - (m_width * 2)), Math.min(width_, height_));

        final int lx = (width - lsize) / 2;
        final int ly = (height - lsize) / 2;

        // Both axes get the same square, so the group's legend view ends up as that centred
        // square.
        setBarBounds(yAxis, ly, lsize);
        setBarBounds(xAxis, lx, lsize);

        if (m_v != null && m_h != null) {
            // The second group's axes are placed only when the second group has visible labels;
            // otherwise m_v/m_h are null.
            setBarBounds(m_v, ly, lsize);
            setBarBounds(m_h, lx, lsize);
        }
    }
}
