package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeOffsetEffect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

import org.xml.sax.Attributes;

/**
 * tag a:relOff
 */
public final class RelativeOffsetEffectHandler extends TagHandler<DrawingMLCTRelativeOffsetEffect> {

	/**
	 * Constructor.
	 * 
	 * @param context to share data with other instances.
	 */
	public RelativeOffsetEffectHandler(DrawingMLImportContext context){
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
		this.object = new DrawingMLCTRelativeOffsetEffect();
		
		// Absent attributes leave tx or ty null rather than zero.
		if (attributes.getValue("tx") != null) {
			this.object.tx = DrawingMLSTPercentage.parse(attributes.getValue("tx"));
		}
		if (attributes.getValue("ty") != null) {
			this.object.ty = DrawingMLSTPercentage.parse(attributes.getValue("ty"));
		}
	}
}
