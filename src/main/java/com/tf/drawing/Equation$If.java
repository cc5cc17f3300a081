/*
 * Chooses between params[1] and params[2] depending on the sign of params[0]. Formula-index
 * parameters are resolved through parameterMap in the map-taking overload.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;
import java.util.HashMap;

/**
 * returns value based on if.
 * */
public class Equation$If extends Equation{
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame) {
        // All three parameters are evaluated before the choice is made, so both branches are
        // computed whatever the condition turns out to be.
        double condition = params[0].evaluate(shape, adjustable, rulerFrame);
        double trueValue = params[1].evaluate(shape, adjustable, rulerFrame);
        double falseValue = params[2].evaluate(shape, adjustable, rulerFrame);
        double retValue;
        // Only a strictly positive condition selects trueValue. Zero, negative values and NaN (NaN
        // > 0 is false) all select falseValue. For example, a condition of -5 or 0 returns
        // params[2].
        if(condition > 0) retValue = trueValue;
        else retValue = falseValue;
        return retValue;
    }
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame, HashMap<Integer, Double> parameterMap) {
        double condition = (params[0] instanceof Argument$FormulaIndex ? params[0].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[0].evaluate(shape, adjustable, rulerFrame));
        double trueValue = (params[1] instanceof Argument$FormulaIndex ? params[1].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[1].evaluate(shape, adjustable, rulerFrame));
        double falseValue = (params[2] instanceof Argument$FormulaIndex ? params[2].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[2].evaluate(shape, adjustable, rulerFrame));
        double retValue;
        if(condition > 0) retValue = trueValue;
        else retValue = falseValue;
        return retValue;
    }
}
