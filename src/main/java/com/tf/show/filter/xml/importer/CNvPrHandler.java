/*
 * Copies the shape id and the hidden flag from p:cNvPr onto the shape currently being built, which
 * it gets from the xml handler.
 */
package com.tf.show.filter.xml.importer;

import com.tf.drawing.IShape;

import org.xml.sax.Attributes;

/**
 * p:cNvPr (and p:cNvPr of pictures, groups, frames): the non-visual properties of the shape being
 * read: its id and whether it is hidden.
 */
final class CNvPrHandler extends BaseElementHandler {

    CNvPrHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"cNvPr"});
    }

    @Override
    public final void onStartElement(String name, Attributes attrs) {
        IShape shape = xmlHandler.getContextShape();
        // With no shape in context, the element is ignored entirely.
        if (shape == null) {
            return;
        }
        String id = attrs.getValue("id");
        if (id != null) {
            // A non-numeric id makes Long.parseLong throw NumberFormatException out of the
            // handler.
            shape.setShapeID(Long.parseLong(id));
        }
        String hidden = attrs.getValue("hidden");
        // Only exactly "1" or "true" hide the shape; "TRUE" or "0" leave the property untouched,
        // and it is never set to false here.
        if ("1".equals(hidden) || "true".equals(hidden)) {
            shape.setBooleanProperty(IShape.HIDDEN, true);
        }
    }
}
