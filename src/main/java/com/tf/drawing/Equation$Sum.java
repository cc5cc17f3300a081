/*
 * Adds params[0] and params[1], then subtracts params[2]. Formula-index parameters are resolved
 * through parameterMap in the map-taking overload.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;
import java.util.HashMap;

/**
 * 첫 두 매개 변수의 합에서 세 번째 매개 변수를 뺀 값을 리턴합니다.
 * */
public class Equation$Sum extends Equation{
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame) {
        // Unlike the Product class, the result is not rounded, so fractions pass through
        // unchanged. For 5, 7 and 2 the result is 5 + 7 - 2 = 10.
        return params[0].evaluate(shape, adjustable, rulerFrame)
            + params[1].evaluate(shape, adjustable, rulerFrame)
            - params[2].evaluate(shape, adjustable, rulerFrame);
    }
    @Override
    public final double evaluate(AutoShape shape, boolean adjustable, Rectangle rulerFrame, HashMap<Integer, Double> parameterMap) {
        return (params[0] instanceof Argument$FormulaIndex ? params[0].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[0].evaluate(shape, adjustable, rulerFrame))
                + (params[1] instanceof Argument$FormulaIndex ? params[1].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[1].evaluate(shape, adjustable, rulerFrame))
                - (params[2] instanceof Argument$FormulaIndex ? params[2].evaluate(shape, adjustable, rulerFrame, parameterMap) : params[2].evaluate(shape, adjustable, rulerFrame));
    }
}
