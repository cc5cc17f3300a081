/*
 * Holds only the referenced name, fixed at construction. toString returns that name alone, so a
 * formula that prints this operand shows the reference as written, such as "adj1".
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * A reference, by name, to a guide or an adjust value of the shape ("adj1", "x2") or to a value
 * of the shape ("w", "h", "hc", "vc", "l", "t", "r", "b", "ss"...).
 */
public class HalfScaleGuide extends DrawingMLValueConverter {

    private static final long serialVersionUID = 1L;

    /** the name of the guide */
    public final String name;

    public HalfScaleGuide(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
