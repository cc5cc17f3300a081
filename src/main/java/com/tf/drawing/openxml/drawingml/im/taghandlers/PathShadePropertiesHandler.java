/*
 * Reads path-gradient shading settings: start maps the path attribute to an integer and, for
 * picture imports, seeds a FillFormatContext with it. The first fillToRect child is parsed by a
 * RelativeRectHandler. When that child ends, a picture import converts the rectangle with
 * FillPropertyUtils.toBounds into the fill context, and any other import stores it in the model
 * object's fillToRect.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPathShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.util.FillPropertyUtils;

import org.xml.sax.Attributes;

public final class PathShadePropertiesHandler extends TagHandler<DrawingMLCTPathShadeProperties> {

	public PathShadePropertiesHandler(DrawingMLImportContext context) {
		super(context);
	}
	
	FillFormatContext fillContext = null;
	
	/**
	 * Only the first fillToRect gets a handler; later ones return null, so the stored rectangle
	 * cannot be replaced.
	 */
	private boolean fillToRectAdded = false;

	@Override
	public final void start(String string, Attributes a) {
		super.start(string, a);
		
		object = new DrawingMLCTPathShadeProperties();
		String attrValue = null;
		if ((attrValue = a.getValue("path")) != null) {
			// circle = 1, rect = 2, shape = 0, anything else = -1
			int pathValue = -1;
			if(attrValue.equals("circle")){
				pathValue = 1;
			}else if(attrValue.equals("rect")){
				pathValue = 2;
			}else if(attrValue.equals("shape")){
				pathValue = 0;
			}
			
			// An unrecognised value such as "radial" still sets the field, to -1; only a missing
			// attribute leaves path as created.
			object.path = pathValue;
		}
		
		if(getContext().type == DrawingMLImportContext.Type.PICTURE){
			this.fillContext = new FillFormatContext();
			// gradientPath copies whatever path holds at this point, so with no path attribute it
			// gets the model's initial value.
			fillContext.gradientPath = object.path;
		}
	}

	@Override
	public final TagHandler getNewHandler(String string) {
		if (string.equals("fillToRect") && !fillToRectAdded) {
			TagHandler c = new RelativeRectHandler(getContext());
			c.setParent(this);
			fillToRectAdded = true;
			return c;
		}

		return null;
	}

	@Override
	public final void notifyElementEnd(String elementName, TagHandler handler) {
		if(getContext().type == DrawingMLImportContext.Type.PICTURE){
			if (elementName.equals("fillToRect")) {
				DrawingMLCTRelativeRect relativeRect = (DrawingMLCTRelativeRect) handler.getObject();
				this.fillContext.gradientFillToRect = FillPropertyUtils.toBounds(relativeRect);
			}
		}else if (elementName.equals("fillToRect")) {
			DrawingMLCTRelativeRect fillToRect = (DrawingMLCTRelativeRect) handler.getObject();
			object.fillToRect = fillToRect;
		}
	}
}
