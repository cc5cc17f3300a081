/*
 * Holds the bullet typeface choice of a paragraph in a DrawingMLEGTextBulletTypeface: either
 * follow the text font, or a specific font. getNewHandler gives a handler only to the first
 * buFontTx or buFont, using one shared flag. notifyElementEnd stores the matching model and then
 * hands the end to NamedElementHandler.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBulletTypefaceFollowText;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextFont;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextBulletTypeface;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.NamedElementHandler;

import org.xml.sax.Attributes;

public final class TextBulletTypefaceHandler extends NamedElementHandler<DrawingMLEGTextBulletTypeface> {

    /**
     * the flag whether or not the child handler has been created already.
     */
    private boolean childCreated = false;

    public TextBulletTypefaceHandler(DrawingMLImportContext context) {
        super(context);
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#start(java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public final void start(String uri, Attributes attributes) {
        super.start(uri, attributes);
        // The group object created here receives the chosen typeface in notifyElementEnd.
        object = new DrawingMLEGTextBulletTypeface();
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#getNewHandler(java.lang.String)
     */
    @Override
    public final TagHandler getNewHandler(String tagName) {
        // One flag covers both names, so once buFontTx or buFont has a handler, any later typeface
        // tag gets null.
        TagHandler handler = null;
        
        if (!childCreated) {
            if (tagName.equals("buFontTx")) {
                // buFontTx is only consumed by a PassThroughTagHandler; its model is built in
                // notifyElementEnd instead.
                handler = new PassThroughTagHandler(getContext());
                handler.setParent(this);
                childCreated = true;
            } else if (tagName.equals("buFont")) {
                handler = new TextFontHandler(getContext());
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
        if (tagName.equals("buFontTx")) {
            // Follow-text is stored as a new DrawingMLCTTextBulletTypefaceFollowText; buFont
            // stores the DrawingMLCTTextFont that TextFontHandler produced.
            object.object = new DrawingMLCTTextBulletTypefaceFollowText();
        } else if (tagName.equals("buFont")) {
            object.object = (DrawingMLCTTextFont) handler.getObject();
        }
        // The base class sees the end after object.object is set, for matched and unmatched tag
        // names alike.
        super.notifyElementEnd(tagName, handler);
    }

}
