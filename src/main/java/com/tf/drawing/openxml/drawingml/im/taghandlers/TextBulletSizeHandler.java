/*
 * Holds the one bullet size choice of a paragraph, follow text, percent or points, in a
 * DrawingMLEGTextBulletSize. getNewHandler gives a handler only to the first of buSzTx, buSzPct or
 * buSzPts, guarded by one shared flag. notifyElementEnd stores the matching model in object.object
 * and then defers to NamedElementHandler.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBulletSizeFollowText;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBulletSizePercent;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBulletSizePoint;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextBulletSize;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.NamedElementHandler;

import org.xml.sax.Attributes;

public final class TextBulletSizeHandler extends NamedElementHandler<DrawingMLEGTextBulletSize> {

    /**
     * the flag whether or not the child handler has been created already.
     */
    private boolean childCreated = false;

    public TextBulletSizeHandler(DrawingMLImportContext context) {
        super(context);
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#start(java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public final void start(String uri, Attributes attributes) {
        super.start(uri, attributes);
        // The group object is created per start; notifyElementEnd writes the chosen size into it.
        object = new DrawingMLEGTextBulletSize();
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#getNewHandler(java.lang.String)
     */
    @Override
    public final TagHandler getNewHandler(String tagName) {
        // The shared childCreated flag makes the three sizes mutually exclusive. For example,
        // buSzPct followed by buSzPts yields a handler for the first and null for the second.
        TagHandler handler = null;
        
        if (!childCreated) {
            if (tagName.equals("buSzTx")) {
                // buSzTx carries no data read here, so a PassThroughTagHandler only takes the
                // element, and the model is created in notifyElementEnd.
                handler = new PassThroughTagHandler(getContext());
                handler.setParent(this);
                childCreated = true;
            } else if (tagName.equals("buSzPct")) {
                handler = new TextBulletSizePercentHandler(getContext());
                handler.setParent(this);
                childCreated = true;
            } else if (tagName.equals("buSzPts")) {
                handler = new TextBulletSizePointHandler(getContext());
                handler.setParent(this);
                childCreated = true;
            }
        }
        
        // Unknown tags, and any size tag after the first, return null.
        return handler;
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#notifyElementEnd(java.lang.String, com.tf.drawing.openxml.drawingml.im.TagHandler)
     */
    @Override
    public final void notifyElementEnd(String tagName, TagHandler handler) {
        if (tagName.equals("buSzTx")) {
            // Follow-text size is represented by a new DrawingMLCTTextBulletSizeFollowText and not
            // by the pass-through handler's object.
            object.object = new DrawingMLCTTextBulletSizeFollowText();
        } else if (tagName.equals("buSzPct")) {
            // The percent and point casts match TextBulletSizePercentHandler and
            // TextBulletSizePointHandler from getNewHandler.
            object.object = (DrawingMLCTTextBulletSizePercent) handler.getObject();
        } else if (tagName.equals("buSzPts")) {
            object.object = (DrawingMLCTTextBulletSizePoint) handler.getObject();
        }
        // NamedElementHandler is notified after the choice is stored, and it is notified for every
        // ending tag.
        super.notifyElementEnd(tagName, handler);
    }
}
