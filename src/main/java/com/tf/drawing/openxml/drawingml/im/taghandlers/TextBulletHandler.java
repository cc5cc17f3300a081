/*
 * Holds the one bullet choice of a text paragraph's bullet group in a DrawingMLEGTextBullet.
 * getNewHandler builds a handler for the first of buNone, buAutoNum, buChar or buBlip that
 * appears, and one shared childCreated flag blocks handlers for any later choice. notifyElementEnd
 * puts the matching model into object.object and then passes the end on to NamedElementHandler.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextAutonumberBullet;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBlipBullet;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharBullet;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextNoBullet;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextBullet;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.NamedElementHandler;

import org.xml.sax.Attributes;

public final class TextBulletHandler extends NamedElementHandler<DrawingMLEGTextBullet> {

    /**
     * the flag whether or not the child handler has been created already.
     */
    private boolean childCreated = false;

    public TextBulletHandler(DrawingMLImportContext context) {
        super(context);
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#start(java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public final void start(String uri, Attributes attributes) {
        super.start(uri, attributes);
        // The group object is created on start so that notifyElementEnd can set its object field.
        object = new DrawingMLEGTextBullet();
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#getNewHandler(java.lang.String)
     */
    @Override
    public final TagHandler getNewHandler(String tagName) {
        // A single flag covers all four names, so the choice is exclusive. For example, after a
        // buChar has been given a handler, a following buNone or a second buChar gets null.
        TagHandler handler = null;
        
        if (!childCreated) {
            if (tagName.equals("buNone")) {
                // buNone only needs its element consumed. A PassThroughTagHandler is used for
                // that, and its object is never read, since notifyElementEnd builds the no-bullet
                // model itself.
                handler = new PassThroughTagHandler(getContext());
                handler.setParent(this);
                childCreated = true;
            } else if (tagName.equals("buAutoNum")) {
                handler = new AutonumberBulletHandler(getContext());
                handler.setParent(this);
                childCreated = true;
            } else if (tagName.equals("buChar")) {
                handler = new TextCharBulletHandler(getContext());
                handler.setParent(this);
                childCreated = true;
            } else if (tagName.equals("buBlip")) {
                handler = new TextBlipBulletHandler(getContext());
                handler.setParent(this);
                childCreated = true;
            }
        }
        
        // Null is returned for unknown tag names and for every bullet tag once a choice has been
        // taken.
        return handler;
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#notifyElementEnd(java.lang.String, com.tf.drawing.openxml.drawingml.im.TagHandler)
     */
    @Override
    public final void notifyElementEnd(String tagName, TagHandler handler) {
        if (tagName.equals("buNone")) {
            // A new DrawingMLCTTextNoBullet stands for buNone regardless of what the pass-through
            // handler holds.
            object.object = new DrawingMLCTTextNoBullet();
        } else if (tagName.equals("buAutoNum")) {
            // The casts depend on getNewHandler's pairing: buAutoNum came from
            // AutonumberBulletHandler, buChar from TextCharBulletHandler, and buBlip from
            // TextBlipBulletHandler.
            object.object = (DrawingMLCTTextAutonumberBullet) handler.getObject();
        } else if (tagName.equals("buChar")) {
            object.object = (DrawingMLCTTextCharBullet) handler.getObject();
        } else if (tagName.equals("buBlip")) {
            object.object = (DrawingMLCTTextBlipBullet) handler.getObject();
        }
        // The base class is told of the end only after object.object has been set, and it is told
        // for every tag name, including ones not matched above.
        super.notifyElementEnd(tagName, handler);
    }

}
