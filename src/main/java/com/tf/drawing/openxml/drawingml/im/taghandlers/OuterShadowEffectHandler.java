/*
 * Reads an outer shadow element into one of two targets, chosen by the import context type. start
 * parses the attributes into a DrawingMLCTOuterShadowEffect and, for picture imports, copies the
 * values that are set into a ShadowFormatContext. getNewHandler wraps the first color child in a
 * ColorChoiceHandler. notifyElementEnd writes the finished color either into the shadow format as
 * color plus alpha, or into the effect's _EG_ColorChoice. start must run before any child ends,
 * because the picture branch reads the shadowFormat that start creates.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ShadowFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOuterShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

import org.xml.sax.Attributes;

/**
 * Handler for implementing both interface of
 * CT_OuterShadowEffect {@link DrawingMLCTOuterShadowEffect} and
 * Interface {@link ShadowFormatContext}. The data inside this handler is shared by both interface.
 */
public final class OuterShadowEffectHandler extends TagHandler<DrawingMLCTOuterShadowEffect> {

	public OuterShadowEffectHandler(DrawingMLImportContext context) {
		super(context);
	}
	
	// filled only when importing for a picture shape
	ShadowFormatContext shadowFormat = null;

	/**
	 * Limits the handler to a single color child; after the first match, every later child element
	 * gets null.
	 */
	private boolean colorChoiceHandled = false;

	@Override
	public final void start(String elementName, Attributes a) {
		super.start(elementName, a);
		
		object = new DrawingMLCTOuterShadowEffect();
		// Unknown attribute names are skipped; each known one is parsed into its simple type, and
		// algn is kept as the raw string.
		for (int i = 0, n = a.getLength(); i < n; i++) {
			String attName = a.getLocalName(i);
			String attValue = a.getValue(i);
			DrawingMLCTOuterShadowEffect shadowEffect = object;
			if ("blurRad".equals(attName)) {
				shadowEffect.blurRad = DrawingMLSTPositiveCoordinate.parse(attValue);
			} else if ("dist".equals(attName)) {
				shadowEffect.dist = DrawingMLSTPositiveCoordinate.parse(attValue);
			} else if ("dir".equals(attName)) {
				shadowEffect.dir = DrawingMLSTPositiveFixedAngle.parse(attValue);
			} else if ("sx".equals(attName)) {
				shadowEffect.sx = DrawingMLSTPercentage.parse(attValue);
			} else if ("sy".equals(attName)) {
				shadowEffect.sy = DrawingMLSTPercentage.parse(attValue);
			} else if ("kx".equals(attName)) {
				shadowEffect.kx = DrawingMLSTFixedAngle.parse(attValue);
			} else if ("ky".equals(attName)) {
				shadowEffect.ky = DrawingMLSTFixedAngle.parse(attValue);
			} else if ("algn".equals(attName)) {
				shadowEffect.algn = attValue;
			} else if ("rotWithShape".equals(attName)) {
				shadowEffect.rotWithShape = stringToBoolean(attValue);
			}
		}
		
		// set the shadow format if the importing is for a picture shape.
		if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
			this.shadowFormat = new ShadowFormatContext();
			if(object.blurRad != null){
				this.shadowFormat.blurRadius = object.blurRad.value;
			}
			if(object.dist != null){
				this.shadowFormat.dist = object.dist.value;
			}
			if(object.dir != null){
				this.shadowFormat.dir = object.dir.value.getAngle();
			}
			if(object.sx != null){
				this.shadowFormat.scaleX = object.sx.getRatio();
			}
			if(object.sy != null){
				this.shadowFormat.scaleY = object.sy.getRatio();
			}
			if(object.kx != null){
				this.shadowFormat.skewX = object.kx.value.getAngle();
			}
			if(object.ky != null){
				this.shadowFormat.skewY = object.ky.value.getAngle();
			}
			if(object.algn != null){
				this.shadowFormat.align = object.algn;
			}
			if(object.rotWithShape != null){
				this.shadowFormat.rotateWithShpe = object.rotWithShape;
			}
		}
	}

	@Override
	public final void notifyElementEnd(String elementName, TagHandler handler) {
		if(getContext().type == DrawingMLImportContext.Type.PICTURE){
			if (elementName.equals("_EG_ColorChoice")) {
				ColorChoiceHandler chandler = (ColorChoiceHandler)handler;
				this.shadowFormat.shadowColor = chandler.pictureContext.toDrawingColor();
				// alphaValue is treated as a 0 to 255 value and divided down to a fraction, for
				// example 255 gives 1.0 and 128 gives about 0.502.
				this.shadowFormat.alpha = chandler.pictureContext.alphaValue()/255.0;
			}
		}else if (elementName.equals("_EG_ColorChoice")) {
			object._EG_ColorChoice = (DrawingMLEGColorChoice) handler.getObject();
		}
	}

	@Override
	public final TagHandler getNewHandler(String elementName) {
		if (colorChoiceHandled) {
			return null;
		}

		// A fresh ColorChoiceHandler is asked for a handler for this element; null means the
		// element is not a color choice, and nothing is marked as handled.
		ColorChoiceHandler cargotTextEffectHandler = new ColorChoiceHandler(getContext());
		TagHandler delegateHandler = cargotTextEffectHandler.getHandler(elementName);
		if (delegateHandler != null) {
			cargotTextEffectHandler.setParent(this);
			// The wrapper is started under the synthetic name _EG_ColorChoice with no attributes,
			// the same name notifyElementEnd checks for when the color finishes.
			cargotTextEffectHandler.start("_EG_ColorChoice", null);
			colorChoiceHandled = true;
			return delegateHandler;
		}

		return null;
	}
}
