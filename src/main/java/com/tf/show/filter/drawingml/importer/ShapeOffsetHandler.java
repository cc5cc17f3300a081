/*
 * Reads the x and y of an offset element, given in EMU, and stores them in twips as the origin of
 * the coordinate space already held in the shared parse context.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue.Unit;

import org.xml.sax.Attributes;

/**
 * ShapeOffset Handler
 */
final class ShapeOffsetHandler extends BaseDrawingHandler {

	public ShapeOffsetHandler(ShapeSaxHandler handler) {
		super(handler, new String[0]);
	}
	
	@Override
	public final void startElement(String uri, Attributes attr) {
		
		final CoordinateSpace coordinateSpace = getContext().coordinateSpace;
		// With no space in the context, the element is ignored, and a missing coordinate is stored
		// as 0. For example, x=914400, which is one inch, becomes 1440 twips.
		if (coordinateSpace != null) {
			double x = 0, y = 0;
			if (attr.getValue("x") != null) {
				x = CSS2UnitValue.toTwips(Double.toString(Long.parseLong(attr.getValue("x"))), Unit.emu);
			}
			if (attr.getValue("y") != null) {
				y = CSS2UnitValue.toTwips(Double.toString(Long.parseLong(attr.getValue("y"))), Unit.emu);
			}
			
			coordinateSpace.space.x = x;
			coordinateSpace.space.y = y;
		}
	}
}
