/*
 * Holds shapes and gives them what they need from their surroundings: the document, the color
 * scheme, the connector rules, the drawing ID and the DrawingML theme. Lookups such as
 * findShapeById search through nested groups, and getOutermostShape climbs to the top. Background
 * handling and child-change notices are optional, with defaults that do nothing.
 */
package com.tf.drawing;

import com.tf.awt.Color;
import com.tf.awt.Rectangle;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;

/**
 * Holds shapes: a slide, a sheet or a group shape.
 */
public interface ShapeContainer {

    /**
     * @return the document of the container
     */
    DrawingModel getModel();

    /**
     * @return the color of the container's color scheme at the index
     */
    Color getColorAt(int index);

    /**
     * @return the shapes of the container
     */
    ShapeCollection getChildContainer();

    /**
     * @return the connector rules of the container
     */
    SolverContainer getSolverContainer();

    /**
     * @return the ID of the drawing of the container
     */
    long getContainerId();

    /**
     * @return the shape with the ID, searched through the groups, or null
     */
    IShape findShapeById(long id);

    /**
     * Finds the shape of the master (or layout) that the shape of the given type inherits from.
     *
     * @param shapeType the type looked for
     * @param addShapeToContainer whether a shape created for the type is added to the container
     * @param copyDefaultProperties whether the shape created takes the default properties
     */
    IShape findShape(int shapeType, boolean addShapeToContainer, boolean copyDefaultProperties);

    /**
     * @return the bounds, in the coordinates of the container, of the rectangle
     */
    ShapeBounds getBoundsWithin(Rectangle bounds);

    /**
     * @return the DrawingML theme and defaults of the container
     */
    DrawingMLImpl getDrawingImpl();

    /**
     * @return the outermost shape holding the container
     */
    IShape getOutermostShape();

    /**
     * @return the background shape of the container (a slide's or master's), or null when it has none
     */
    default IShape getBackgroundShape() {
        // Containers without a background keep this default, which always returns null, so callers
        // must handle null. setBackground likewise ignores its argument unless it is overridden.
        return null;
    }

    /**
     * Sets the background shape; containers without a background (groups, sheets) ignore it.
     */
    default void setBackground(IShape background) {
    }

    /**
     * Called when a child of the container changed.
     */
    default void onChildChanged(IShape shape) {
    }
}
