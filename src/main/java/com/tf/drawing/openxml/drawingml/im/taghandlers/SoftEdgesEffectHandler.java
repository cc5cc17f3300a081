/*
 * Reads the rad attribute of a soft edges effect into a new model. For picture imports it also
 * builds a SoftEdgesFormatContext holding that radius in the package-visible formatContext field.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.SoftEdgesFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSoftEdgesEffect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

import org.xml.sax.Attributes;

final public class SoftEdgesEffectHandler extends TagHandler<DrawingMLCTSoftEdgesEffect> {

	public SoftEdgesEffectHandler(DrawingMLImportContext ctx) {
		super(ctx);
	}

	public final void start(String uri, Attributes attributes) {
		super.start(uri, attributes);
		
		object = new DrawingMLCTSoftEdgesEffect();
		String attrValue;
		attrValue = attributes.getValue("rad");
		if (attrValue != null) {
			object.rad = DrawingMLSTPositiveCoordinate.parse(attributes.getValue("rad"));
		}

		// Creates an effect format context for the current soft edge context.
		if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
			formatContext = new SoftEdgesFormatContext();
			// Without rad the context keeps its default radius; outside picture imports
			// formatContext stays null.
			if (object.rad != null) {
				formatContext.radius = object.rad.value;
			}
		}
	}

	/**
	 * Package-private, so other handlers in this package can read the picture-side result.
	 */
	SoftEdgesFormatContext formatContext;
}
