/*
 * Imports a system color element: the val name, the lastClr hex value, and any number of color
 * transform children. For picture imports, start resolves val to RGB through SystemColorMapper
 * into pictureContext, and each finished transform's context is merged into it in arrival order.
 * For other imports, each transform model is appended to the model's transform list instead.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.SystemColorMapper;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSystemColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;

import com.tf.awt.Color;

import org.xml.sax.Attributes;

final public class SystemColorHandler extends TagHandler<DrawingMLCTSystemColor> {

	public SystemColorHandler(DrawingMLImportContext ctx) {
		super(ctx);
	}

	public final void start(String uri, Attributes attributes) {
		super.start(uri, attributes);

		object = new DrawingMLCTSystemColor();

		String attrValue = null;
		attrValue = attributes.getValue("val");
		if (attrValue != null) {
			object.val = attrValue;
		}

		attrValue = attributes.getValue("lastClr");
		if (attrValue != null) {
			object.lastClr = DrawingMLSTHexBinary3.parse(attrValue);
		}

		// Creates a color context holding the system color.
		if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
			pictureContext = new ColorContext();
			// Without val the base color is left unset; lastClr is not used for the picture
			// context.
			if (object.val != null) {
				pictureContext.baseColor = new MSOColor(new Color(SystemColorMapper.toRGB(object.val)));
			}
		}
	}

	/**
	 * Package-private, so other handlers in this package can read the resolved color.
	 */
	ColorContext pictureContext = null;

	public final void notifyElementEnd(String localName, TagHandler handler) {
		if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
			if (localName.equals("_EG_ColorTransform")) {
				ColorTransformHandler colorTransformHandler = (ColorTransformHandler) handler;
				pictureContext.merge(colorTransformHandler.pictureContext);
			}
		} else {
			if (localName.equals("_EG_ColorTransform")) {
				object._EG_ColorTransforms.add((DrawingMLEGColorTransform) handler.getObject());
			}
		}
	}

	public final TagHandler getNewHandler(String localName) {
		TagHandler newHandler = null;
		// There is no handled flag: a fresh wrapper is created for each child, so every recognised
		// transform element is accepted and the list can grow with each one.
		ColorTransformHandler colorTransformHandler = new ColorTransformHandler(getContext());
		newHandler = colorTransformHandler.getHandler(localName);
		if (newHandler != null) {
			colorTransformHandler.setParent(this);
			colorTransformHandler.start("_EG_ColorTransform", null);
		}

		return newHandler;
	}
}
