package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

import org.xml.sax.Attributes;

/**
 * tag a:fillToRect, a:tileRect
 */
public final class RelativeRectHandler extends TagHandler<DrawingMLCTRelativeRect> {

	/**
	 * Constructor.
	 * 
	 * @param context to share data with other instances.
	 */
	public RelativeRectHandler(DrawingMLImportContext context){
		super(context);
	}
	
	/**
	 * Bind the attributes of current tag into our local object;
	 * 
	 * @param name
	 * @param attributes
	 */
	@Override
	public final void start(String name, Attributes attributes) {
		super.start(name, attributes);
		// One handler class serves both fillToRect and tileRect. Any of the four edges not given
		// stays null on the model.
		this.object = new DrawingMLCTRelativeRect();
		
		if (attributes.getValue("l") != null) {
			this.object.l = DrawingMLSTPercentage.parse(attributes.getValue("l"));
		}
		if (attributes.getValue("t") != null) {
			this.object.t = DrawingMLSTPercentage.parse(attributes.getValue("t"));
		}
		if (attributes.getValue("r") != null) {
			this.object.r = DrawingMLSTPercentage.parse(attributes.getValue("r"));
		}
		if (attributes.getValue("b") != null) {
			this.object.b = DrawingMLSTPercentage.parse(attributes.getValue("b"));
		}
	}
}
