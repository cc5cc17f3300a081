/*
 * Imports a style matrix reference, reading the idx attribute plus at most one color choice child,
 * and turns the result into a StyleRef. For picture imports the color is kept in pictureContext,
 * which notifyElementEnd replaces with the ColorChoiceHandler's context; for other imports the
 * color choice model goes onto the reference model. createStyleRef reads idx and that context, so
 * its color reflects the child only after the child has ended.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.StyleRef;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStyleMatrixReference;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTStyleMatrixColumnIndex;

import org.xml.sax.Attributes;

final public class StyleMatrixReferenceHandler extends TagHandler<DrawingMLCTStyleMatrixReference> {

	public StyleMatrixReferenceHandler(DrawingMLImportContext ctx) {
		super(ctx);
	}

	public final void start(String uri, Attributes attributes) {
		super.start(uri, attributes);
		object = new DrawingMLCTStyleMatrixReference();

		String attrValue = attributes.getValue("idx");
		if (attrValue != null) {
			object.idx = DrawingMLSTStyleMatrixColumnIndex.parse(attrValue);
		}

		// Creates a color context for the current style matrix reference.
		if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
			pictureContext = new ColorContext();
		}
	}

	/**
	 * The color context for the current style matrix reference.
	 */
	private ColorContext pictureContext = null;

	private boolean colorChoiceHandled = false;

	public final void notifyElementEnd(String localName, TagHandler handler) {
		if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
			if (localName.equals("_EG_ColorChoice")) {
				ColorChoiceHandler colorChoiceHandler = (ColorChoiceHandler) handler;
				// Unlike the solid fill handler, this replaces the context created in start
				// instead of merging into it.
				pictureContext = colorChoiceHandler.pictureContext;
			}
		} else {
			if (localName.equals("_EG_ColorChoice")) {
				object._EG_ColorChoice = (DrawingMLEGColorChoice) handler.getObject();
			}
		}
	}

	public final TagHandler getNewHandler(String localName) {
		TagHandler newHandler = null;
		// Only the first recognised color element is taken; the flag is set only when the wrapper
		// returned a handler.
		if (!colorChoiceHandled) {
			ColorChoiceHandler colorChoiceHandler = new ColorChoiceHandler(getContext());
			newHandler = colorChoiceHandler.getHandler(localName);
			if (newHandler != null) {
				colorChoiceHandler.setParent(this);
				colorChoiceHandler.start("_EG_ColorChoice", null);

				colorChoiceHandled = true;
			}
		}

		return newHandler;
	}

	/**
	 * Creates a style reference object.
	 */
	public final StyleRef createStyleRef() {
		DrawingMLSTStyleMatrixColumnIndex idx = object.idx;
		// Without idx no reference is built and null is returned. With idx, both the color and the
		// alpha are taken from pictureContext, which is assigned only for picture imports.
		if (idx != null) {
			StyleRef ref = new StyleRef();
			ref.refIdx = idx.value;
			ref.color = pictureContext.toDrawingColor();
			ref.alpha = pictureContext.alphaValue();
			return ref;
		}
		return null;
	}

}
