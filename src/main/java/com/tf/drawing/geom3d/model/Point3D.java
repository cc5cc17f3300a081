/*
 * Holds a mutable point in double precision, with distance, exact value equality and copying. It
 * also offers a static test of whether two vertices are linked.
 */
package com.tf.drawing.geom3d.model;

/**
 * A point in three dimensions.
 */
public class Point3D implements Cloneable {

    public double x;
    public double y;
    public double z;

    public Point3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final double getX() {
        return x;
    }

    public final double getY() {
        return y;
    }

    public final double getZ() {
        return z;
    }

    /**
     * @return the distance between this point and the other one
     */
    public final double distance(Point3D other) {
        double dx = other.x - x;
        double dy = other.y - y;
        double dz = other.z - z;
        // Euclidean distance: from (0, 0, 0) to (3, 4, 12) it is 13.
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * @return true if one of the vertices has the other among its children
     */
    public static boolean areLinked(Vertex a, Vertex b) {
        // Either direction counts, so a link that only one vertex lists is still found.
        return a.children.contains(b) || b.children.contains(a);
    }

    /**
     * @return a copy of this point, of the same class
     */
    public Point3D duplicate() {
        return new Point3D(x, y, z);
    }

    @Override
    public Object clone() {
        // clone defers to duplicate, so a subclass that overrides duplicate changes what clone
        // returns too.
        return duplicate();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Point3D)) {
            return false;
        }
        Point3D p = (Point3D) obj;
        // Exact comparison with == and no tolerance. instanceof lets a subclass equal a plain
        // Point3D that has the same coordinates.
        return x == p.x && y == p.y && z == p.z;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(x) * 31 + Double.doubleToLongBits(y) * 17 + Double.doubleToLongBits(z);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
