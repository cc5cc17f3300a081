/*
 * Evaluates formula number value of an AutoShape and rejects any other shape with
 * IllegalArgumentException. The variant that takes precalcs memoizes results by formula index in
 * the caller's map, so a formula referenced several times during one pass is computed once.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;
import java.util.HashMap;

/**
 * formula index.
 */
public class Argument$FormulaIndex extends Argument {

	@Override
	public final double evaluate(IShape shape, boolean widthFirst, Rectangle boundingBox) {
		if (!(shape instanceof AutoShape)) { throw new IllegalArgumentException(
				"Argument shape must be the instance of "
						+ "AutoShape for using Formulas."); }
		AutoShape autoShape = (AutoShape) shape;
		Formula[] formulas = autoShape.getFormulas();
		return formulas[value].equation.evaluate(autoShape, widthFirst, boundingBox);
	}

	@Override
	public final double evaluate(IShape shape, boolean widthFirst, Rectangle boundingBox, HashMap<Integer, Double> precalcs) {
		if (!(shape instanceof AutoShape)) {
			throw new IllegalArgumentException(
				"Argument shape must be the instance of "
						+ "AutoShape for using Formulas."); 
		}
		AutoShape autoShape = (AutoShape) shape;
		Formula[] formulas = autoShape.getFormulas();

		boolean avoidPreCalc = false;
		int handleType = AdjustHandle.findHandleType(autoShape, value);
		int shapeType = shape.getShapeType();

		// these results depend on the bounds, so cached values are not reused
		if( (handleType == 3 || handleType == 4) 
				|| (shapeType == 98 || shapeType == 97))
			avoidPreCalc = true;
		double result = 0d;
		// The fresh result is stored even when the cache is bypassed, replacing any earlier entry
		// for this index.
		if(precalcs.containsKey(value) && !avoidPreCalc) {
			result = precalcs.get(value);
		} else {
			result = formulas[value].equation.evaluate(autoShape, widthFirst, boundingBox, precalcs);
			precalcs.put(value, result);
		}
		return result;
	}

	@Override
	public String toString() {
		return prefixes[0] + value;
	}
}
