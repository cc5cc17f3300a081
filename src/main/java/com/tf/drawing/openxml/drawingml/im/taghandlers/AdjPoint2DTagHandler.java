/*
 * Builds a DrawingMLCTAdjPoint2D from the x and y attributes of a point element; child elements
 * are not handled.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

import org.xml.sax.Attributes;

public final class AdjPoint2DTagHandler extends TagHandler<DrawingMLCTAdjPoint2D> {
    public AdjPoint2DTagHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String localName, Attributes attr) {
        super.start(localName, attr);
        // A new point is made on each start, so the handler holds only the last element it
        // started.
        object = new DrawingMLCTAdjPoint2D();
        int attrLength = attr.getLength();
        // Attributes are matched by local name, so a prefix does not matter. Any other attribute
        // is skipped, and a missing x or y leaves that field as the new object set it.
        for (int i = 0; i < attrLength; i++) {
            String localNameB = attr.getLocalName(i);
            String valueB = attr.getValue(i);

            if (localNameB.equals("x")) {
                object.x = DrawingMLSTAdjCoordinate.parse(valueB);
            } else if (localNameB.equals("y")) {
                object.y = DrawingMLSTAdjCoordinate.parse(valueB);
            }
        }
    }
}
