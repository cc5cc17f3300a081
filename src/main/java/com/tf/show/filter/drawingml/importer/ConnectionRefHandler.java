/*
 * Copies connector endpoint references into the importer's shape context: a stCxn element fills
 * the start shape id and site index, and an endCxn element fills the end ones.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.show.filter.xml.importer.ShapeContext;

import org.xml.sax.Attributes;

final class ConnectionRefHandler extends BaseDrawingHandler {
	
	public ConnectionRefHandler(ShapeSaxHandler handler) {
		super(handler, new String[0]);
	}

	@Override
	public final void startElement(String uri, Attributes attr) {
		
		final ShapeContext shapeInfo = saxHandler.importer.shapeContext;
		
		// The uri argument carries the element's local name here, and any other name is ignored. A
		// missing id or idx leaves the earlier field value in place, and non-numeric text makes
		// parseInt throw.
		if (uri.equals("stCxn")) {
			if (attr.getValue("id") != null) {
				shapeInfo.startShapeId =Integer.parseInt(attr.getValue("id"));
			}
			if (attr.getValue("idx") != null) {
				shapeInfo.startSiteId =Integer.parseInt(attr.getValue("idx"));
			}
		} else if (uri.equals("endCxn")) {
			if (attr.getValue("id") != null) {
				shapeInfo.endShapeId =Integer.parseInt(attr.getValue("id"));
			}
			if (attr.getValue("idx") != null) {
				shapeInfo.endSiteId =Integer.parseInt(attr.getValue("idx"));
			}
		}
	}
}
