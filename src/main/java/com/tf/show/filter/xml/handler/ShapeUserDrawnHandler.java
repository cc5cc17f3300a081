package com.tf.show.filter.xml.handler;

import com.tf.drawing.DefaultShape;
import com.tf.drawing.IShape;

import org.xml.sax.Attributes;

/**
 * A class handles the initialization process for the user drawn shapes.
 */
final class ShapeUserDrawnHandler extends BaseElementHandler {

	ShapeUserDrawnHandler(ParseContext parseContext) {
        super(parseContext, new String[] {"nvCxnSpPr", "nvGraphicFramePr", "nvGrpSpPr", "nvPicPr", "nvSpPr"});
	}

	/**
	 * Sets IShape.USER_DRAWN to false on the current shape when the "userDrawn" attribute is missing or "0"
	 * and the shape is not inside a group.
	 */
	@Override
	public void onStart(String qName, Attributes attributes) {
		String userDrawnStr = attributes.getValue("userDrawn");

		// A userDrawn value other than "0" leaves the property untouched, as do shapes inside
		// groups.
		if (userDrawnStr == null || userDrawnStr.equals("0")) {
            // Check if we are in group or not after we know that the shape is not a user drawn.
    		if (!context.isInGroup()) {
    			IShape shape = context.getCurrentShape();
    			if (shape != null) {
    				((DefaultShape) shape).setOwnBooleanProperty(IShape.USER_DRAWN, false);
    			}
    		}
		}
	}
}
