/*
 * Scales params[0] by the tangent of params[1], where params[1] is degrees times 65536.
 * Formula-index parameters are resolved through parameterMap in the map-taking overload.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;
import java.util.HashMap;

/**
 * returns the first parameter multiplied by the tangent of the second parameter (degrees scaled by 65536).
 * */
public class Equation$Tan extends Equation{
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame) {
        // For a params[0] of 50 and a params[1] of 45 * 65536 = 2949120, the tangent is 1 and the
        // result is 50. Near 90 degrees the tangent becomes very large.
        return params[0].evaluate(shape, adjustable, rulerFrame)
                * Math.tan(Math.toRadians(params[1].evaluate(shape, adjustable, rulerFrame)/65536.0));

    }
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame, HashMap<Integer, Double> parameterMap) {
        return (params[0] instanceof Argument$FormulaIndex ? params[0].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[0].evaluate(shape, adjustable, rulerFrame))
                * Math.tan(Math.toRadians((params[1] instanceof Argument$FormulaIndex ? params[1].evaluate(shape, adjustable, rulerFrame, parameterMap)/65536.0 : params[1].evaluate(shape, adjustable, rulerFrame)/65536.0)));

    }
}
