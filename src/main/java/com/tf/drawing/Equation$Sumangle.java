/*
 * Adds params[0] to the difference of params[1] and params[2], with that difference scaled by
 * 65536. Formula-index parameters are resolved through parameterMap in the map-taking overload.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;
import java.util.HashMap;

/**
 * returns the added difference of angles.
 * */
public class Equation$Sumangle extends Equation{
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame) {
        // Only params[1] and params[2] are multiplied by 65536, and params[0] is taken as it is.
        // For 10, 2 and 1 the result is 10 + 131072 - 65536 = 65546.
        return params[0].evaluate(shape, adjustable, rulerFrame)
            + params[1].evaluate(shape, adjustable, rulerFrame) * 65536.0
            - params[2].evaluate(shape, adjustable, rulerFrame) * 65536.0;
    }
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame, HashMap<Integer, Double> parameterMap) {
        return (params[0] instanceof Argument$FormulaIndex ? params[0].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[0].evaluate(shape, adjustable, rulerFrame))
                + (params[1] instanceof Argument$FormulaIndex ? params[1].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[1].evaluate(shape, adjustable, rulerFrame)) * 65536.0
                - (params[2] instanceof Argument$FormulaIndex ? params[2].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[2].evaluate(shape, adjustable, rulerFrame)) * 65536.0;
    }
}
