/*
 * Projects a length onto the y axis along a direction: params[0] times the sine of the angle from
 * the origin to (params[1], params[2]). Formula-index parameters are resolved through parameterMap
 * in the map-taking overload.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;
import java.util.HashMap;

/**
 * returns the first parameter multiplied by the sine of atan2(third, second).
 * */
public class Equation$Sinatan2 extends Equation{
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame) {
        double radius = params[0].evaluate(shape, adjustable, rulerFrame);
        double x = params[1].evaluate(shape, adjustable, rulerFrame);
        // The atan2 angle stays in radians with no 65536 scaling. Only the direction of (x, y)
        // matters. For a radius of 10 with x = 3 and y = 4 the sine is 0.8, so the result is 8.
        // For x = y = 0 the angle is 0, so the result is 0.
        return radius
            * Math.sin(Math.atan2(params[2].evaluate(shape, adjustable, rulerFrame)
                , x));
    }
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame, HashMap<Integer, Double> parameterMap) {
        double radius = (params[0] instanceof Argument$FormulaIndex ? params[0].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[0].evaluate(shape, adjustable, rulerFrame));
        double x = (params[1] instanceof Argument$FormulaIndex ? params[1].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[1].evaluate(shape, adjustable, rulerFrame));
        return radius
                * Math.sin(Math.atan2((params[2] instanceof Argument$FormulaIndex ? params[2].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[2].evaluate(shape, adjustable, rulerFrame))
                , x));
    }
}
