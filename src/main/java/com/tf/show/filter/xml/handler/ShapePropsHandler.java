/*
 * On the start of the non-visual property element of a connector, graphic frame, group, picture or
 * shape, copies the id attribute to the wrapped shape's ID. It marks the shape hidden when hidden
 * is "1" or "true" in any case. Nothing happens when no shape wrapper is current.
 */
package com.tf.show.filter.xml.handler;

import org.xml.sax.Attributes;

/* package */final class ShapePropsHandler extends BaseElementHandler {

    ShapePropsHandler(ParseContext context) {
        super(context, "nvCxnSpPr", "nvGraphicFramePr", "nvGrpSpPr", "nvPicPr", "nvSpPr");

    }

    @Override
    public final void onEnd(String name) {
    }

    @Override
    public final void onStart(String name, Attributes attributes) {
        ShapeWrapper wrapper = super.context.shapeWrapper;

        if (wrapper != null) {
            String string = attributes.getValue("id");
            if (string != null) {
                // A non-numeric id makes Integer.valueOf throw NumberFormatException, which is not
                // caught here.
                int id = Integer.valueOf(string);
                wrapper.shape.setShapeID(id);
            }

            string = attributes.getValue("hidden");
            // "0" or "false" leaves the hidden state as it was rather than clearing it.
            if (string != null && (string.equals("1") || string.equalsIgnoreCase("true"))) {
                wrapper.shape.setHidden(true);
            }
        }
    }
}
