/*
 * Builds a DrawingMLCTCustomColor from a custClr element. start creates the object and copies the
 * optional name attribute. getNewHandler passes the first color child to a ColorChoiceHandler
 * wrapper, and notifyElementEnd stores the finished color choice on the object. start must run
 * before the other two methods, since both of them read object.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCustomColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * {@link DrawingMLCTCustomColor}
 */
public final class CustomColorHandler extends TagHandler<DrawingMLCTCustomColor> {
    
    /**
     * Set once the first color child is accepted. After that, getNewHandler returns null for any
     * further tag, so at most one color choice is kept.
     */
    private boolean colorChoiceAdded = false;

    public CustomColorHandler(DrawingMLImportContext importHandler) {
        super(importHandler);
    }

    @Override
	public final void start(String namespace, Attributes atts) {
		super.start(namespace, atts);
		object = new DrawingMLCTCustomColor();

		/** custClr (Custom Color) */
        String name = atts.getValue("name");
        // When the name attribute is absent, object.name keeps the model's initial value.
        if (name != null)
            object.name = name;
	}

    @Override
    public final void notifyElementEnd(String tagName, TagHandler childHandler) {

        /** custClr (Custom Color) */
        if (tagName.equals("_EG_ColorChoice")) {
            // This runs when the wrapper ColorChoiceHandler, started under the name
            // _EG_ColorChoice, ends; its object is the parsed color choice.
            object._EG_ColorChoice = (DrawingMLEGColorChoice) childHandler.getObject();
        }
        
    }

    @Override
    public final TagHandler getNewHandler(String tagName) {
        
        /** custClr (Custom Color) */
        if (!colorChoiceAdded) {
            ColorChoiceHandler tagHandler = new ColorChoiceHandler(this.getContext());
            // The wrapper decides whether tagName is a color element. A null result means it is
            // not one, and the flag stays false, so a later color tag can still be accepted.
            TagHandler handler = tagHandler.getHandler(tagName);
            if (handler != null) {
                tagHandler.setParent(this);
                // The wrapper is parented here and started with no attributes, under the group
                // name that notifyElementEnd matches. The handler it returned is the one that
                // parses the actual child element.
                tagHandler.start("_EG_ColorChoice", null);
                colorChoiceAdded = true;
                return handler;
            }
        }

        return null;    
    }
    
}
