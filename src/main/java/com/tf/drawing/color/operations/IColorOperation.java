/*
 * Defines one color transform step that edits a color in place and can be copied.
 */
package com.tf.drawing.color.operations;

import java.io.Serializable;

/**
 * One step of a DrawingML color transform, applied in place to a color whose components run
 * from 0 to 1.
 */
public interface IColorOperation extends Cloneable, Serializable {

    /**
     * Changes the color.
     */
    void apply(RgbColor rgb);

    /**
     * @return an independent copy of this step
     */
    IColorOperation copy();

    /**
     * Redeclared public so callers can clone through the interface, since Object.clone is
     * protected.
     */
    Object clone();
}
