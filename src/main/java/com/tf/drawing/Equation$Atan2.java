/*
 * Returns the angle of the point (params[0], params[1]) as degrees times 65536. The map-taking
 * overload sends formula-index parameters through parameterMap and all others through the plain
 * overload.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;
import java.util.HashMap;

/**
 * returns atan2 of the second and the first parameter in degrees, scaled by 65536.
 * */
public class Equation$Atan2 extends Equation{
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame) {
        double x = params[0].evaluate(shape, adjustable, rulerFrame);
        // params[1] is the y argument and params[0] the x argument of atan2. For x = 1 and y = 1
        // the angle is 45 degrees, which gives 45 * 65536 = 2949120. The result lies in -180 to
        // 180 degrees before scaling.
        return Math.toDegrees(Math.atan2(params[1].evaluate(shape, adjustable, rulerFrame)
            , x)) * 65536.0;
    }
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame, HashMap<Integer, Double> parameterMap) {
        // x is evaluated before y, in the same order as the plain overload.
        double x = (params[0] instanceof Argument$FormulaIndex ? params[0].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[0].evaluate(shape, adjustable, rulerFrame));
        return Math.toDegrees(Math.atan2((params[1] instanceof Argument$FormulaIndex ? params[1].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[1].evaluate(shape, adjustable, rulerFrame))
                , x)) * 65536.0;
    }
}
