/*
 * Builds a DrawingMLCTTextSpacingPercent with no children. Its one value, val, comes from the
 * attribute of that name parsed as a spacing percent.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextSpacingPercent;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextSpacingPercent;

import org.xml.sax.Attributes;

/**
 * CT_TextSpacingPercent.<br>
 */
public final class SpacingPercentHandler extends TagHandler<DrawingMLCTTextSpacingPercent> {

	public SpacingPercentHandler(DrawingMLImportContext context) {
		super(context);
	}

	@Override
	public void start(String localName, Attributes atts) {
		super.start(localName, atts);

		object = new DrawingMLCTTextSpacingPercent();

		String val = atts.getValue("val");
		// Without val, the field keeps the model's default instead of being parsed from null.
		if (val != null) {
			object.val = DrawingMLSTTextSpacingPercent.parse(val);
		}
	}
}
