/*
 * Creates a type 75 picture shape when p:pic opens and clears the text state when it closes, as
 * GraphicFrameHandler does for frames.
 */
package com.tf.show.filter.xml.importer;

import org.xml.sax.Attributes;

/**
 * p:pic: a picture, a picture frame shape (type 75) whose blip fill is read by its children.
 */
final class PicHandler extends BaseElementHandler {

    PicHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"pic"});
    }

    @Override
    public final void onStartElement(String name, Attributes attrs) {
        // Creating the shape at the start tag lets the child elements, such as the blip fill, find
        // it as the context shape.
        xmlHandler.createShape(75);
    }

    @Override
    public final void onEndElement(String name) {
        xmlHandler.clearTextState();
    }
}
