/*
 * Passes the value of params[0] through unchanged, with no rounding. In the map-taking overload a
 * formula-index parameter is resolved through parameterMap.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;
import java.util.HashMap;

/**
 * 첫 번째 매개 변수의 값을 리턴합니다.
 * */
public class Equation$Val extends Equation{
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame) {
        return params[0].evaluate(shape, adjustable, rulerFrame);
    }
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame, HashMap<Integer, Double> parameterMap) {
        if(params[0] instanceof Argument$FormulaIndex)
            params[0].evaluate(shape, adjustable, rulerFrame, parameterMap);
        else
            params[0].evaluate(shape, adjustable, rulerFrame);
        // The returned value comes from this evaluation, which chooses the overload by parameter
        // kind.
        return (params[0] instanceof Argument$FormulaIndex ? params[0].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[0].evaluate(shape, adjustable, rulerFrame));
    }
}
