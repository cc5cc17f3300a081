/*
 * Returns the square root of params[0], which is resolved through parameterMap when it is a
 * formula-index parameter.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;
import java.util.HashMap;

/**
 * returns the square root of the parameter.
 * */
public class Equation$Sqrt extends Equation{
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame) {
        // A value of 16 gives 4. Any negative value gives NaN.
        return Math.sqrt(params[0].evaluate(shape, adjustable, rulerFrame));
    }
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame, HashMap<Integer, Double> parameterMap) {
        return Math.sqrt((params[0] instanceof Argument$FormulaIndex ? params[0].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[0].evaluate(shape, adjustable, rulerFrame)));
    }
}
