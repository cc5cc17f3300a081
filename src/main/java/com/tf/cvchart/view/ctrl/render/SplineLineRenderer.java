/*
 * Creates a StrokeShapeView holding the 2D point of each plotted data cell, then gives each view
 * the shape that connects it to the previous point. Unsmoothed series get straight lines; smoothed
 * series get cubic Bezier segments sampled as short lines. For smoothed rows, the views are split
 * at gaps into runs of consecutive items. Each run of two or more points goes through
 * appendSpline, which computes two control points per point in the static SplineCache and sets a
 * path on each item after the first. Because the cache and the point list are static, both are
 * used only under a lock on the class.
 */
package com.tf.cvchart.view.ctrl.render;

import com.tf.awt.geom.GeneralPath;
import com.tf.awt.geom.Line2D;
import com.tf.awt.geom.Point2D;
import java.util.ArrayList;

import com.tf.common.util.GeometryUtils;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.rec.charttype.PieChartRec;
import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.PlotController;
import com.tf.cvchart.view.ctrl.StrokeShapeView;
import com.tf.cvchart.view.ctrl.coordinates.CoordinateConverter;
import com.tf.cvchart.view.ctrl.coordinates.DataCell;
import com.tf.cvchart.view.ctrl.data.ChartSeriesData;
import com.tf.cvchart.view.ctrl.util.SplineCache;

/**
 * A renderer of line charts.
 */
public class SplineLineRenderer extends AbstractChartRenderer {

    // shared buffers reused by the spline computation
    private static final SplineCache splineCache = new SplineCache();
    /**
     * This is the shared point list for one smoothed run; it is used only inside synchronized
     * (SplineLineRenderer.class) and cleared after each run.
     */
    private static final ArrayList<Point2D> pathPoints = new ArrayList<Point2D>();

    /**
     * Constructor.
     */
    public SplineLineRenderer(HitTestNode view) {
        super(view);
    }

