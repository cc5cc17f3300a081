/*
 * Returns the midpoint of params[0] and params[1], truncated to a whole number. Formula-index
 * parameters are resolved through parameterMap in the map-taking overload.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;
import java.util.HashMap;

/**
 * returns average of two parameters
 * */
public class Equation$Mid extends Equation{
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame) {
        double quotient = (params[0].evaluate(shape, adjustable, rulerFrame)
            + params[1].evaluate(shape, adjustable, rulerFrame))/2;
        // Positive midpoints take the floor and the rest take the ceiling, so the result is
        // truncated toward zero. (3 + 4) / 2 = 3.5 becomes 3, and (-3 - 4) / 2 = -3.5 becomes -3.
        if(quotient > 0) return Math.floor(quotient);
        else return Math.ceil(quotient);
    }
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame, HashMap<Integer, Double> parameterMap) {
        double quotient = ((params[0] instanceof Argument$FormulaIndex ? params[0].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[0].evaluate(shape, adjustable, rulerFrame))
                + (params[1] instanceof Argument$FormulaIndex ? params[1].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[1].evaluate(shape, adjustable, rulerFrame)))/2;
        if(quotient > 0) return Math.floor(quotient);
        else return Math.ceil(quotient);
    }
}
