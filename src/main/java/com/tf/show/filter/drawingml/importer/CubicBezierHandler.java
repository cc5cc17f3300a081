/*
 * Starts a cubic Bezier segment by appending an empty cubicBezTo choice to the last path of the
 * context's path list. PathPointHandler then fills in its points from the pt elements that follow.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DCubicBezierTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DList;

import java.util.Iterator;

import org.xml.sax.Attributes;

/**
 * Cubic Bezier Handler
 *
 */
final class CubicBezierHandler extends BaseDrawingHandler {
	
	public CubicBezierHandler(ShapeSaxHandler shapeInfo) {
		super(shapeInfo, new String[0]);
	}

	@Override
	public final void startElement(String uri, Attributes attr) {
		
		final DrawingMLCTPath2DChoice choice = new DrawingMLCTPath2DChoice();
		choice.object = new DrawingMLCTPath2DCubicBezierTo();
		
		DrawingMLCTPath2D path2D = null;
		final DrawingMLCTPath2DList pathList = getContext().pathList;
		// The loop only walks to the final element, so the segment joins the most recently opened
		// path. At least one path must already exist, since path2D stays null otherwise.
		for (Iterator<DrawingMLCTPath2D> iter = pathList.paths.iterator(); iter.hasNext();) {
			
			path2D = iter.next();
		}
		
		path2D.addPath2DChoice(choice);
	}
}
