/*
 * Reads a miter line join element into a new DrawingMLCTLineJoinMiterProperties, parsing the
 * optional lim attribute as a positive percentage; no child elements are handled here.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinMiterProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

import org.xml.sax.Attributes;

/**
 * Tag handler for a miter line join element.
 */

public final class LineJoinMiterTagHandler extends TagHandler<DrawingMLCTLineJoinMiterProperties> {

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the {@link DrawingMLImportContext}
	 */
	public LineJoinMiterTagHandler(DrawingMLImportContext context) {
		super(context);
	}

	/**
	 * Override start method.
	 */
	@Override
	public final void start(String uri, Attributes attributes) {
		super.start(uri, attributes);
		object = new DrawingMLCTLineJoinMiterProperties();

		// Without lim the model's limit stays unset, so readers of the model must allow for a null
		// limit.
		if (attributes.getValue("lim") != null)
			object.lim = DrawingMLSTPositivePercentage.parse(attributes.getValue("lim"));
	}

}
