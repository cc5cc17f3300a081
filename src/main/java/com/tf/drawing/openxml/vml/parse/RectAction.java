/*
 * Starts a rectangle: creates a shape of type 1 and makes it the context's current shape, so later
 * handlers such as PathAction apply to it. It then runs the inherited shape start handling.
 */
package com.tf.drawing.openxml.vml.parse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * v:rect: a rectangle.
 */
final class RectAction extends ShapeElementHandler {

    final VmlShapeHandler context;

    RectAction(VmlShapeHandler context) {
        super(context);
        this.context = context;
    }

    @Override
    public void startElement(String uri, Attributes attrs) throws SAXException {
        context.curShape = context.newShape(1);
        super.startElement(uri, attrs);
    }
}
