/*
 * Collects a line style list. start creates an empty DrawingMLCTLineStyleList, getNewHandler gives
 * every ln child its own LinePropertiesTagHandler, and notifyElementEnd passes each finished line
 * properties model to addLineProperties.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineStyleList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * Tag handler for a line style list element.
 */

public final class LineStyleListTagHandler extends TagHandler<DrawingMLCTLineStyleList> {

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the {@link DrawingMLImportContext}
	 */
	public LineStyleListTagHandler(DrawingMLImportContext context) {
		super(context);
	}

	/**
	 * Override start method.
	 */
	@Override
	public final void start(String uri, Attributes attributes) {
		super.start(uri, attributes);
		object = new DrawingMLCTLineStyleList();
	}

	/**
	 * Override getNewHandler method.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public final TagHandler getNewHandler(String name) {
		TagHandler handler = null;
		// There is no once-only flag here, so any number of ln elements is accepted; each gets a
		// fresh handler, and its result is added as its end arrives.
		if (name.equals("ln")) {
			handler = new LinePropertiesTagHandler(getContext());
			handler.setParent(this);
		}
		return handler;
	}

	/**
	 * Override notifyElementEnd method.
	 */
	@SuppressWarnings({ "rawtypes" })
	@Override
	public final void notifyElementEnd(String name, TagHandler handler) {
		if (name.equals("ln")) {
			object.addLineProperties((DrawingMLCTLineProperties) handler.getObject());
		}
	}

}
