/*
 * Reads the script and typeface attributes of a supplemental font element into a new model,
 * storing both as raw strings without parsing.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSupplementalFont;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

final public class SupplementalFontHandler extends TagHandler<DrawingMLCTSupplementalFont> {

	public SupplementalFontHandler(DrawingMLImportContext ctx) {
		super(ctx);
	}

	public final void start(String uri, Attributes attributes) {
		super.start(uri, attributes);

		object = new DrawingMLCTSupplementalFont();
		String attrValue = null;

		attrValue = attributes.getValue("script");
		// A missing attribute leaves its field at the default, so a model with only typeface set
		// has no script.
		if (attrValue != null) {
			object.script = attributes.getValue("script");
		}

		attrValue = attributes.getValue("typeface");
		if (attrValue != null) {
			object.typeface = attributes.getValue("typeface");
		}
	}
}
