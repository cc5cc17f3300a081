/*
 * Holds the underline line choice of text, either follow the text line or explicit line
 * properties, in a DrawingMLEGTextUnderlineLine. getNewHandler gives a handler to the first uLnTx
 * or uLn only, using one shared flag. notifyElementEnd stores the chosen model and then defers to
 * NamedElementHandler.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextUnderlineLineFollowText;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextUnderlineLine;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.NamedElementHandler;

import org.xml.sax.Attributes;

public final class TextUnderlineLineHandler extends NamedElementHandler<DrawingMLEGTextUnderlineLine> {

    /**
     * the flag whether or not the child handler has been created already.
     */
    private boolean childCreated = false;

    public TextUnderlineLineHandler(DrawingMLImportContext context) {
        super(context);
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#start(java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public final void start(String uri, Attributes attributes) {
        super.start(uri, attributes);
        // A fresh group object per start receives the line choice.
        object = new DrawingMLEGTextUnderlineLine();
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#getNewHandler(java.lang.String)
     */
    @Override
    public final TagHandler getNewHandler(String tagName) {
        // childCreated is shared by both names, so only the first underline line tag gets a
        // handler; any later one gets null.
        TagHandler handler = null;
        
        if (!childCreated) {
            if (tagName.equals("uLnTx")) {
                // uLnTx needs no data from its element, so a PassThroughTagHandler consumes it,
                // and the model is built in notifyElementEnd.
                handler = new PassThroughTagHandler(getContext());
                handler.setParent(this);
                childCreated = true;
            } else if (tagName.equals("uLn")) {
                // uLn is parsed as full line properties, and notifyElementEnd casts the result to
                // DrawingMLCTLineProperties.
                handler = new LinePropertiesTagHandler(getContext());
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
        if (tagName.equals("uLnTx")) {
            // Follow-text is stored as a new DrawingMLCTTextUnderlineLineFollowText rather than as
            // the pass-through handler's object.
            object.object = new DrawingMLCTTextUnderlineLineFollowText();
        } else if (tagName.equals("uLn")) {
            object.object = (DrawingMLCTLineProperties) handler.getObject();
        }
        // NamedElementHandler is called after the choice is stored, whether or not the tag name
        // matched.
        super.notifyElementEnd(tagName, handler);
    }

}
