/*
 * Returns the smaller of params[0] and params[1]. Formula-index parameters are resolved through
 * parameterMap in the map-taking overload.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;
import java.util.HashMap;

/**
 * returns the smaller of two parameters
 * */
public class Equation$Min extends Equation{
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame) {
        // Math.min returns NaN if either value is NaN. Otherwise the smaller value wins, so
        // min(-2, 5) is -2.
        return Math.min(params[0].evaluate(shape, adjustable, rulerFrame), params[1].evaluate(shape, adjustable, rulerFrame));
    }
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame, HashMap<Integer, Double> parameterMap) {
        return Math.min((params[0] instanceof Argument$FormulaIndex ? params[0].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[0].evaluate(shape, adjustable, rulerFrame))
                , (params[1] instanceof Argument$FormulaIndex ? params[1].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[1].evaluate(shape, adjustable, rulerFrame)));
    }
}
