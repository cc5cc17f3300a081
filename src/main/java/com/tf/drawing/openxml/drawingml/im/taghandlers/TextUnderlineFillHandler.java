/*
 * Holds the underline fill choice of text, either follow the text fill or an explicit fill group,
 * in a DrawingMLEGTextUnderlineFill. getNewHandler gives a handler to the first uFillTx or uFill
 * only, guarded by one shared flag. notifyElementEnd stores the matching model and then calls
 * NamedElementHandler.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextUnderlineFillFollowText;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextUnderlineFillGroupWrapper;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextUnderlineFill;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.NamedElementHandler;

import org.xml.sax.Attributes;

public final class TextUnderlineFillHandler extends NamedElementHandler<DrawingMLEGTextUnderlineFill> {

    /**
     * the flag whether or not the child handler has been created already.
     */
    private boolean childCreated = false;

    public TextUnderlineFillHandler(DrawingMLImportContext context) {
        super(context);
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#start(java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public final void start(String uri, Attributes attributes) {
        super.start(uri, attributes);
        // The group object is created on start so that notifyElementEnd can set its choice.
        object = new DrawingMLEGTextUnderlineFill();
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#getNewHandler(java.lang.String)
     */
    @Override
    public final TagHandler getNewHandler(String tagName) {
        // Both names share childCreated, so a second fill tag of either kind gets null.
        TagHandler handler = null;
        
        if (!childCreated) {
            if (tagName.equals("uFillTx")) {
                // uFillTx is consumed by a PassThroughTagHandler; its model is created in
                // notifyElementEnd, not taken from that handler.
                handler = new PassThroughTagHandler(getContext());
                handler.setParent(this);
                childCreated = true;
            } else if (tagName.equals("uFill")) {
                // uFill goes to TextUnderlineFillGroupHandler, whose object notifyElementEnd casts
                // to DrawingMLCTTextUnderlineFillGroupWrapper.
                handler = new TextUnderlineFillGroupHandler(getContext());
                handler.setParent(this);
                childCreated = true;
            }
        }
        
        return handler;
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#notifyElementEnd(java.lang.String, com.tf.drawing.openxml.drawingml.im.TagHandler)
     */
    @Override
    public final void notifyElementEnd(String tagName, TagHandler handler) {
        if (tagName.equals("uFillTx")) {
            // Follow-text underline fill is a new DrawingMLCTTextUnderlineFillFollowText,
            // independent of the pass-through handler's object.
            object.object = new DrawingMLCTTextUnderlineFillFollowText();
        } else if (tagName.equals("uFill")) {
            object.object = (DrawingMLCTTextUnderlineFillGroupWrapper) handler.getObject();
        }
        // The end reaches the base class after object.object is set, for every tag name.
        super.notifyElementEnd(tagName, handler);
    }

}
