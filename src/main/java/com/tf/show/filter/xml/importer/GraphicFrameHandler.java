/*
 * Creates a type 1 frame shape when p:graphicFrame opens and clears the handler's text state when
 * it closes. The shape is made at the start so that the xfrm and graphic data children find it in
 * context.
 */
package com.tf.show.filter.xml.importer;

import org.xml.sax.Attributes;

/**
 * p:graphicFrame: the frame of a table, chart, diagram or embedded object. A frame shape (type 1)
 * is made in the innermost open group or the slide; its xfrm gives its bounds, and the graphic
 * data handlers replace it (table, chart) or fill it (diagram, object).
 */
final class GraphicFrameHandler extends BaseElementHandler {

    GraphicFrameHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"graphicFrame"});
    }

    @Override
    public final void onStartElement(String name, Attributes attrs) {
        xmlHandler.createShape(1);
    }

    @Override
    public final void onEndElement(String name) {
        // The same end-of-shape reset is done by PicHandler and GrpSpHandler.
        xmlHandler.clearTextState();
    }
}
