package com.tf.drawing.geom3d.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygon/polyline.
 */
public class PointList {

    /**
     * Actual storage.
     */
    protected List<Point3D> points;

    /**
     * Constructor.
     */
    public PointList() {
        this.points = new ArrayList<Point3D>();
    }

    /**
     * Convenience method.
     *
     * @return a deep copy of this PointList.
     */
    public PointList copy() {

        PointList another = new PointList();

        int n = this.points.size();

        // Loop through and make a deep copy of all points.
        for (int i = 0; i < n; i++) {
            another.add(this.points.get(i).duplicate());
        }

        return another;
    }

    /**
     * Convenience method to get a clone of this object.
     *
     * @return a deep copy of this object, as returned by <code>copy()</code>.
     */
    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Size of this PointList.
     *
     * @return the number of points of this PointList.
     */
    public final int size() {
        return this.points.size();
    }

    /**
     * Appends a point.
     *
     * @param point to be added.
     */
    public final void add(Point3D point) {
        this.points.add(point);
    }

    /**
     * Sets a point at a specified position.
     *
     * @param index of position of point to be set.
     * @param newPoint new point to be added at position.
     */
    public final void set(int index, Point3D newPoint) {
        int n = this.points.size();
        // Only set index less than the number of points to avoid conflicting with add().
        if (index < n) {
            // Take care of negative values.
            int safe = (index + n) % n;
            this.points.set(safe, newPoint);
        }
    }

    /**
     * Removes a point.
     *
     * @param point the point to be removed.
     */
    public final void remove(Point3D point) {
        // Removes the first element for which equals() is true, unlike indexOf(), which matches by
        // identity.
        this.points.remove(point);
    }

    /**
     * Finds a point at a position.
     *
     * @param index of position of point to be found.
     * @return point at the specified position or exception otherwise.
     */
    public final Point3D get(int index) {
        int n = this.points.size();
        // Wrapping makes the list circular: for n = 5, get(-1) returns the last point and get(5)
        // the first. With an empty list n is 0 and the modulo throws ArithmeticException.
        int safe = (index + n) % n;
        return this.points.get(safe);
    }

    /**
     * Gets the index of a specified point.
     *
     * @param point to be found.
     * @return the index (starting from 0) or -1 otherwise.
     */
    public final int indexOf(Point3D point) {
        int n = this.points.size();
        for (int i = 0; i < n; i++) {
            // Compares by identity, not equals(), so an equal but distinct point is not found.
            if (point == this.points.get(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reverses the order of all points but the first: a, b, c, d =&gt; a, d, c, b
     */
    public final void reverse() {
        int n = this.points.size();

        // The first point stays fixed and pairs i and n - i swap; for n = 4 only i = 1 runs,
        // swapping b and d, which gives a, d, c, b.
        for (int i = 1; i <= (n - 1) / 2; i++) {
            Point3D p = this.points.get(i);
            this.points.set(i, this.points.get(n - i));
            this.points.set(n - i, p);
        }
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        sb.append("[ ");

        for (int i = 0, n = this.points.size(); i < n; i++) {
            // Points are concatenated with no separator between them.
            sb.append(this.points.get(i).toString());
        }

        sb.append(" ]");

        return sb.toString();
    }
}
