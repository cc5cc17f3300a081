/*
 * Collects path elements into a DrawingMLCTPath2DList: each path child gets its own Path2DHandler
 * parented here, and when that child ends its DrawingMLCTPath2D is appended with addPath, so paths
 * keep document order.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

public final class Path2DListHandler extends TagHandler<DrawingMLCTPath2DList>
{

	public Path2DListHandler(DrawingMLImportContext context)
	{
		super(context);
	}

	@Override
	public final void start(String string, Attributes a) {
		super.start(string, a);
		
		object = new DrawingMLCTPath2DList();
	}

	@Override
	public final TagHandler getNewHandler(String elementName) {
		// There is no limit on the number of path children; any other element name gets null.
		if (elementName.equals("path")) {
			Path2DHandler path2DHandler = new Path2DHandler(getContext());
			path2DHandler.setParent(this);
			return path2DHandler;
		}

		return null;
	}

	@Override
	public final void notifyElementEnd(String elementName, TagHandler handler) {
		if (elementName.equals("path")) {
			DrawingMLCTPath2D path = (DrawingMLCTPath2D)handler.getObject();
			object.addPath(path);
		}
	}

}
