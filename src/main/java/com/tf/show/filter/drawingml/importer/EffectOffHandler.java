/*
 * Clears the bullet on flag of the paragraph attributes in the shared parse context when its
 * element starts; the element's attributes are never read.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;

import org.xml.sax.Attributes;

final class EffectOffHandler extends BaseDrawingHandler {
	
	public EffectOffHandler(ShapeSaxHandler handler) {
		super(handler, new String[0]);
	}

	@Override
	public final void startElement(String uri, Attributes attr) {
		
		final SimpleAttributeSet attrs = getContext().paragraphAttributes;
		
		TextAttributes.setBulletOn(attrs, false);
	}
}
