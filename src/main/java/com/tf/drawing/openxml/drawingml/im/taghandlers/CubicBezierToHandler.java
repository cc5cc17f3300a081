/*
 * Builds a cubic Bezier path segment from its child pt elements: start creates an empty segment,
 * getNewHandler hands each pt to a new AdjPoint2DTagHandler parented here, and notifyElementEnd
 * appends each finished point with addPoint.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DCubicBezierTo;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

public final class CubicBezierToHandler extends TagHandler<DrawingMLCTPath2DCubicBezierTo> {

	public CubicBezierToHandler(DrawingMLImportContext context) {
		super(context);
	}

	@Override
	public final void start(String string, Attributes a) {
		super.start(string, a);
		
		object = new DrawingMLCTPath2DCubicBezierTo();
	}

	@Override
	public final TagHandler getNewHandler(String string) {
		// Every pt is accepted with no count limit, so the segment keeps all of its points in the
		// order they end.
		if (string.equals("pt")) {
			AdjPoint2DTagHandler c = new AdjPoint2DTagHandler(getContext());
			c.setParent(this);
			return c;
		}

		return null;
	}

	@Override
	public final void notifyElementEnd(String elementName, TagHandler handler) {
		if (elementName.equals("pt")) {
			DrawingMLCTAdjPoint2D p = (DrawingMLCTAdjPoint2D) handler.getObject();
			object.addPoint(p);
		}
	}
}
