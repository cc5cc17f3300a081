/*
 * Keeps the URI of a 3D text extension so it can be written back unchanged; toString returns the
 * URI itself, or null when it is unset.
 */
package com.tf.drawing;

import java.io.Serializable;

/**
 * An extension of the 3D properties of a text body, kept by its URI so that it survives a round
 * trip.
 */
public class TextCharacterProperties implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the URI of the extension */
    public String uri;

    @Override
    public String toString() {
        return uri;
    }
}
