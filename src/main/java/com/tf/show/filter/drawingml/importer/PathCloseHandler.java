/*
 * When a close element starts, appends a close choice to the last path in the context's path list,
 * after the segments that came before it in document order.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DClose;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DList;

import java.util.Iterator;

import org.xml.sax.Attributes;

final class PathCloseHandler extends BaseDrawingHandler {

	public PathCloseHandler(ShapeSaxHandler handler) {
		super(handler, new String[0]);
	}

	@Override
	public final void startElement(String uri, Attributes attr) {
		
		final DrawingMLCTPath2DChoice choice1 = new DrawingMLCTPath2DChoice();
		choice1.object = new DrawingMLCTPath2DClose();
		
		DrawingMLCTPath2D path2D = null;
		final DrawingMLCTPath2DList pathList = getContext().pathList;
		// This walks to the last path so the close applies to the path being built. The list must
		// hold at least one path, because path2D stays null otherwise.
		for (Iterator<DrawingMLCTPath2D> iter = pathList.paths.iterator(); iter.hasNext();) {
			
			path2D = iter.next();
		}
		
		path2D.addPath2DChoice(choice1);
	}
}
