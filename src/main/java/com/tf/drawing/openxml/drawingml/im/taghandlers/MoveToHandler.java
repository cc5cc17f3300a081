/*
 * Builds a move-to path segment with a single point: start creates the segment, getNewHandler
 * gives only the first pt child an AdjPoint2DTagHandler, and notifyElementEnd stores that parsed
 * point in pt.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DMoveTo;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

public final class MoveToHandler extends TagHandler<DrawingMLCTPath2DMoveTo> {

	public MoveToHandler(DrawingMLImportContext context) {
		super(context);
	}

	/**
	 * Guards against a second pt: once true, getNewHandler returns null for pt, so only the first
	 * point reaches notifyElementEnd.
	 */
	private boolean pointAdded = false;

	@Override
	public final void start(String string, Attributes a) {
		super.start(string, a);
				
		object = new DrawingMLCTPath2DMoveTo();
	}

	@Override
	public final TagHandler getNewHandler(String string) {
		if (string.equals("pt") && !pointAdded) {
			AdjPoint2DTagHandler c = new AdjPoint2DTagHandler(getContext());
			c.setParent(this);
			pointAdded = true;
			return c;
		}

		return null;
	}

	@Override
	public final void notifyElementEnd(String elementName, TagHandler handler) {
		if (elementName.equals("pt")) {
			DrawingMLCTAdjPoint2D p = (DrawingMLCTAdjPoint2D) handler.getObject();
			object.pt = p;
		}
	}
}
