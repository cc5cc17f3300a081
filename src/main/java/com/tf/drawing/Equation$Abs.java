/*
 * Returns the absolute value of its one parameter. In the map-taking overload, a formula-index
 * parameter is resolved through parameterMap and any other parameter kind through the plain
 * overload.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;
import java.util.HashMap;

/**
 * 절대값을 리턴하는 구조체 입니다.
 * */
public class Equation$Abs extends Equation{
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame) {
        return Math.abs(params[0].evaluate(shape, adjustable, rulerFrame));
    }
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame, HashMap<Integer, Double> parameterMap) {
        // Only params[0] is read, so a value of -3 evaluates to 3 whichever branch runs.
        if(params[0] instanceof Argument$FormulaIndex)
            return Math.abs(params[0].evaluate(shape, adjustable, rulerFrame, parameterMap));
        else
            return Math.abs(params[0].evaluate(shape, adjustable, rulerFrame));
    }
}
