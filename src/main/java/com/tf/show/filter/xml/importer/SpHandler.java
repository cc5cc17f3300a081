/*
 * Creates a new shape of type 1 through ShowXmlHandler when the element starts and clears the
 * handler's text state when it ends, so the child handlers that run in between work on this shape.
 */
package com.tf.show.filter.xml.importer;

import org.xml.sax.Attributes;

/**
 * p:sp: a shape. It starts as a rectangle (type 1) in the innermost open group or the slide;
 * its geometry, properties and text are read by the handlers of its children. At its end the
 * text state of the shape is cleared, so the next shape gets its own text document.
 */
final class SpHandler extends BaseElementHandler {

    SpHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"sp"});
    }

    @Override
    public final void onStartElement(String name, Attributes attrs) {
        xmlHandler.createShape(1);
    }

    @Override
    public final void onEndElement(String name) {
        xmlHandler.clearTextState();
    }
}
