/*
 * Reads one path element: start parses the w, h, fill, stroke and extrusionOk attributes into a
 * DrawingMLCTPath2D. Each child segment is routed through its own Path2DChoiceHandler wrapper, and
 * the wrapper's result is appended with addPath2DChoice. Segments therefore keep their document
 * order, one choice per segment.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

import org.xml.sax.Attributes;

/**
 * Path2D => (@w, @h, @fill, @stroke, @extrusionOk) path2DChoice*
 */
final public class Path2DHandler extends TagHandler<DrawingMLCTPath2D>
{

	public Path2DHandler(DrawingMLImportContext context) {
		super(context);
	}


	@Override
	public final void start(String string, Attributes a) {
		super.start(string, a);
		
		object = new DrawingMLCTPath2D();
		String value = null;
		
		// Absent attributes are skipped, leaving the field as created; fill keeps the raw string,
		// while stroke and extrusionOk go through stringToBoolean.
		if ((value = a.getValue("w")) != null) {
			object.w = DrawingMLSTPositiveCoordinate.parse(value);
		}
		
		if ((value = a.getValue("h")) != null) {
			object.h = DrawingMLSTPositiveCoordinate.parse(value);
		}
		
		if ((value = a.getValue("fill")) != null) {
			object.fill = value;
		}
		
		if ((value = a.getValue("stroke")) != null) {
			object.stroke = stringToBoolean(value);
		}
		
		if ((value = a.getValue("extrusionOk")) != null) {
			object.extrusionOk = stringToBoolean(value);
		}
	}

	@Override
	public final void notifyElementEnd(String elementName, TagHandler handler) {
		if (elementName.equals("_CT_Path2DChoice")) {
			DrawingMLCTPath2DChoice choice = (DrawingMLCTPath2DChoice) handler.getObject();
			object.addPath2DChoice(choice);
		}
	}

	@Override
	public final TagHandler getNewHandler(String elementName) {
		// A new wrapper is made for every child; if it yields no handler for the element, the
		// wrapper is dropped and null is returned.
		Path2DChoiceHandler cargotPath2DChoiceHandler = new Path2DChoiceHandler(getContext());
		TagHandler delegateHandler = cargotPath2DChoiceHandler.getHandler(elementName);

		if (delegateHandler != null) {
			cargotPath2DChoiceHandler.setParent(this);
			// The synthetic name _CT_Path2DChoice is what notifyElementEnd matches when the
			// wrapped segment ends.
			cargotPath2DChoiceHandler.start("_CT_Path2DChoice", null);
			return delegateHandler;
		}

		return null;
	}
}
