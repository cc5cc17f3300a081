/*
 * Imports a text blip bullet element. At most one blip child goes to a BlipHandler, and the
 * resulting blip model is stored when that child ends.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBlipBullet;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

final public class TextBlipBulletHandler extends TagHandler<DrawingMLCTTextBlipBullet> {

	public TextBlipBulletHandler(DrawingMLImportContext ctx) {
		super(ctx);
	}

	public final void start(String uri, Attributes attributes) {
		super.start(uri, attributes);

		object = new DrawingMLCTTextBlipBullet();
	}

	private boolean blipHandled = false;

	public final TagHandler getNewHandler(String localName) {
		TagHandler newHandler = null;

		// A second blip or any other child name returns null.
		if (localName.equals("blip") && !blipHandled) {
			newHandler = new BlipHandler(getContext());
			newHandler.setParent(this);
			blipHandled = true;
		}

		return newHandler;
	}

	public final void notifyElementEnd(String localName, TagHandler handler) {
		// The cast holds because the only handler created for blip is the BlipHandler above.
		if (localName.equals("blip")) {
			object.blip = (DrawingMLCTBlip) handler.getObject();
		}
	}
}
