/*
 * Reads the val attribute of a bullet size element and records it on the paragraph attributes held
 * in the shared parse context, with bullet size turned on.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextBulletSizePercent;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;

import org.xml.sax.Attributes;

final class BulletSizeHandler extends BaseDrawingHandler {
	
	public BulletSizeHandler(ShapeSaxHandler handler) {
		super(handler, new String[0]);
	}

	@Override
	public final void startElement(String uri, Attributes attr) {
		
		String val = attr.getValue("val");
		
		if (val != null) {
			final SimpleAttributeSet attrs = getContext().paragraphAttributes;
			TextAttributes.setBulletSizeOn(attrs, true);
			// Integer division by 1000 drops the remainder, so a parsed value of 75000 stores 75.
			// Without val nothing changes, not even the on flag.
			TextAttributes.setBulletSize(attrs, DrawingMLSTTextBulletSizePercent.parse(val).value.value.intValue()/1000);
		}
	}
}
