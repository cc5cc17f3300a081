/*
 * Clears the bullet size on flag of the paragraph attributes in the shared parse context when its
 * element starts; none of the element's attributes are read.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;

import org.xml.sax.Attributes;

final class StrikeOffHandler extends BaseDrawingHandler {
	
	public StrikeOffHandler(ShapeSaxHandler handler) {
		super(handler, new String[0]);
	}

	@Override
	public final void startElement(String uri, Attributes attr) {
		
		final SimpleAttributeSet attrs = getContext().paragraphAttributes;
		
		TextAttributes.setBulletSizeOn(attrs, false);
	}
}
