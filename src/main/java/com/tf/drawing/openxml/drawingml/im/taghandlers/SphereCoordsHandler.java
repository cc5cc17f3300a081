/*
 * Reads the lat, lon and rev attributes of a sphere coordinates element into a new model, parsing
 * each one as a positive fixed angle.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSphereCoords;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

import org.xml.sax.Attributes;

final public class SphereCoordsHandler extends TagHandler<DrawingMLCTSphereCoords> {

	public SphereCoordsHandler(DrawingMLImportContext ctx) {
		super(ctx);
	}

	public final void start(String uri, Attributes attributes) {
		super.start(uri, attributes);

		String attrValue = null;
		object = new DrawingMLCTSphereCoords();

		attrValue = attributes.getValue("lat");
		// Each attribute is optional. A missing one leaves its field at the model's default and is
		// never passed to parse.
		if (attrValue != null) {
			object.lat = DrawingMLSTPositiveFixedAngle.parse(attributes.getValue("lat"));
		}

		attrValue = attributes.getValue("lon");
		if (attrValue != null) {
			object.lon = DrawingMLSTPositiveFixedAngle.parse(attributes.getValue("lon"));
		}

		attrValue = attributes.getValue("rev");
		if (attrValue != null) {
			object.rev = DrawingMLSTPositiveFixedAngle.parse(attributes.getValue("rev"));
		}
	}
}
