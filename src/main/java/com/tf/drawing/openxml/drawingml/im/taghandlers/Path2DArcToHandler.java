/*
 * Reads an arcTo path segment from its attributes only: start creates a DrawingMLCTPath2DArcTo and
 * parses the radii wR and hR as adjustable coordinates and the angles stAng and swAng as
 * adjustable angles.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DArcTo;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

import org.xml.sax.Attributes;

public final class Path2DArcToHandler extends TagHandler<DrawingMLCTPath2DArcTo> {

	public Path2DArcToHandler(DrawingMLImportContext context) {
		super(context);
	}

	@Override
	public final void start(String string, Attributes a) {
		super.start(string, a);
		
		object = new DrawingMLCTPath2DArcTo();
		// Each attribute is optional; an absent one leaves its field as created instead of parsing
		// a null value.
		if (a.getValue("wR") != null) {
			object.wR = DrawingMLSTAdjCoordinate.parse(a.getValue("wR"));
		}
		
		if (a.getValue("hR") != null) {
			object.hR = DrawingMLSTAdjCoordinate.parse(a.getValue("hR"));
		}
		
		if (a.getValue("stAng") != null) {
			object.stAng = DrawingMLSTAdjAngle.parse(a.getValue("stAng"));
		}
		
		if (a.getValue("swAng") != null) {
			object.swAng = DrawingMLSTAdjAngle.parse(a.getValue("swAng"));
		}
	}
}
