/*
 * Tells listeners that a GradientProperty changed, with the gradient as the event source.
 */
package com.tf.drawing.gradientmodel;

import java.util.EventObject;

/**
 * A change of a {@link GradientProperty}: its colors, flip mode, tile rectangle or rotation.
 */
public class GradientChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public GradientChangeEvent(GradientProperty source) {
        super(source);
    }

    /**
     * @return the gradient that changed
     */
    public GradientProperty getGradient() {
        // The cast holds because the constructor takes only a GradientProperty.
        return (GradientProperty) getSource();
    }
}
