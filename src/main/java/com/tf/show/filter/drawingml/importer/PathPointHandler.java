/*
 * Handles a pt element by parsing its x and y into an adjustable point and attaching it to the
 * newest segment, which is the last choice of the last path in the context. Segment handlers such
 * as CubicBezierHandler create that choice first, so this handler relies on the segment element
 * having started before its points arrive.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DCubicBezierTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DLineTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DMoveTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DQuadBezierTo;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

import java.util.Iterator;

import org.xml.sax.Attributes;

final class PathPointHandler extends BaseDrawingHandler {
	
	public PathPointHandler(ShapeSaxHandler handler) {
		super(handler, new String[0]);
	}

	@Override
	public final void startElement(String uri, Attributes attr) {

		DrawingMLCTAdjPoint2D point = new DrawingMLCTAdjPoint2D();

		// A missing coordinate leaves that field as the new point was constructed.
		if (attr.getValue("x") != null) {
			point.x = DrawingMLSTAdjCoordinate.parse(attr.getValue("x"));
		}

		if (attr.getValue("y") != null) {
			point.y = DrawingMLSTAdjCoordinate.parse(attr.getValue("y"));
		}

		DrawingMLCTPath2DChoice choice = null;
		DrawingMLCTPath2D path2D = null;
		
		// Both loops keep only the final element. The path list and its choice list must both be
		// non-empty for the dereferences below.
		for (Iterator<DrawingMLCTPath2D> iter = getContext().pathList.paths.iterator(); iter.hasNext();) {
			path2D = iter.next();
		}

		for (Iterator<DrawingMLCTPath2DChoice> iter = path2D._CT_Path2DChoices.iterator(); iter.hasNext();) {
			choice = iter.next();
		}

		final Object choiceObj = choice.object;
		// Move and line segments hold one point, so a later pt replaces the earlier one. Quadratic
		// and cubic segments collect their points in order; for example, three pt elements give a
		// cubic segment its two control points and its end point. Any other choice type, such as a
		// close, ignores the point.
		if (choiceObj instanceof DrawingMLCTPath2DMoveTo) {
			
			((DrawingMLCTPath2DMoveTo)choiceObj).pt= point;
		} else if (choiceObj instanceof DrawingMLCTPath2DLineTo) {
			
			((DrawingMLCTPath2DLineTo)choiceObj).pt= point;
		} else if (choiceObj instanceof DrawingMLCTPath2DQuadBezierTo) {
			
			((DrawingMLCTPath2DQuadBezierTo)choiceObj).addPoint(point);
		} else if (choiceObj instanceof DrawingMLCTPath2DCubicBezierTo) {
			
			((DrawingMLCTPath2DCubicBezierTo)choiceObj).addPoint(point);
		}
	}
}
