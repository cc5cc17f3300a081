/*
 * Turns formula tokens and parsed coordinate or angle types into operands: a ConstantValue for a
 * number, a HalfScaleGuide for a name, or null when neither is set.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

import java.io.Serializable;

/**
 * An operand of a DrawingML guide formula or a coordinate of a custom geometry: a
 * {@link ConstantValue} or the name of a guide ({@link HalfScaleGuide}), such as "adj", "w" or
 * "hc".
 */
public abstract class DrawingMLValueConverter implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * @param token a number or a guide name
     */
    public static DrawingMLValueConverter parseValue(String token) {
        try {
            // Any text that Double.parseDouble accepts becomes a constant, so "50000" is a number
            // and "adj" is a guide name. A null token throws NullPointerException, which is not
            // caught here.
            return new ConstantValue(Double.parseDouble(token));
        } catch (NumberFormatException e) {
            return new HalfScaleGuide(token);
        }
    }

    /**
     * @return the coordinate as a constant or a guide reference, or null if it is neither
     */
    public static DrawingMLValueConverter toCoordinate(DrawingMLSTAdjCoordinate coordinate) {
        if (coordinate == null) {
            return null;
        }
        // The number is checked before the guide name, so the constant wins when both are set. It
        // goes through longValue, so the constant is always a whole number.
        if (coordinate.coordinate != null) {
            return new ConstantValue(coordinate.coordinate.value.longValue());
        }
        if (coordinate.geomGuideName != null) {
            return new HalfScaleGuide(coordinate.geomGuideName);
        }
        return null;
    }

    /**
     * @return the angle as a constant (in 60000ths of a degree) or a guide reference, or null if it
     *         is neither
     */
    public static DrawingMLValueConverter toAngle(DrawingMLSTAdjAngle angle) {
        if (angle == null) {
            return null;
        }
        // Same order as toCoordinate; the angle goes through intValue, so the constant is always a
        // whole number.
        if (angle.angle != null) {
            return new ConstantValue(angle.angle.value.intValue());
        }
        if (angle.geomGuideName != null) {
            return new HalfScaleGuide(angle.geomGuideName);
        }
        return null;
    }
}
