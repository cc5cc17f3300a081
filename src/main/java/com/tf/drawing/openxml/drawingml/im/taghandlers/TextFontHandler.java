/*
 * Builds a DrawingMLCTTextFont from attributes alone. typeface is kept as text, panose goes
 * through its simple-type parser, and pitchFamily and charset become bytes.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextFont;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPanose;

import org.xml.sax.Attributes;

/**
 * CT_TextFont.<br>
 */
public final class TextFontHandler extends TagHandler<DrawingMLCTTextFont> {

	public TextFontHandler(DrawingMLImportContext context) {
		super(context);
	}

	@Override
	public void start(String localName, Attributes atts) {
		super.start(localName, atts);

		object = new DrawingMLCTTextFont();

		int length = atts.getLength();
		for (int i = 0; i < length; i++) {

			String attrLocalName = atts.getLocalName(i);
			String value = atts.getValue(i);

			DrawingMLCTTextFont textFont = object;

			if ("typeface".equals(attrLocalName)) {
				textFont.typeface = value;
			} else if ("panose".equals(attrLocalName)) {
				textFont.panose = DrawingMLSTPanose.parse(value);
			} else if ("pitchFamily".equals(attrLocalName)) {
				// Byte.parseByte reads signed decimal text, so "34" gives 34. Text outside -128 to
				// 127, such as "200", or non-numeric text throws NumberFormatException out of
				// start.
				textFont.pitchFamily = Byte.parseByte(value);
			} else if ("charset".equals(attrLocalName)) {
				textFont.charset = Byte.parseByte(value);
			}
		}
	}
}
