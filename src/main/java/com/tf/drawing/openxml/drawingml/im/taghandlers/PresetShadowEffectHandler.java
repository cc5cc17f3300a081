/*
 * Parses a preset shadow element into a DrawingMLCTPresetShadowEffect: start reads prst, dist and
 * dir, and in PICTURE imports copies them into a ShadowFormatContext. One color child is accepted.
 * getNewHandler wraps it in a ColorChoiceHandler started under the group name "_EG_ColorChoice".
 * When that group ends, notifyElementEnd either sets the shadow color and alpha on the context
 * (PICTURE) or stores the color choice on the model object.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ShadowFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

import org.xml.sax.Attributes;

/**
 * tag a:prstShdw
 */
public final class PresetShadowEffectHandler extends TagHandler<DrawingMLCTPresetShadowEffect> {

	ShadowFormatContext shadowContext = null;
	/**
	 * Set once the first color element is matched; every later child then gets null from
	 * getNewHandler.
	 */
	private boolean colorChoiceParsed = false;
	
	/**
	 * Constructor.
	 * 
	 * @param context to share data with other instances.
	 */
	public PresetShadowEffectHandler(DrawingMLImportContext context){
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
		this.object = new DrawingMLCTPresetShadowEffect();
		
		String attrValue;
		if ((attrValue = attributes.getValue("prst")) != null) {
			this.object.prst = attrValue;
		}
		if ((attrValue = attributes.getValue("dist")) != null) {
			this.object.dist = DrawingMLSTPositiveCoordinate.parse(attrValue);
		}
		if ((attrValue = attributes.getValue("dir")) != null) {
			this.object.dir = DrawingMLSTPositiveFixedAngle.parse(attrValue);
		}
		
		if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
			shadowContext = new ShadowFormatContext();
			if (object.prst != null) {
				shadowContext.prst = object.prst;
			}
			if (object.dist != null) {
				shadowContext.dist = object.dist.value;
			}
			if (object.dir != null) {
				// The direction is stored as the angle taken from the parsed fixed-angle value,
				// not the raw attribute text.
				shadowContext.dir = object.dir.value.getAngle();
			}
		}
	}


	@Override
	public final void notifyElementEnd(String name, TagHandler handler) {

		if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
			if (name.equals("_EG_ColorChoice")) {
				ColorChoiceHandler colorChoiceHandler = (ColorChoiceHandler)handler;
				shadowContext.shadowColor = colorChoiceHandler.pictureContext.toDrawingColor();
				// The alpha value is divided by 255 to give a fraction, so 255 gives 1.0 and 128
				// gives about 0.502. Casting before the division avoids integer division, which
				// would give 0 for every value below 255.
				shadowContext.alpha = (double)colorChoiceHandler.pictureContext.alphaValue() / (double)255;

				return;
			}
		} else {
			if (name.equals("_EG_ColorChoice")) {
				object._EG_ColorChoice = (DrawingMLEGColorChoice)handler.getObject();
			}
		}
	}


	@Override
	public final TagHandler getNewHandler(String name) {
		
		if (!colorChoiceParsed)  {
			// A new group handler is built on each call just to test the name. If getHandler
			// returns null, it is discarded and the flag stays false.
			ColorChoiceHandler colorChoiceHandler = new ColorChoiceHandler(getContext());
			TagHandler handler = colorChoiceHandler.getHandler(name);
			if (handler != null) {
				colorChoiceHandler.setParent(this);
				// The wrapper is started under the group name with no attributes. The handler
				// returned to the parser is the inner one for the actual color element.
				colorChoiceHandler.start("_EG_ColorChoice", null);
				colorChoiceParsed = true;
				return handler;
			}
		}
		return null;
	}
}
