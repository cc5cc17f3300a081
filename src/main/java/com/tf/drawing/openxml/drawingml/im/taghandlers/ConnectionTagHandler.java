/*
 * Reads the id and idx attributes of a connection element into a DrawingMLCTConnection; it takes
 * no children.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnection;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTDrawingElementId;

import org.xml.sax.Attributes;

/**
 * The Class ConnectionTagHandler.
 */
public final class ConnectionTagHandler extends TagHandler<DrawingMLCTConnection> {

    public ConnectionTagHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String localName, Attributes attr) {
        super.start(localName, attr);
        object = new DrawingMLCTConnection();
        if (attr.getValue("id") != null)
            object.id = DrawingMLSTDrawingElementId.parse(attr.getValue("id"));
        // idx is parsed as a decimal int, so "3" gives 3 and a non-numeric value throws
        // NumberFormatException; an absent attribute leaves idx unset.
        if (attr.getValue("idx") != null)
            object.idx = Integer.parseInt(attr.getValue("idx"));
    }
}
