/*
 * Collects the fill choices inside a background fill style list into a
 * DrawingMLCTBackgroundFillStyleList. For each child tag, getNewHandler builds a
 * FillPropertiesTagHandler wrapper and asks it for a handler for that tag. When the wrapper has
 * one, it is parented to this handler and started, and the inner handler is returned to do the
 * element's work. When the wrapper's group ends, notifyElementEnd adds its object to the list.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBackgroundFillStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

public final class BackgroundFillStyleListHandler extends TagHandler<DrawingMLCTBackgroundFillStyleList> {

	public BackgroundFillStyleListHandler(DrawingMLImportContext context) {
        super(context);
    }

	/* (non-Javadoc)
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#start(java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public final void start(String uri, Attributes attributes) {
        super.start(uri, attributes);
        // The list model is created here so that notifyElementEnd has somewhere to add fills.
        object = new DrawingMLCTBackgroundFillStyleList();
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#getNewHandler(java.lang.String)
     */
    @Override
    public final TagHandler getNewHandler(String tagName) {
        // A new wrapper is built for each child tag, so each fill gets its own fill properties
        // object, and there is no once-only flag: any number of fills are accepted.
        FillPropertiesTagHandler handler = new FillPropertiesTagHandler(getContext());
        // The wrapper decides whether the tag is a fill it handles; a null result means the tag is
        // not one of them, and the wrapper is thrown away without being parented or started.
        TagHandler tagHandler = handler.getHandler(tagName);
        if (tagHandler != null) {
            handler.setParent(this);
            // The wrapper is started with the group name "_EG_FillProperties" and no attributes.
            // That is the same name notifyElementEnd tests for, and the inner handler, not the
            // wrapper, is what the caller receives.
            handler.start("_EG_FillProperties", null);
            return tagHandler;
        }
        
        return null;
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#notifyElementEnd(java.lang.String, com.tf.drawing.openxml.drawingml.im.TagHandler)
     */
    @Override
    public final void notifyElementEnd(String tagName, TagHandler handler) {
        if (tagName.equals("_EG_FillProperties")) {
            // Each finished fill group is appended, so the list holds fills in the order their
            // elements appeared.
            object.addFillProperties((DrawingMLEGFillProperties) handler.getObject());
        }
    }

}
