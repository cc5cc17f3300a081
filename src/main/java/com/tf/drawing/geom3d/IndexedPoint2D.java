package com.tf.drawing.geom3d;

/**
 * A mutable 2D point that carries an index. Two such points are equal when their indices are equal.
 */
final class IndexedPoint2D extends com.tf.awt.geom.Point2D {

    /**
     * Outer class reference.
     */
    final EarClipTriangulator owner;

    /**
     * The index of the corresponding point.
     */
    int index;

    /**
     * The mutable x value of the point.
     */
    double x;

    /**
     * The mutable y value of the point.
     */
    double y;

    /**
     * Constructor.
     *
     * @param newIndex index of the corresponding point.
     * @param newX original x value.
     * @param newY original y value.
     */
    IndexedPoint2D(EarClipTriangulator owner, int newIndex, double newX, double newY) {

        super();

        // Save outer reference.
        this.owner = owner;

        this.index = newIndex;
        // x and y shadow any coordinate state in the superclass; getX() and getY() read only these
        // fields.
        this.x = newX;
        this.y = newY;
    }

    /**
     * Gets x.
     *
     * @return x.
     */
    @Override
    public final double getX() {
        return this.x;
    }

    /**
     * Gets y.
     *
     * @return y.
     */
    @Override
    public final double getY() {
        return this.y;
    }

    /**
     * Sets <code>IndexedPoint2D</code> location to the specified double coordinates.
     *
     * @param doubleX - x coordinate
     * @param doubleY - y coordinate
     */
    @Override
    public final void setLocation(double doubleX, double doubleY) {
        this.x = doubleX;
        this.y = doubleY;
    }

    /**
     * Determines whether or not two points are equal. Two <code>IndexedPoint2D</code> are compared by index.
     *
     * @param obj an object to be compared with this <code>IndexedPoint2D</code>
     * @return <code>true</code> if the object to be compared is an instance of <code>IndexedPoint2D</code> and has the
     *     same index; otherwise the result of the superclass comparison.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IndexedPoint2D) {
            IndexedPoint2D p2d = (IndexedPoint2D) obj;
            return this.index == p2d.index;
        }
        else {
            // Any object that is not an IndexedPoint2D falls back to the superclass comparison, so
            // equality is symmetric only between two IndexedPoint2D instances; x and y are ignored
            // here.
            return super.equals(obj);
        }
    }

    @Override
    public final String toString() {
        // Coordinates are printed as the current mutable values, so the same index can print
        // differently over time.
        return "IndexedPoint2D: " + index + "[" + x + ", " + y + "]";
    }
}
