/*
 * Returns the length of the vector formed by params[0], params[1] and params[2]. Formula-index
 * parameters are resolved through parameterMap in the map-taking overload.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;
import java.util.HashMap;

/**
 * returns the square root of the sum of the squares of the three parameters
 * */
public class Equation$Mod extends Equation{
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame) {
        // Squaring drops the signs, so the result is never negative. The values 3, 4 and 0 give 5,
        // and 2, 3 and 6 give sqrt(49) = 7.
        return Math.sqrt(Math.pow(params[0].evaluate(shape, adjustable, rulerFrame), 2) + Math.pow(params[1].evaluate(shape, adjustable, rulerFrame), 2) + Math.pow(params[2].evaluate(shape, adjustable, rulerFrame), 2));
    }

    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame, HashMap<Integer, Double> parameterMap) {
        return Math.sqrt(Math.pow((params[0] instanceof Argument$FormulaIndex ? params[0].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[0].evaluate(shape, adjustable, rulerFrame)), 2)
                + Math.pow((params[1] instanceof Argument$FormulaIndex ? params[1].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[1].evaluate(shape, adjustable, rulerFrame)), 2)
                + Math.pow((params[2] instanceof Argument$FormulaIndex ? params[2].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[2].evaluate(shape, adjustable, rulerFrame)), 2));
    }
}
