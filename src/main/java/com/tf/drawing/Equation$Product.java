/*
 * Computes params[0] times params[1] divided by params[2], rounded to the nearest whole number.
 * Formula-index parameters are resolved through parameterMap in the map-taking overload.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;
import java.util.HashMap;

/**
 * returns product divided by the third parameter of multiplication of two parameters
 * */
public class Equation$Product extends Equation{
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame) {
        // The multiplication happens before the division. For 7, 3 and 2 the quotient is 10.5.
        double retValue = params[0].evaluate(shape, adjustable, rulerFrame)
            * params[1].evaluate(shape, adjustable, rulerFrame)
            / params[2].evaluate(shape, adjustable, rulerFrame);
        // Math.round rounds half up, so 10.5 becomes 11 and -10.5 becomes -10. A result that
        // rounds to Long.MAX_VALUE, such as positive infinity from a zero divisor, keeps the
        // unrounded quotient. NaN rounds to 0, and negative infinity becomes Long.MIN_VALUE.
        double temp = Math.round(retValue);
        if(temp != Long.MAX_VALUE){
            retValue = (temp);
        }
        return retValue;
    }

    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame, HashMap<Integer, Double> parameterMap) {
        double retValue = (params[0] instanceof Argument$FormulaIndex ? params[0].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[0].evaluate(shape, adjustable, rulerFrame))
                * (params[1] instanceof Argument$FormulaIndex ? params[1].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[1].evaluate(shape, adjustable, rulerFrame))
                / (params[2] instanceof Argument$FormulaIndex ? params[2].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[2].evaluate(shape, adjustable, rulerFrame));
        double temp = Math.round(retValue);
        if(temp != Long.MAX_VALUE)
            retValue = (temp);
        return retValue;
    }
}
