package com.tf.drawing;

import com.tf.awt.Rectangle;
import java.io.Serializable;

/**
 * The location and size of a shape. Copied with the shape.
 */
public interface ShapeBounds extends CopyableValue, Serializable {

    /**
     * @param shape the shape that has these bounds
     * @return the rectangle of the shape in the coordinates of the drawing (a new instance)
     */
    Rectangle getBounds(IShape shape);
}
