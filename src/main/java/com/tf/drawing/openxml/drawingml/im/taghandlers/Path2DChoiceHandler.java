/*
 * Wraps exactly one path segment element in a DrawingMLCTPath2DChoice. getNewHandler maps close,
 * moveTo, lnTo, arcTo, quadBezTo and cubicBezTo to their handlers, each parented here.
 * notifyElementEnd stores the finished segment in the choice's object field, then passes the end
 * on to NamedElementHandler. Path2DHandler creates one instance per segment, so a path becomes a
 * list of single-segment choices.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DArcTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DClose;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DCubicBezierTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DLineTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DMoveTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DQuadBezierTo;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.NamedElementHandler;

import org.xml.sax.Attributes;

//CT_Path2DChoiceHandler
public final class Path2DChoiceHandler extends NamedElementHandler<DrawingMLCTPath2DChoice> {

	public Path2DChoiceHandler(DrawingMLImportContext context) {
		super(context);
	}

	/**
	 * Set when the first segment handler is returned; afterwards every element, recognised or not,
	 * gets null, so a choice never holds two segments.
	 */
	private boolean childAdded = false;

	@Override
	public final void start(String string, Attributes a) {
		super.start(string, a);
		object = new DrawingMLCTPath2DChoice();
	}

	@Override
	public final TagHandler getNewHandler(String string) {
		if (!childAdded) {
			if (string.equals("close")) {
				// close carries no data of its own, so a PassThroughTagHandler consumes the
				// element and nothing is read back from it.
				TagHandler c = new PassThroughTagHandler(getContext());
				c.setParent(this);
				childAdded = true;
				return c;
			} else if (string.equals("moveTo")) {
				TagHandler c = new MoveToHandler(getContext());
				c.setParent(this);
				childAdded = true;
				return c;
			} else if (string.equals("lnTo")) {
				TagHandler c = new LineToHandler(getContext());
				c.setParent(this);
				childAdded = true;
				return c;
			} else if (string.equals("arcTo")) {
				TagHandler c = new Path2DArcToHandler(getContext());
				c.setParent(this);
				childAdded = true;
				return c;
			} else if (string.equals("quadBezTo")) {
				TagHandler c = new QuadBezierToHandler(getContext());
				c.setParent(this);
				childAdded = true;
				return c;
			} else if (string.equals("cubicBezTo")) {
				TagHandler c = new CubicBezierToHandler(getContext());
				c.setParent(this);
				childAdded = true;
				return c;
			}


		}

		return null;
	}

	@Override
	public final void notifyElementEnd(String elementName, TagHandler handler) {
		if (elementName.equals("close")) {
			// A new empty close object is created here instead of using the child handler's
			// result.
			object.object = new DrawingMLCTPath2DClose();
		} else if (elementName.equals("moveTo")) {
			object.object = (DrawingMLCTPath2DMoveTo) handler.getObject();
		} else if (elementName.equals("lnTo")) {
			object.object = (DrawingMLCTPath2DLineTo) handler.getObject();
		} else if (elementName.equals("arcTo")) {
			object.object = (DrawingMLCTPath2DArcTo) handler.getObject();
		} else if (elementName.equals("quadBezTo")) {
			object.object = (DrawingMLCTPath2DQuadBezierTo) handler.getObject();
		} else if (elementName.equals("cubicBezTo")) {
			object.object = (DrawingMLCTPath2DCubicBezierTo) handler.getObject();
		}
		// The base class still sees every end, and it sees it after the choice's object field has
		// been set.
		super.notifyElementEnd(elementName, handler);
	}
}
