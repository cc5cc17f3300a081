/*
 * Imports a stretch element. At most one fillRect child goes to a RelativeRectHandler, and the
 * rectangle it produces is stored on the stretch model when that child ends.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStretchInfoProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

final public class StretchInfoHandler extends TagHandler<DrawingMLCTStretchInfoProperties> {

    public StretchInfoHandler(DrawingMLImportContext ctx) {
        super(ctx);
    }

    public final void start(String uri, Attributes attributes) {
        super.start(uri, attributes);

        object = new DrawingMLCTStretchInfoProperties();
    }

    private boolean fillRectHandled = false;

    public final TagHandler getNewHandler(String localName) {
        TagHandler newHandler = null;

        // Only the first fillRect gets a handler; a repeated fillRect or any other element name
        // yields null.
        if (localName.equals("fillRect") && !fillRectHandled) {
            newHandler = new RelativeRectHandler(getContext());
            newHandler.setParent(this);
            fillRectHandled = true;
        }

        return newHandler;
    }

    public final void notifyElementEnd(String localName, TagHandler handler) {
        // The handler here is the RelativeRectHandler created above, so its object is a
        // DrawingMLCTRelativeRect.
        if (localName.equals("fillRect")) {
            object.fillRect = (DrawingMLCTRelativeRect) handler.getObject();
        }
    }

}
