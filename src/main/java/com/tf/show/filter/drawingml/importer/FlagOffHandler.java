/*
 * Clears the bullet font on flag of the paragraph attributes in the shared parse context when its
 * element starts, and reads none of the element's attributes.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;

import org.xml.sax.Attributes;

final class FlagOffHandler extends BaseDrawingHandler {
	
	public FlagOffHandler(ShapeSaxHandler handler) {
		super(handler, new String[0]);
	}

	@Override
	public final void startElement(String uri, Attributes attr) {
		
		final SimpleAttributeSet attrs = getContext().paragraphAttributes;
		
		TextAttributes.setBulletFontOn(attrs, false);
	}
}
