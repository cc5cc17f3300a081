/*
 * Turns stored ratios into a rectangle by asking the containing group for its own bounds and
 * scaling into them, so a child's position follows its group. A group that is itself a child
 * resolves its bounds the same way, up the chain of containers. Cloning, equality and the hash all
 * go through ratioBounds alone.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;

/**
 * The bounds of a shape within a group, as fractions of the group's rectangle.
 */
public class ChildBounds implements ShapeBounds {

    private static final long serialVersionUID = 1L;

    /** the bounds as fractions of the group's rectangle */
    public RatioBounds ratioBounds;

    public ChildBounds(RatioBounds ratioBounds) {
        this.ratioBounds = ratioBounds;
    }

    /**
     * @param parent the rectangle of the group
     * @return the rectangle of the shape
     */
    public Rectangle resolve(Rectangle parent) {
        return ratioBounds.toPixelRectangle(parent);
    }

    /**
     * Resolves the bounds against the rectangle of the group that holds the shape.
     */
    @Override
    public Rectangle getBounds(IShape shape) {
        // The shape's container must be an IShape. The group's bounds are resolved first, which
        // recurses when the group is itself a child.
        IShape group = (IShape) shape.getContainer();
        return resolve(group.getBounds().getBounds(group));
    }

    @Override
    public Object clone() {
        // Clones through ratioBounds.clone(), so the copy does not hold the same reference as the
        // original.
        return new ChildBounds((RatioBounds) ratioBounds.clone());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ChildBounds && ratioBounds.equals(((ChildBounds) obj).ratioBounds);
    }

    @Override
    public int hashCode() {
        return ratioBounds.hashCode();
    }

    @Override
    public String toString() {
        return "ChildBounds" + ratioBounds;
    }
}
