/*
 * Reads a luminance effect element into a new DrawingMLCTLuminanceEffect, parsing bright and
 * contrast as fixed percentages when present and leaving either one unset otherwise. Unlike
 * several sibling handlers, it builds no picture format context and handles no child elements.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLuminanceEffect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;

import org.xml.sax.Attributes;

/**
 * Tag handler for a luminance effect element.
 */

public final class LuminanceEffectTagHandler extends TagHandler<DrawingMLCTLuminanceEffect> {

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the {@link DrawingMLImportContext}
	 */
	public LuminanceEffectTagHandler(DrawingMLImportContext context) {
		super(context);
	}

	/**
	 * Override start method.
	 */
	@Override
	public final void start(String uri, Attributes attributes) {
		super.start(uri, attributes);
		object = new DrawingMLCTLuminanceEffect();

		if (attributes.getValue("bright") != null) {
			object.bright = DrawingMLSTFixedPercentage.parse(attributes.getValue("bright"));
		}

		if (attributes.getValue("contrast") != null) {
			object.contrast = DrawingMLSTFixedPercentage.parse(attributes.getValue("contrast"));
		}
	}

}
