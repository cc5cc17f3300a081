/*
 * Scales params[0] by the cosine of params[1], where params[1] is degrees times 65536.
 * Formula-index parameters are resolved through parameterMap in the map-taking overload.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;
import java.util.HashMap;

/**
 * returns the first parameter multiplied by the cosine of the second parameter (degrees scaled by 65536).
 * */
public class Equation$Cos extends Equation{
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame) {
        // For a params[0] of 100 and a params[1] of 60 * 65536 = 3932160, the angle is 60 degrees
        // and the result is 100 * 0.5 = 50.
        return params[0].evaluate(shape, adjustable, rulerFrame) * Math.cos(Math.toRadians(params[1].evaluate(shape, adjustable, rulerFrame)/65536.0));
    }
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame, HashMap<Integer, Double> parameterMap) {
        // Both branches divide by 65536 before the conversion to radians, so the scaling does not
        // depend on the parameter kind.
        return (params[0] instanceof Argument$FormulaIndex ? params[0].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[0].evaluate(shape, adjustable, rulerFrame))
                * Math.cos(Math.toRadians((params[1] instanceof Argument$FormulaIndex ? params[1].evaluate(shape, adjustable, rulerFrame, parameterMap)/65536.0 : params[1].evaluate(shape, adjustable, rulerFrame)/65536.0)));
    }
}
