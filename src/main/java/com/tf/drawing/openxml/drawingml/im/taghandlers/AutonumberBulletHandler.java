/*
 * Reads a text autonumber bullet element's type and startAt attributes into a new model; no child
 * elements are handled.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextAutonumberBullet;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextBulletStartAtNum;

import org.xml.sax.Attributes;

final public class AutonumberBulletHandler extends TagHandler<DrawingMLCTTextAutonumberBullet> {

	public AutonumberBulletHandler(DrawingMLImportContext ctx) {
		super(ctx);
	}

	public final void start(String uri, Attributes attributes) {
		super.start(uri, attributes);

		object = new DrawingMLCTTextAutonumberBullet();
		String attrValue;
		attrValue = attributes.getValue("type");
		// An absent attribute leaves its model field at its default. type is stored as the raw
		// string, while startAt is parsed through DrawingMLSTTextBulletStartAtNum.parse.
		if (attrValue != null) {
			object.type = attributes.getValue("type");
		}

		attrValue = attributes.getValue("startAt");
		if (attrValue != null) {
			object.startAt = DrawingMLSTTextBulletStartAtNum.parse(attributes.getValue("startAt"));
		}
	}
}
