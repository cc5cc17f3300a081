/*
 * Marks a top-level shape as not user drawn when its p:nvPr has no userDrawn flag or has
 * userDrawn="0".
 */
package com.tf.show.filter.xml.importer;

import com.tf.drawing.DefaultShape;
import com.tf.drawing.IShape;

import org.xml.sax.Attributes;

/**
 * p:nvPr: the application non-visual properties of the shape being read. A shape that is not in a
 * group and has no userDrawn="1" is not user drawn (it came with its layout or master).
 */
final class NvPrHandler extends BaseElementHandler {

    NvPrHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"nvPr"});
    }

    @Override
    public final void onStartElement(String name, Attributes attrs) {
        String userDrawn = attrs.getValue("userDrawn");
        // Only an absent value or exactly "0" counts; "false" or "1" leave the property alone, and
        // shapes inside a group (a non-empty shapeStack) are never changed.
        if ((userDrawn == null || userDrawn.equals("0")) && xmlHandler.shapeStack.isEmpty()) {
            IShape shape = xmlHandler.getContextShape();
            if (shape != null) {
                ((DefaultShape) shape).setOwnBooleanProperty(IShape.USER_DRAWN, false);
            }
        }
    }
}
