/*
 * Adds one default to ShapeBounds: getSpace returns the shape's bounds rectangle itself. For
 * top-level bounds the geometry space and the drawn rectangle therefore coincide unless an
 * implementation overrides getSpace.
 */
package com.tf.drawing;

/**
 * Bounds given in the coordinates of the drawing itself, not relative to a group: the bounds of
 * a top-level shape or group. A group's rectangle, from {@link #getBounds(IShape)}, is also the
 * space in which the {@link ChildBounds} of its children are resolved.
 */
public interface GroupBounds extends ShapeBounds {

    /**
     * The space the shape's own geometry is sized in: for bounds given in drawing coordinates,
     * the shape's rectangle itself.
     */
    default com.tf.awt.geom.Rectangle2D getSpace(IShape shape) {
        return getBounds(shape);
    }
}
