/*
 * Turns the ang attribute of each connection site element into an angle converter and appends it
 * to the context's connectionAngles, which GeometryEndHandler later hands to ShapeGeometryBuilder.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLValueConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSite;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;

import java.util.Collection;

import org.xml.sax.Attributes;

final class ConnectionSiteHandler extends BaseDrawingHandler {
	
	public ConnectionSiteHandler(ShapeSaxHandler handler) {
		super(handler, new String[0]);
	}

	@Override
	public final void startElement(String uri, Attributes attr) {
		final Collection<DrawingMLValueConverter> connectionAngles = getContext().connectionAngles;
		DrawingMLCTConnectionSite object = new DrawingMLCTConnectionSite();
		if (attr.getValue("ang") != null) {
			object.ang = DrawingMLSTAdjAngle.parse(attr.getValue("ang"));
		}
		
		// The converter is added even when ang is absent, so this handler puts exactly one entry
		// per element into the list, in document order.
		connectionAngles.add(DrawingMLValueConverter.toAngle(object.ang));
	}
}
