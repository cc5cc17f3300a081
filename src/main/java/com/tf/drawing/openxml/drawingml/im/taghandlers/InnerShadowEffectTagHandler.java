/*
 * Reads an inner shadow element in one of two modes, chosen by the import context type. start
 * parses blurRad and dist as positive coordinates and dir as a positive fixed angle into a new
 * model; for a picture import it also creates an InnerShadowFormatContext and copies those values
 * into it. getNewHandler lets the first colour choice child through a ColorChoiceHandler group.
 * notifyElementEnd then either turns that group's picture context into a shadow colour and alpha
 * on the format context, or stores the parsed colour choice in the model.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.InnerShadowFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInnerShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

import org.xml.sax.Attributes;

/**
 * Tag handler for an inner shadow effect element.
 */

public final class InnerShadowEffectTagHandler extends TagHandler<DrawingMLCTInnerShadowEffect> {

	/**
	 * format context filled when importing a picture
	 */
	InnerShadowFormatContext	formatContext		= null;

	/**
	 * Only the first element recognised as a colour choice gets a handler; after that
	 * getNewHandler returns null for every name.
	 */
	private boolean				colorChoiceParsed	= false;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the {@link DrawingMLImportContext}
	 */
	public InnerShadowEffectTagHandler(DrawingMLImportContext context) {
		super(context);
	}

	/**
	 * Override start method.
	 */
	@Override
	public final void start(String uri, Attributes attributes) {
		super.start(uri, attributes);
		object = new DrawingMLCTInnerShadowEffect();

		String blurRad = attributes.getValue("blurRad");
		if (blurRad != null) {
			object.blurRad = DrawingMLSTPositiveCoordinate.parse(blurRad);
		}

		String dist = attributes.getValue("dist");
		if (dist != null) {
			object.dist = DrawingMLSTPositiveCoordinate.parse(dist);
		}

		String dir = attributes.getValue("dir");
		if (dir != null) {
			object.dir = DrawingMLSTPositiveFixedAngle.parse(dir);
		}

		// formatContext stays null outside picture imports, and the picture branch of
		// notifyElementEnd relies on this block having run in start.
		if (getContext().type == DrawingMLImportContext.Type.PICTURE) {

			formatContext = new InnerShadowFormatContext();

			if (object.blurRad != null) {
				formatContext.radius = object.blurRad.value;
			}
			if (object.dir != null) {
				formatContext.dir = object.dir.value.value;
			}
			if (object.dist != null) {
				formatContext.dist = object.dist.value;
			}
		}
	}

	/**
	 * Override notifyElementEnd method.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public final void notifyElementEnd(String name, TagHandler childHandler) {

		if (getContext().type == DrawingMLImportContext.Type.PICTURE) {

			//color
			if (name.equals("_EG_ColorChoice")) {
				// The cast assumes the handler reported under _EG_ColorChoice is the
				// ColorChoiceHandler group created in getNewHandler.
				ColorChoiceHandler handler = (ColorChoiceHandler) childHandler;
				formatContext.innerShadowColor = handler.pictureContext.toDrawingColor();
				// Dividing by 255 turns the alpha into a fraction, so an alphaValue of 255 gives
				// 1.0 and 51 gives 0.2.
				formatContext.alpha = handler.pictureContext.alphaValue() / 255.0;
			}
		} else {
			//color
			if (name.equals("_EG_ColorChoice")) {
				object._EG_ColorChoice = (DrawingMLEGColorChoice) childHandler.getObject();
			}
		}

	}

	/**
	 * Override getNewHandler method.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public final TagHandler getNewHandler(String name) {
		if (!colorChoiceParsed) {
			// A new group handler is built on each call until one name matches. getHandler returns
			// null for names outside the colour choice group, and this method then returns null
			// too. On a match the group is parented to this handler and started under
			// _EG_ColorChoice, which is the name notifyElementEnd tests for.
			ColorChoiceHandler colorChoiceHandler = new ColorChoiceHandler(getContext());
			// the group handler hands back the child handler for this element, if any
			TagHandler handler = colorChoiceHandler.getHandler(name);
			if (handler != null) {
				colorChoiceHandler.setParent(this);
				colorChoiceHandler.start("_EG_ColorChoice", null);
				colorChoiceParsed = true;
				return handler;
			}
		}
		return null;
	}
}
