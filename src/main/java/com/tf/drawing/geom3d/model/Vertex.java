package com.tf.drawing.geom3d.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3D point with a direction, a side length and children.
 */
public final class Vertex extends Point3D {

    /**
     * Index of the corresponding point.
     */
    public int index = -1;

    /**
     * Index of a parent that has the current vertex as one of its children.
     */
    public int parentIndex = -1;

    /**
     * Index of a child which the current vertex is a parent.
     */
    public int childIndex = -1;

    /**
     * Direction of the side in radians, with the y axis pointing down.
     */
    public double angle;

    /**
     * Length of a side.
     */
    public double length;

    /**
     * A boolean flag set to true on visiting.
     */
    public boolean visited;

    /**
     * Collapsed flag.
     */
    public boolean collapsed;

    /**
     * A List of children.
     */
    public List<Vertex> children;

    public static Vertex fromPoint(Point3D point) {
        // Only the coordinates are taken; index, parentIndex and childIndex start at -1, and angle
        // and length at 0.
        return new Vertex(point.getX(), point.getY(), point.getZ());
    }

    /**
     * Constructor.
     *
     * @param newX x value.
     * @param newY y value.
     * @param newZ z value.
     */
    private Vertex(double newX, double newY, double newZ) {
        this(newX, newY, newZ, 0, 0);
    }

    /**
     * Constructor.
     *
     * @param newX x value.
     * @param newY y value.
     * @param newZ z value.
     * @param newAngle direction of the side in radians, with the y axis pointing down.
     * @param newLength Length of a side.
     */
    private Vertex(double newX, double newY, double newZ, double newAngle, double newLength) {

        super(newX, newY, newZ);

        this.angle = newAngle;

        this.length = newLength;

        this.visited = false;

        this.collapsed = false;

        this.children = new ArrayList<Vertex>();
    }

    /**
     * Moves this vertex by the specified proportion.
     *
     * @param ratio proportion of the side to move.
     */
    public final void advance(double ratio) {
        // The y axis points down, so a positive sine moves y up the screen by decreasing it; ratio
        // 1 moves the full side length.
        this.x += ratio * this.length * Math.cos(this.angle);
        this.y -= ratio * this.length * Math.sin(this.angle);
    }

    /**
     * Convenience method to calculate the coordinate after moving the current vertex by the specified ratio.
     *
     * @param ratio proportion of the side to move.
     * @return x coordinate value after moving.
     */
    public final double xAfter(double ratio) {
        // Same formula as advance() without changing the vertex.
        return this.x + ratio * this.length * Math.cos(this.angle);
    }

    /**
     * Convenience method to calculate the coordinate after moving the current vertex by the specified ratio.
     *
     * @param ratio proportion of the side to move.
     * @return y coordinate value after moving.
     */
    public final double yAfter(double ratio) {
        return this.y - ratio * this.length * Math.sin(this.angle);
    }

    /**
     * Sets the height (z) of this vertex.
     *
     * @param height the new z value.
     */
    public final void setHeight(double height) {
        this.z = height;
    }

    /** @return the x coordinate. */
    public final double x() {
        return this.x;
    }

    /** @return the y coordinate. */
    public final double y() {
        return this.y;
    }

    /**
     * Adds a new child to this Vertex.
     *
     * @param newChild the child.
     * @return whether the child is successfully added.
     */
    public final boolean addChild(Vertex newChild) {
        // No check prevents adding the same child twice.
        return this.children.add(newChild);
    }

    /**
     * Removes a child from this Vertex.
     *
     * @param oldChild the child to be removed.
     * @return whether the oldChild is successfully removed.
     */
    public final boolean removeChild(Vertex oldChild) {
        return this.children.remove(oldChild);
    }

    /**
     * Gets number of children from this Vertex.
     *
     * @return number of children from this Vertex.
     */
    public final int childCount() {
        return this.children.size();
    }

    /**
     * Gets a children from this Vertex.
     *
     * @param index of children.
     * @return indexth child.
     */
    public final Vertex getChild(int index) {
        return this.children.get(index);
    }

    /**
     * Gets a clone of this object.
     *
     * @return a copy of this object, as returned by <code>copy()</code>.
     */
    @Override
    public final Object clone() {
        return this.copy();
    }

    /**
     * Returns a copy of this Vertex without its children.
     *
     * @return a copy of this Vertex.
     */
    public final Vertex copy() {

        // Children and the collapsed flag are not carried over; the copy starts with an empty
        // child list and collapsed set to false.
        Vertex another = new Vertex(this.x, this.y, this.z, this.angle, this.length);

        another.index = this.index;
        another.parentIndex = this.parentIndex;
        another.childIndex = this.childIndex;
        another.visited = this.visited;

        return another;
    }

    /**
     * Overridden to return a copy of this Vertex.
     *
     * @return a copy of this Vertex.
     */
    @Override
    public final Point3D duplicate() {
        return this.copy();
    }

    /**
     * To String.
     *
     * @return a String representation.
     */
    @Override
    public final String toString() {
        return "[" + this.index + "](" + this.x + ", " + this.y + ", " + this.z + ")";
    }
}
