/*
 * Handles the start and end of a VML shape element. When the element sits directly under pict or
 * group, it opens a new shape: it creates the shape, pushes it and a new path map onto the context
 * stacks, links it into the enclosing group, and reports it to the callback with its z-index. The
 * matching end pops both stacks and makes the enclosing shape current again. Under any other
 * parent, only common and text attributes are applied to the shape already current. In both cases
 * the callback is told a textbox may follow.
 */
package com.tf.drawing.openxml.vml.parse;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.vml.im.types.CT_Shape;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class ShapeHandler extends VmlElementHandler {

    final VmlShapeHandler context;

    ShapeHandler(final VmlShapeHandler context) {
        super(context);
        this.context = context;
    }

    /**
     * Parent tag and style are computed once and drive both branches.
     */
    @Override
    public void startElement(final String localName, final Attributes attributes) throws SAXException {
        final String parentTag = getParentTag(context.tagContext);
        final boolean grouped = "group".equals(parentTag);
        final HashMap<String, String> style = CT_Shape.parseStyle(attributes);

        // Under any other parent no shape is created. The attributes are applied to whatever shape
        // is current, and grouped is necessarily false here.
        if (!parentTag.equals("pict") && !parentTag.equals("group")) {
            context.setCommonShapeAttrs(attributes, style, grouped);
            context.setTextFormat(attributes, style);
        } else {
            // This path map is popped in endElement after overridePathAttrs, so the paths and
            // shapes stacks stay paired per opened shape.
            context.paths.push(new HashMap<String, Boolean>());

            context.curShape = context.newShape(202);
            context.shapes.add(context.curShape);

            context.setCommonShapeAttrs(attributes, style, grouped);
            context.setTextFormat(attributes, style);

            if (grouped) {
                // Assumes the enclosing group element already pushed its GroupShape; the new shape
                // and the group are linked in both directions.
                GroupShape gsp = context.groups.peek();
                gsp.addChild(context.curShape);
                context.curShape.setContainer(gsp);
            }

            // A missing or non-integer z-index such as "auto" or "1.5" leaves 0.
            int zIndex = 0;
            if (style.containsKey("z-index")) {
                try {
                    zIndex = Integer.parseInt(style.get("z-index"));
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
            context.callback.startShape(context.curShape, zIndex);
        }
        context.callback.addTextbox();
    }

    @Override
    public void endElement(final String localName) {
        final String parentTag = getParentTag(context.tagContext);
        // Mirrors the start condition, so an end element only closes shapes that its start opened.
        if (!parentTag.equals("pict") && !parentTag.equals("group")) {
            return;
        }

        if (!context.paths.isEmpty()) {
            context.overridePathAttrs();
            context.paths.pop();
        }

        context.callback.endShape(context.curShape);

        if (!context.shapes.isEmpty()) {
            context.shapes.pop();
        }
        // After the pop, the enclosing shape becomes current again. With an empty stack curShape
        // becomes null, and the other handlers then skip their work.
        if (!context.shapes.isEmpty()) {
            context.curShape = context.shapes.peek();
        } else {
            context.curShape = null;
        }
    }
}
