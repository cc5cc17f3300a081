/*
 * Reads a duotone effect, whose children are color choices, in one of two modes chosen by the
 * import context type. In picture import, each color is converted to a drawing color and placed on
 * a BlipFormatContext created in start. Otherwise, each color choice model is appended to the
 * effect's _EG_ColorChoices list. getNewHandler wraps every accepted color child in a
 * ColorChoiceHandler started under _EG_ColorChoice, the name that notifyElementEnd matches.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.BlipFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDuotoneEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * {@link DrawingMLCTDuotoneEffect}
 */
public final class DuotoneEffectHandler extends TagHandler<DrawingMLCTDuotoneEffect> {
    
    /**
     * Created only in picture import and null otherwise, so notifyElementEnd checks the type
     * before using it.
     */
    BlipFormatContext blipFormat = null;

    public DuotoneEffectHandler(DrawingMLImportContext importHandler) {
        super(importHandler);
    }

    @Override
	public final void start(String namespace, Attributes atts) {
		super.start(namespace, atts);
		object = new DrawingMLCTDuotoneEffect();

		/** duotone (Duotone) */
        if (this.getContext().type == Type.PICTURE) {
            blipFormat = new BlipFormatContext();
        }
	}

    @Override
    public final void notifyElementEnd(String tagName, TagHandler childHandler) {

        /** duotone (Duotone) */
        if (this.getContext().type == Type.PICTURE) {

            if (tagName.equals("_EG_ColorChoice")) {
                ColorChoiceHandler colorChoiceHandler = ((ColorChoiceHandler) childHandler);
                // The first color fills duotoneSecondColor, because that field is still null;
                // every later color goes to duotoneColor. For example, colors A then B give
                // second=A and first=B, and a third color C would replace B.
                if (blipFormat.duotoneSecondColor != null) {
                    blipFormat.duotoneColor = colorChoiceHandler.pictureContext.toDrawingColor();
                } else {
                    blipFormat.duotoneSecondColor = colorChoiceHandler.pictureContext.toDrawingColor();
                }
            }

        } else if (tagName.equals("_EG_ColorChoice")) {
            DrawingMLEGColorChoice child = (DrawingMLEGColorChoice) childHandler.getObject();
            object._EG_ColorChoices.add(child);
        }
        
    }

    @Override
    public final TagHandler getNewHandler(String tagName) {
        
        /** duotone (Duotone) */
        ColorChoiceHandler tagHandler = new ColorChoiceHandler(this.getContext());
        TagHandler handler = tagHandler.getHandler(tagName);
        if (handler != null) {
            tagHandler.setParent(this);
            tagHandler.start("_EG_ColorChoice", null);
            return handler;
        }
        
        return null;
    }

}
