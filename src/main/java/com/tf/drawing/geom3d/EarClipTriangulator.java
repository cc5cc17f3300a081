/*
 * Triangulates a simple 2D polygon by ear clipping and reports the result as vertex indices, three
 * per triangle. Both entry points, buildIndices for a PointList and triangulatePoints for parallel
 * x/y lists, load the shared vertices list with IndexedPoint2D entries that carry each point's
 * input position. They then call earClip, which removes vertices from that list as it emits
 * triangles. Because the list is instance state, one instance must not triangulate two polygons at
 * the same time. triangulateLoop builds on buildIndices and maps each index triple back to the
 * Point3D values of the input.
 */
package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.collection.FloatList;
import com.tf.drawing.geom3d.collection.IntList;
import com.tf.drawing.geom3d.model.Point3D;
import com.tf.drawing.geom3d.model.PointList;
import com.tf.drawing.geom3d.model.Triangle;

import com.tf.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class EarClipTriangulator implements Triangulator {
    /**
     * Working copy of the polygon; earClip shrinks it by one vertex per emitted triangle, so after
     * a call it no longer holds the whole input.
     */
    private List<Point2D> vertices = new ArrayList<>();
    final private boolean clockwise;

    /**
     * Index 0 wraps to the last vertex, so the list is treated as a closed ring.
     */
    private Point2D getPrevVertex(int index) {
        int size = this.vertices.size();
        int prev = index == 0 ? size - 1 : index - 1;
        return this.vertices.get(prev);
    }

    /**
     * The last index wraps to 0, closing the ring from the other side.
     */
    private Point2D getNextVertex(int index) {
        int size = this.vertices.size();
        int next = index == size - 1 ? 0 : index + 1;
        return this.vertices.get(next);
    }

    public EarClipTriangulator(boolean clockwise) {
        // the argument selects the expected winding order of the vertices
        this.clockwise = clockwise;
    }

    @Override
    public final List<Triangle> triangulateLoop(PointList geometry) {
        // Only X and Y feed the triangulation, but the triangles are built from the input Point3D
        // objects, so Z comes along unchanged.
        IntList indices = this.buildIndices(geometry);
        // A null from buildIndices means fewer than three points or a caught exception; the caller
        // then gets an empty list rather than null.
        if (indices == null) {
            return new Vector<>();
        }
        int indicesCount = indices.size;
        if (indicesCount % 3 != 0) {
            throw new RuntimeException("invalid triangulation data");
        }

        Vector<Triangle> triangles = new Vector<>();
        // Each index triple becomes one Triangle; for example, indices [0,1,2,0,2,3] for a square
        // give two triangles.
        for (int i = 0; i < indicesCount; i += 3) {
            Point3D source = geometry.get(indices.get(i));
            Point3D target = geometry.get(indices.get(i + 1));
            Point3D via = geometry.get(indices.get(i + 2));
            triangles.add(new Triangle(source, target, via));
        }

        return triangles;
    }

    @Override
    public final IntList buildIndices(PointList geometry) {
        int pointCount = geometry.size();
        IntList indices;

        try {
            // Thrown inside the try, so it is caught below and turns into a null result like any
            // other failure.
            if (pointCount < 3) {
                throw new RuntimeException("invalid input geometry data");
            }

            // Cleared here, while triangulatePoints allocates a new list; either way, vertices
            // from an earlier call are discarded.
            this.vertices.clear();
            for (int i = 0; i < pointCount; i++) {
                Point3D point = geometry.get(i);
                this.vertices.add(new IndexedPoint2D(this, i, point.getX(), point.getY()));
            }

            indices = this.earClip();
        } catch (Exception e) {
            e.printStackTrace();
            indices = null;
        }

        return indices;
    }

    @Override
    public final IntList triangulatePoints(FloatList xPoints, FloatList yPoints) {
        int pointCount = xPoints.size;
        IntList indices;

        try {
            if (pointCount < 3) {
                throw new RuntimeException("invalid input geometry data");
            }

            this.vertices = new ArrayList<>();
            for (int i = 0; i < pointCount; i++) {
                // yPoints must hold at least xPoints.size values; its own size is not checked.
                this.vertices.add(new IndexedPoint2D(this, i, xPoints.get(i), yPoints.get(i)));
            }

            indices = this.earClip();
        } catch (Exception e) {
            e.printStackTrace();
            indices = null;
        }

        return indices;
    }

    /*
     * Ear clipping approach.
     */
    private IntList earClip() {
        // Each pass scans vertices in order and clips the first ear: a vertex that is convex in
        // the chosen winding and whose triangle with its two neighbours has no other vertex inside
        // or on an edge. The ear's three input indices are appended and the vertex is removed, so
        // n vertices give n - 2 triangles when every pass succeeds; 5 vertices, for example, yield
        // 9 indices. When a pass finds no ear, only the triangles gathered so far are returned.
        IntList list = new IntList();

        while (3 < vertices.size()) {
            int count = vertices.size();

            int earIndex = -1;

            for (int index = 0; index < count; index++) {
                // check if it is an ear
                Point2D vert = vertices.get(index);
                Point2D prev = getPrevVertex(index);
                Point2D next = getNextVertex(index);

                // check if it is a convex vertex
                double area = signedTriangleArea(prev, vert, next);
                // With clockwise true a vertex is convex only when the signed area is
                // negative.
                boolean convexVertex = clockwise ? area < 0 : area > 0;

                if (convexVertex) {

                    boolean earFound = true;

                    for (int j = 0; j < vertices.size(); ++j) {
                        Point2D other = vertices.get(j);

                        if (other.equals(prev) ||
                            other.equals(vert) ||
                            other.equals(next)) {
                            continue;
                        }

                        // a vertex lying on an edge of the triangle blocks the ear
                        if (isCollinear(prev, vert, other) ||
                            isCollinear(vert, next, other) ||
                            isCollinear(next, prev, other)) {
                            earFound = false;
                            break;
                        }

                        // check if in triangle
                        double triArea1 = signedTriangleArea(prev, vert, other);
                        double triArea2 = signedTriangleArea(vert, next, other);
                        double triArea3 = signedTriangleArea(next, prev, other);

                        // The signs are strict, so a point whose three areas share one sign lies
                        // inside the triangle in either winding; points giving a zero area were
                        // already caught by the collinear test above.
                        if (triArea1 > 0 && triArea2 > 0 && triArea3 > 0 ||
                            triArea1 < 0 && triArea2 < 0 && triArea3 < 0) {
                            earFound = false;
                            break;
                        }
                    }

                    if (earFound) {
                        earIndex = index;
                        break;
                    }
                }
            }

            // invalid polygon
            if (earIndex == -1) {
                // The partial list still holds whole triples, because indices are only ever added
                // three at a time.
                return list;
            }

            // emit the found ear
            addTriangle(list, getPrevVertex(earIndex), vertices.get(earIndex), getNextVertex(earIndex));

            // clip the ear vertex
            vertices.remove(earIndex);
        }
        // Exactly three vertices remain here and form the last triangle; for a three-point input,
        // this is the only triangle.
        addTriangle(list, vertices.get(0), vertices.get(1), vertices.get(2));
        return list;
    }

    private static void addTriangle(IntList ret, Point2D first, Point2D second, Point2D third) {
        // The cast holds because both loaders fill vertices only with IndexedPoint2D entries.
        ret.add(((IndexedPoint2D) first).index);
        ret.add(((IndexedPoint2D) second).index);
        ret.add(((IndexedPoint2D) third).index);
    }

    private static boolean isCollinear(Point2D start, Point2D end, Point2D point) {
        double x1 = start.getX();
        double y1 = start.getY();
        double x2 = end.getX();
        double y2 = end.getY();
        double dx = x2 - x1;
        double dy = y2 - y1;
        double length = Math.sqrt(dx * dx + dy * dy);
        double x3 = point.getX();
        double y3 = point.getY();
        // The cross product of (start - point) with the segment direction, divided by the squared
        // segment length. For start (0,0), end (2,0) and point (1,0) it gives 0 and passes the box
        // test, while (3,0) also gives 0 but fails it. A zero-length segment yields NaN, so the
        // comparison with 1e-05 is false.
        double deviation = Math.abs(Math.abs(((y1 - y3) * dx - (x1 - x3) * dy) / (length * length)) - 0.0);
        return deviation < 1e-05 && (point.equals(start) || point.equals(end)
                || x3 <= Math.max(x1, x2) && x3 >= Math.min(x1, x2) && y3 <= Math.max(y1, y2) && y3 >= Math.min(y1, y2));
    }

    private static double signedTriangleArea(Point2D first, Point2D second, Point2D third) {
        double x1 = first.getX();
        double y1 = first.getY();
        double x2 = second.getX();
        double y2 = second.getY();
        double x3 = third.getX();
        double y3 = third.getY();
        // Shoelace formula: (0,0),(1,0),(0,1) gives 0.5, and the reversed order gives -0.5.
        return (0.0 + (x1 * y2 - y1 * x2) + (x2 * y3 - y2 * x3) + (x3 * y1 - y3 * x1)) / 2.0;
    }
}
