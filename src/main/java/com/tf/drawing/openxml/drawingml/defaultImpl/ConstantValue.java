/*
 * Holds a fixed number as a value operand.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * A number given as it is in a guide formula or a geometry.
 */
public class ConstantValue extends DrawingMLValueConverter {

    private static final long serialVersionUID = 1L;

    /** the number */
    public final double value;

    public ConstantValue(double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Whole numbers print without a fraction, so 5.0 gives "5" while 2.5 stays "2.5".
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