    /**
     * A spline algorithm for chart line connectors. Sets a smoothed path on the items
     * {@code from + 1} to {@code to} of the series {@code start}.
     */
    private void appendSpline(Point2D[] points, int start, int from, int to) {
        // The cache and its controls are static and shared by all instances, so computing and
        // reading them happens under one class-wide lock.
        synchronized (SplineLineRenderer.class) {
            SplineCache cache = SplineLineRenderer.splineCache;

            // Callers pass at least two points; the controls for points[j] to points[j + 1] are
            // controls[j][1] and controls[j + 1][0].
            cache.points = points;

            if (cache.points != null) {
                if (cache.points.length < 3) {
                    // With two points, both inner controls are the midpoint, so the curve is a
                    // straight segment; with fewer, controls is not rebuilt.
                    if (cache.points.length == 2) {
                        int[] dims = { cache.points.length, 2 };
                        cache.controls = new Point2D[dims[0]][dims[1]];
                        cache.controls[0][1] = cache.controls[1][0] = new Point2D.Double((cache.points[0].getX() + cache.points[1].getX()) / 2,
                                                                                          (cache.points[0].getY() + cache.points[1].getY()) / 2);
                    }
                } else {

                    // B is the array of the middle points
                    Point2D[] B = new Point2D[cache.points.length - 1];

                    // the distance from cache.points[i] to cache.points[i + 1]
                    double[] D = new double[cache.points.length - 1];

                    for (int i = 0; i < B.length; i++) {
                        B[i] = new Point2D.Double((cache.points[i].getX() + cache.points[i + 1].getX()) / 2, (cache.points[i].getY() +
                            cache.points[i + 1].getY()) / 2);
                    }

                    // calculates the distance from cache.points[i] to cache.points[i + 1]
                    for (int i = 0; i < D.length; i++) {
                        D[i] = cache.points[i].distance(cache.points[i + 1].getX(),
                            cache.points[i + 1].getY());
                    }

                    // C divides each pair of neighbouring middle points in the ratio of the neighbouring distances
                    Point2D[] C = new Point2D[cache.points.length - 1];

                    for (int i = 1; i < C.length; i++) {
                        double t = 0;
                        // When both distances are zero, t stays 0, so C[i] is B[i - 1] and no
                        // division by zero occurs.
                        if (D[i - 1] + D[i] > 0) {
                            t = D[i - 1] / (D[i - 1] + D[i]);
                        }

                        double x = B[i - 1].getX() + (B[i].getX() - B[i - 1].getX()) * t;
                        double y = B[i - 1].getY() + (B[i].getY() - B[i - 1].getY()) * t;
                        C[i] = new Point2D.Double(x, y);
                    }

                    // Calculates 2 ctrl points for each inner point
                    double ctrPercent = 0.8;
                    int[] dims = { cache.points.length, 2 };
                    cache.controls = new Point2D[dims[0]][dims[1]];

                    // Each inner point gets controls offset by 0.8 times the vectors from C[i] to
                    // its two neighbouring midpoints, so the tangent through the point is parallel
                    // to B[i - 1]B[i]. Example: points (0,0), (2,0), (4,0) give B = (1,0), (3,0),
                    // D = 2, 2, C[1] = (2,0), and controls (1.2,0) and (2.8,0).
                    for (int i = 1; i < cache.controls.length - 1; i++) {
                        double x = cache.points[i].getX() + ctrPercent * (B[i - 1].getX() - C[i].getX());
                        double y = cache.points[i].getY() + ctrPercent * (B[i - 1].getY() - C[i].getY());
                        cache.controls[i][0] = new Point2D.Double(x, y);

                        x = cache.points[i].getX() + ctrPercent * (B[i].getX() - C[i].getX());
                        y = cache.points[i].getY() + ctrPercent * (B[i].getY() - C[i].getY());
                        cache.controls[i][1] = new Point2D.Double(x, y);
                    }

                    // The end points take the first and last midpoints as their only controls;
                    // their other slot stays null, and the path loop never reads it.
                    cache.controls[0][1] = B[0];
                    cache.controls[cache.controls.length - 1][0] = B[B.length - 1];
                }
            }

            // i is the segment index within the run: item from + 1 gets points[0] to points[1],
            // the next item gets points[1] to points[2], and so on. The caller's runs hold
            // consecutive items, so there are to - from segments.
            int i = 0;

            for (int k = from + 1; k <= to; k++) {
                StrokeShapeView shapeView = (StrokeShapeView) view.findItem(start, k);

                cache = SplineLineRenderer.splineCache;
                GeneralPath path = GeometryUtils.createPath();

                if (cache.points != null) {

                    int startIdx = i;
                    int endIdx = i;

                    if (startIdx < 0) {
                        startIdx = 0;
                    }
                    if (endIdx > cache.points.length - 1) {
                        endIdx = cache.points.length - 1;
                    }

                    path.moveTo((float) cache.points[startIdx].getX(), (float) cache.points[startIdx].getY());

                    // If i is the last point there is no next point, and the path holds only the
                    // moveTo.
                    if (startIdx != cache.points.length - 1) {
                        // samples the cubic segment from points[j] to points[j + 1] as line segments
                        for (int j = startIdx; j <= endIdx; j++) {
                            double x1 = cache.points[j].getX();
                            double y1 = cache.points[j].getY();
                            // These are the power-basis coefficients of the cubic Bezier from P0 =
                            // points[j] through P1 = controls[j][1] and P2 = controls[j + 1][0] to
                            // P3 = points[j + 1]: P0, 3(P1 - P0), 3(P0 - 2P1 + P2) and P3 - P0 +
                            // 3P1 - 3P2.
                            double x2 = (cache.controls[j][1].getX() - cache.points[j].getX()) * 3;
                            double y2 = (cache.controls[j][1].getY() - cache.points[j].getY()) * 3;

                            double x3 = ((cache.points[j].getX() - (2 * cache.controls[j][1].getX())) + cache.controls[j + 1][0].getX()) * 3;
                            double y3 = ((cache.points[j].getY() - (2 * cache.controls[j][1].getY())) + cache.controls[j + 1][0].getY()) * 3;

                            double x4 = -cache.points[j].getX() + cache.controls[j][1].getX() * 3 - cache.controls[j + 1][0].getX() * 3 +
                                cache.points[j + 1].getX();
                            double y4 = -cache.points[j].getY() + cache.controls[j][1].getY() * 3 - 3 * cache.controls[j + 1][0].getY() +
                                cache.points[j + 1].getY();

                            // The sample count depends on the Manhattan distance between the two
                            // points: under 4 gives 5 line segments, anything else gives 25.
                            // Example: points 1 apart in x and 2 in y give 3, so 5 segments.
                            int segs = (int) (Math.abs(cache.points[j].getX() - cache.points[j + 1].getX()) +
                                Math.abs(cache.points[j].getY() - cache.points[j + 1].getY()));
                            segs = segs < 4 ? 5 : 25;

                            for (int u = 1; u <= segs; u++) {
                                double uf = u / (double) segs;
                                // This is a Horner evaluation of the cubic at uf, and u = segs
                                // lands on points[j + 1].
                                path.lineTo((float) (x1 + uf * (x2 + uf * (x3 + uf * x4))), (float) (y1 + uf * (y2 + uf * (y3 + uf * y4))));
                            }
                        }
                    }
                }

                shapeView.setShape(path);
                i++;
            }
        }
    }

