/*
 * Reads a linear gradient shade. start parses ang as a positive fixed angle and scaled through
 * stringToBoolean into a new model. For picture imports it also copies them into a new
 * FillFormatContext as gradientAngle and gradientScaled. No child elements are handled here.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLinearShadeProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

import org.xml.sax.Attributes;

/**
 * Tag handler for a linear shade element.
 */

public final class LinearShadeTagHandler extends TagHandler<DrawingMLCTLinearShadeProperties> {

	/**
	 * format context filled when importing a picture
	 */
	FillFormatContext	fillFormat	= null;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the {@link DrawingMLImportContext}
	 */
	public LinearShadeTagHandler(DrawingMLImportContext context) {
		super(context);
	}

	/**
	 * Override start method.
	 */
	@Override
	public final void start(String uri, Attributes attributes) {
		super.start(uri, attributes);
		object = new DrawingMLCTLinearShadeProperties();

		if (attributes.getValue("ang") != null) {
			object.ang = DrawingMLSTPositiveFixedAngle.parse(attributes.getValue("ang"));
		}

		if (attributes.getValue("scaled") != null) {
			object.scaled = stringToBoolean(attributes.getValue("scaled"));
		}

		// fillFormat stays null for non-picture imports; in picture imports it keeps its own
		// defaults for whichever attribute is absent.
		if (getContext().type == DrawingMLImportContext.Type.PICTURE) {

			fillFormat = new FillFormatContext();

			if (object.ang != null) {
				fillFormat.gradientAngle = object.ang.value.getAngle();
			}
			if (object.scaled != null) {
				fillFormat.gradientScaled = object.scaled;
			}
		}

	}

}
