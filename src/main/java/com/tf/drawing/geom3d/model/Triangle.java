package com.tf.drawing.geom3d.model;

/**
 * A simple struct used to record the connectedness of a set of vertices.
 */
public final class Triangle {

    /**
     * First corner.
     */
    public Point3D first;

    /**
     * Second corner.
     */
    public Point3D second;

    /**
     * Third corner.
     */
    public Point3D third;

    /**
     * Collapse time, initially 0.
     */
    public double collapseTime;

    /**
     * Constructor.
     *
     * @param newFirst first corner.
     * @param newSecond second corner.
     * @param newThird third corner.
     */
    public Triangle(Point3D newFirst, Point3D newSecond, Point3D newThird) {
        this.first = newFirst;
        this.second = newSecond;
        this.third = newThird;
        this.collapseTime = 0.0;
    }

    /**
     * To String.
     *
     * @return a String representation.
     */
    @Override
    public final String toString() {
        return "[" + this.first + this.second + this.third + ", collapseTime = " + this.collapseTime + "]";
    }

    /**
     * Returns a deep copy of this Triangle.
     *
     * @return a deep copy of this Triangle.
     */
    @Override
    public final Object clone() {

        // Each corner is duplicated independently, so triangles that shared a corner no longer
        // share it in their copies; collapseTime resets to 0.
        Point3D a = this.first.duplicate();
        Point3D b = this.second.duplicate();
        Point3D c = this.third.duplicate();

        return new Triangle(a, b, c);
    }
}