    /**
     * Copies the references into an array, so clearing the list afterwards does not empty the
     * array that appendSpline receives.
     */
    private static Point2D[] toPointArray(ArrayList<Point2D> pointList) {
        int n = pointList.size();
        Point2D[] pointArray = new Point2D[n];

        for (int i = 0; i < n; i++) {
            pointArray[i] = pointList.get(i);
        }

        return pointArray;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void prepareLayout() {
        CoordinateConverter coordinates = getCoordinates();
        ChartSeriesData data = getChartModel().data2;

        // Rows are walked by index up to getCategoryCount(); skipped cells, null points and zero
        // values on a secondary axis get no view, and findItem later returns null for them.
        int categoryCount = getCategoryCount();
        for (int i = 0; i < categoryCount; i++) {
            if (data.isRowMissing(i))
                continue;

            for (int j = 0; j < data.getRowLength(i); j++) {
                // A missing cell is skipped unless pie leader lines are on, or a pie group's chart
                // plots blank cells (BIFF ShtProps mdBlank: 0 gap, 1 zero, 2 interpolated).
                if (!getChartDoc().hasPieLeaderLines() && (getChartDoc().isPieGroup() ? getChartDoc().model.axisStyles
                    .blankMode == 0 : true) && data.isCellMissing(i, j))
                    continue;

                if (hasSecondaryAxis() && data.getDoubleValue(i, j) == 0) {
                    // zero values are skipped when hasSecondaryAxis() is set
                    continue;
                }

                DataCell cell = getPoint(i, j);
                if (cell != null) {
                    Point2D P1 = coordinates.toPoint2D(cell);
                    StrokeShapeView shapeView = new StrokeShapeView(getChartModel().getAxisFormat(i, j), view);
                    // index, pointIndex and point are what the connecting passes below read back
                    // through findItem.
                    shapeView.index = i;
                    shapeView.pointIndex = j;
                    shapeView.point = P1;
                    view.addAndBuild(shapeView);
                }
            }
        }

        // set path for line item
        int size = getChartModel().data2.getRowCount();

        boolean isHighlight = getChartModel().isHighlighted();
        boolean isSmoothLine;

        for (int i = 0; i < size; i++) {
            isSmoothLine = false;

            // Highlighted models always use straight lines.
            if (!isHighlight) {
                ChartRecords record = getChartModel().getAxisFormat(i, -1);

                // Without a series record of its own, the smoothing flag comes from the group's
                // records.
                if (record.seriesRec == null) {
                    record = ((ChartGroup2) getChartModel().data).records;
                }

                isSmoothLine = (record != null && record.seriesRec != null) ? record.seriesRec.isSmoothed() : false;
            }

            if (!isSmoothLine) {
                PlotController plot = getChartModel();
                HitTestNode axisCtrl = plot.getAxisController();

                int width = plot.data2.getRowLength(i);
                // Lines run from item j - 1 to item j for j = 1 to width - 1. When highlighted,
                // one extra step has j % width = 0, which closes the shape from the last item back
                // to item 0. Example: width 4 highlighted gives k = 5, and the last line runs from
                // item 3 to item 0.
                int k, j = 1;

                k = width;

                if (plot.isHighlighted()) {
                    k = k + 1;
                }

                for (; j < k; j++) {
                    StrokeShapeView startItem = (StrokeShapeView) axisCtrl.findItem(i, j - 1);
                    StrokeShapeView endItem = (StrokeShapeView) axisCtrl.findItem(i, j % width);

                    // A line is made only between two consecutive items that both exist, so a gap
                    // leaves the item after it without a shape.
                    if (startItem == null || endItem == null) {
                        continue;
                    }

                    // The line is stored on the end item, so item 0 gets one only on the closing
                    // step.
                    endItem.setShape(new Line2D.Double(startItem.point, endItem.point));
                }
            } else {
                HitTestNode root = view;

                int width = getChartModel().data2.getRowLength(i);
                // The lock guards the static pathPoints; Java monitors are reentrant, so the
                // nested lock in appendSpline does not block.
                synchronized (SplineLineRenderer.class) {
                pathPoints.clear();
                int startPos = -1;
                int endPos = 0;

                // Splits the row into runs of consecutive existing items. Example: items at 0, 1,
                // 3, 4 and 5 give runs 0..1 and 3..5, so items 1, 4 and 5 get curves; a run of one
                // point is dropped without a shape.
                for (int j = 0; j < width; j++) {
                    StrokeShapeView shapeView = (StrokeShapeView) root.findItem(i, j);
                    // startPos marks the first index of the current run and is reset to -1 after
                    // each gap.
                    if (startPos < 0) {
                        startPos = j;
                    }

                    if (shapeView == null) {
                        if (pathPoints.size() > 1) {
                            appendSpline(toPointArray(pathPoints), i, startPos, endPos);
                            pathPoints.clear();
                        } else {
                            pathPoints.clear();
                        }
                        startPos = -1;
                    } else {
                        pathPoints.add(shapeView.point);
                        endPos = j;
                    }
                }

                // Flushes the run that reaches the end of the row.
                if (pathPoints.size() > 1) {
                    appendSpline(toPointArray(pathPoints), i, startPos, endPos);
                    pathPoints.clear();
                }
                }
            }
        }
    }
}
