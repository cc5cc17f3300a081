/*
 * Holds one named adjust value of a text warp as public fields that the reader fills.
 */
package com.tf.drawing;

import java.io.Serializable;

/**
 * An adjust value of the text warp (prstTxWarp) of a text body: its name ("adj", "adj1"...) and
 * value, as DrawingML writes it.
 */
public class TextParagraph implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the name of the adjust value */
    public String name;

    /** the adjust value */
    public long value;

    @Override
    public String toString() {
        // Prints in name=value form, for example adj=50000.
        return name + "=" + value;
    }
}
