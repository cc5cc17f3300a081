/*
 * Evaluates to the shape's adjust value at index value. In the bounded variant, switching handles
 * and shape types 97 and 98 are divided by the bounding box's aspect ratio, and other auto shapes
 * with an undefined adjust value of zero evaluate to 10800 instead.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;

/**
 * adjust index.
 */
public class Argument$AdjustIndex extends Argument {

	@Override
	public final double evaluate(IShape shape) {
		return shape.getAdjustValue(value);
	}
	
	@Override
	public final double evaluate(IShape shape, boolean widthFirst, Rectangle boundingBox) {
		int adjParamIndex = value;
		double adjustValue = shape.getAdjustValue(adjParamIndex);
		if (shape instanceof AutoShape) {
			AutoShape autoshape = (AutoShape) shape;

			boolean isSwitching = false;
			int handleType = AdjustHandle.findHandleType(autoshape, adjParamIndex);
			if(handleType == 3 || handleType == 4)
				isSwitching = true;
			int shapeType = shape.getShapeType();
			// switching handles and shape types 97 and 98 are scaled by the aspect ratio
			if ( isSwitching || shapeType == 98 || shapeType == 97) {

				double conspaceWidth = boundingBox.width;
				double conspaceHeight = boundingBox.height;
				// A ratio of 1 leaves the value unchanged whenever the box's longer side does not
				// match widthFirst.
				double scaleW = 1F;
				// For example, with widthFirst and a 200 by 100 box the ratio is 2, so 5400
				// becomes 2700.
				if (widthFirst && conspaceWidth > conspaceHeight || !widthFirst && conspaceWidth < conspaceHeight) {
					double larger = Math.max(conspaceWidth, conspaceHeight);
					double smaller = Math.min(conspaceWidth, conspaceHeight);
					scaleW = larger / smaller;
				}
				adjustValue = adjustValue / scaleW;
			} else if(!autoshape.isDefined_AdjustValue(adjParamIndex)){
				if(adjustValue == 0)
					adjustValue = 10800;
			} 
		}
		return adjustValue;
	}

	@Override
	public String toString() {
		return prefixes[1] + value;
	}
}
