package com.tf.drawing.openxml.vml.parse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * v:oval: an ellipse.
 */
final class OvalAction extends ShapeElementHandler {

    final VmlShapeHandler context;

    OvalAction(VmlShapeHandler context) {
        super(context);
        this.context = context;
    }

    @Override
    public void startElement(String uri, Attributes attrs) throws SAXException {
        context.curShape = context.newShape(3);
        super.startElement(uri, attrs);
    }
}
