/*
 * Projects a length onto the x axis along a direction: params[0] times the cosine of the angle
 * from the origin to (params[1], params[2]). Formula-index parameters are resolved through
 * parameterMap in the map-taking overload.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;
import java.util.HashMap;

/**
 * returns the first parameter multiplied by the cosine of atan2(third, second).
 * */
public class Equation$Cosatan2 extends Equation{
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame) {
        double radius = params[0].evaluate(shape, adjustable, rulerFrame);
        double x = params[1].evaluate(shape, adjustable, rulerFrame);
        // The atan2 angle stays in radians and is not scaled by 65536, unlike the Cos class. Only
        // the direction of (x, y) counts, not its length. For a radius of 10 with x = 3 and y = 4
        // the cosine is 0.6, so the result is 6. For x = y = 0 atan2 gives 0 and the result is the
        // radius.
        return radius
            * Math.cos(Math.atan2(params[2].evaluate(shape, adjustable, rulerFrame)
            , x));
    }
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame, HashMap<Integer, Double> parameterMap) {
        double radius = (params[0] instanceof Argument$FormulaIndex ? params[0].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[0].evaluate(shape, adjustable, rulerFrame));
        double x = (params[1] instanceof Argument$FormulaIndex ? params[1].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[1].evaluate(shape, adjustable, rulerFrame));
        return radius
                * Math.cos(Math.atan2((params[2] instanceof Argument$FormulaIndex ? params[2].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[2].evaluate(shape, adjustable, rulerFrame))
                , x));
    }
}
