package com.tf.drawing.openxml.vml.parse;

import com.tf.drawing.BlipFormat;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * v:image: a picture frame showing the picture its attributes point at.
 */
final class ImageAction extends ShapeElementHandler {

    final VmlShapeHandler context;

    ImageAction(VmlShapeHandler context) {
        super(context);
        this.context = context;
    }

    @Override
    public void startElement(String uri, Attributes attrs) throws SAXException {
        context.curShape = context.newShape(75);
        super.startElement(uri, attrs);
        int index = context.addBlip(attrs);
        if (index >= 0) {
            BlipFormat blipFormat = new BlipFormat(false);
            blipFormat.setBlipIndex(index);
            context.curShape.setBlipFormat(blipFormat);
        }
    }
}
