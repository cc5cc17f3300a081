/*
 * Starts a v:shape whose kind is the type id CT_Shape.getTypeId reads from the attributes. The new
 * shape becomes the context's current shape before the inherited start handling runs, so the path
 * and other elements that follow apply to it.
 */
package com.tf.drawing.openxml.vml.parse;

import com.tf.drawing.openxml.vml.im.types.CT_Shape;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * v:shape: a shape of the preset type its "type" attribute names (#_x0000_tNNN), or of type 0
 * with its own path.
 */
final class ShapeAction extends ShapeElementHandler {

    final VmlShapeHandler context;

    ShapeAction(VmlShapeHandler context) {
        super(context);
        this.context = context;
    }

    @Override
    public void startElement(String uri, Attributes attrs) throws SAXException {
        context.curShape = context.newShape(CT_Shape.getTypeId(attrs));
        super.startElement(uri, attrs);
    }
}
