/*
 * Parses an sRGB color element into a DrawingMLCTSRgbColor, reading the hex val in start. In
 * PICTURE imports, start also builds a ColorContext whose base color has the red and blue bytes
 * swapped. Each child that ColorTransformHandler recognizes is wrapped in a new transform group
 * handler. When a group ends, its result is merged into the color context (PICTURE) or added to
 * the model object's transform list. Unlike the shadow handler, there is no limit on how many
 * transform children are accepted.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;

import org.xml.sax.Attributes;

/**
 * tag a:srgbClr
 */
public final class SRgbColorHandler extends TagHandler<DrawingMLCTSRgbColor> {

	/**
	 * Created by start only in PICTURE imports; a missing val leaves baseColor unset.
	 */
	com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext colorContext = null;
	
	public SRgbColorHandler(DrawingMLImportContext context){
		super(context);
	}

	@Override
	public final void start(String name, Attributes attributes) {
		super.start(name, attributes);
		
		object = new DrawingMLCTSRgbColor();
		
		String attrValue = attributes.getValue("val");
		if (attrValue != null) {
			object.val = DrawingMLSTHexBinary3.parse(attrValue);
		}
		if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
			colorContext = new com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext();
			if(object.val != null){
				// change the color "rrggbb" to "bbggrr"
				int value = object.val.value.getIntValue();
				// Green stays in place, red moves to the low byte and blue to the high byte. For
				// example, 0x112233 becomes 0x002200, then 0x002211, then 0x332211.
				int result = (value & 0x00ff00);
				result += (value & 0xff0000) >> 16;
				result += (value & 0x0000ff) << 16;
				colorContext.baseColor = new MSOColor(result);
			}
		}
	}


	@Override
	public final void notifyElementEnd(String name, TagHandler handler) {

		if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
			if (name.equals("_EG_ColorTransform")) {
				// Each transform's context is merged in the order the transform children end, so
				// later transforms are applied on top of earlier ones.
				colorContext.merge(((ColorTransformHandler)handler).pictureContext);
			}
		} else {
			if (name.equals("_EG_ColorTransform")) {
				object.addColorTransform((DrawingMLEGColorTransform)handler.getObject());
			}
		}
	}

	@Override
	public final TagHandler getNewHandler(String name) {
		// A new wrapper is built on each call to test the name; it is discarded when the name is
		// not a color transform, and the parser gets null.
		ColorTransformHandler colorTransformHandler = new ColorTransformHandler(getContext());
		TagHandler handler = colorTransformHandler.getHandler(name);
		if (handler != null) {
			colorTransformHandler.setParent(this);
			colorTransformHandler.start("_EG_ColorTransform", null);
			return handler;
		}
		return null;
	}
}
