/*
 * Builds an alpha inverse effect model from its element, taking at most one color choice child.
 * getNewHandler passes color elements to a ColorChoiceHandler wrapper started under the name
 * _EG_ColorChoice, and notifyElementEnd stores that wrapper's color choice model when an end under
 * that name arrives.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaInverseEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

final public class AlphaInverseEffectHandler extends TagHandler<DrawingMLCTAlphaInverseEffect> {

	public AlphaInverseEffectHandler(DrawingMLImportContext ctx) {
		super(ctx);
	}

	public final void start(String uri, Attributes attributes) {
		super.start(uri, attributes);
		// A new model is created on each start, so notifyElementEnd always writes into the current
		// element's object.
		object = new DrawingMLCTAlphaInverseEffect();
	}

	private boolean colorChoiceHandled = false;

	public final void notifyElementEnd(String localName, TagHandler handler) {
		if (localName.equals("_EG_ColorChoice")) {
			object._EG_ColorChoice = (DrawingMLEGColorChoice) handler.getObject();
		}
	}

	public final TagHandler getNewHandler(String localName) {
		TagHandler newHandler = null;
		// Only the first element the wrapper recognises is accepted. The flag is set only when a
		// handler was found, so unrecognised names before it do not use up the slot.
		if (!colorChoiceHandled) {
			ColorChoiceHandler colorChoiceHandler = new ColorChoiceHandler(getContext());
			newHandler = colorChoiceHandler.getHandler(localName);
			if (newHandler != null) {
				colorChoiceHandler.setParent(this);
				colorChoiceHandler.start("_EG_ColorChoice", null);

				colorChoiceHandled = true;
			}
		}

		return newHandler;
	}
}
