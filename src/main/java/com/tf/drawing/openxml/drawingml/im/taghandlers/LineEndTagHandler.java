/*
 * Reads a head or tail line end, keeping type, w and len as the raw attribute strings. The getters
 * turn those strings into integer codes for callers such as LinePropertiesTagHandler in picture
 * imports. The getters read the model that start created, so they are only valid after start.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineEndProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * Tag handler for line end properties (head or tail end).
 */

public final class LineEndTagHandler extends TagHandler<DrawingMLCTLineEndProperties> {

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the {@link DrawingMLImportContext}
	 */
	public LineEndTagHandler(DrawingMLImportContext context) {
		super(context);
	}

	/**
	 * Override start method.
	 */
	@Override
	public final void start(String uri, Attributes attributes) {
		super.start(uri, attributes);
		object = new DrawingMLCTLineEndProperties();

		if (attributes.getValue("type") != null)
			object.type = attributes.getValue("type");
		if (attributes.getValue("w") != null)
			object.w = attributes.getValue("w");
		if (attributes.getValue("len") != null)
			object.len = attributes.getValue("len");
	}

	/**
	 * Maps the six type names to fixed codes; for example "oval" gives 4 and "none" gives 0. An
	 * absent attribute or any other value gives null rather than a default.
	 */
	public final Integer getType() {
		Integer type = null;
		String atrtype = object.type;
		if ("arrow".equals(atrtype)) {
			type = Integer.valueOf(5);
		} else if ("diamond".equals(atrtype)) {
			type = Integer.valueOf(3);
		} else if ("none".equals(atrtype)) {
			type = Integer.valueOf(0);
		} else if ("oval".equals(atrtype)) {
			type = Integer.valueOf(4);
		} else if ("stealth".equals(atrtype)) {
			type = Integer.valueOf(2);
		} else if ("triangle".equals(atrtype)) {
			type = Integer.valueOf(1);
		}

		return type;
	}

	/**
	 * sm, med and lg map to 0, 1 and 2; anything else, including a missing w, gives null.
	 */
	public final Integer getWidth() {
		Integer width = null;
		String atrw = object.w;
		if ("lg".equals(atrw)) {
			width = Integer.valueOf(2);
		} else if ("med".equals(atrw)) {
			width = Integer.valueOf(1);
		} else if ("sm".equals(atrw)) {
			width = Integer.valueOf(0);
		}

		return width;
	}

	/**
	 * Uses the same sm/med/lg to 0/1/2 scale as getWidth, applied to len, with null for missing or
	 * unknown values.
	 */
	public final Integer getLength() {
		Integer len = null;
		String atrlen = object.len;
		if ("lg".equals(atrlen)) {
			len = Integer.valueOf(2);
		} else if ("med".equals(atrlen)) {
			len = Integer.valueOf(1);
		} else if ("sm".equals(atrlen)) {
			len = Integer.valueOf(0);
		}

		return len;
	}

}
