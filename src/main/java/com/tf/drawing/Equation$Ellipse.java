/*
 * Returns the height of an ellipse at horizontal offset params[0], for half-width params[1] and
 * half-height params[2]. Formula-index parameters are resolved through parameterMap in the
 * map-taking overload.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;
import java.util.HashMap;

/**
 * returns the third parameter multiplied by sqrt(1 - (first / second)^2), the ellipse height at x.
 * */
public class Equation$Ellipse extends Equation{
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame) {
        double x = params[0].evaluate(shape, adjustable, rulerFrame);
        double width = params[1].evaluate(shape, adjustable, rulerFrame);
        // For x = 3, width = 5 and height = 10 this gives sqrt(1 - 0.36) = 0.8, so the result is
        // 8. When |x| is greater than the width, or the width is 0, the value under the root is
        // negative or undefined and the result is NaN.
        return params[2].evaluate(shape, adjustable, rulerFrame)
            * Math.sqrt(1 - Math.pow(x / width, 2));
    }
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame, HashMap<Integer, Double> parameterMap) {
        double x = (params[0] instanceof Argument$FormulaIndex ? params[0].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[0].evaluate(shape, adjustable, rulerFrame));
        double width = (params[1] instanceof Argument$FormulaIndex ? params[1].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[1].evaluate(shape, adjustable, rulerFrame));
        return (params[2] instanceof Argument$FormulaIndex ? params[2].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[2].evaluate(shape, adjustable, rulerFrame))
                * Math.sqrt(1 - Math.pow(x / width, 2));
    }
}
