/*
 * Copies a rot attribute into the ParseContext rotation, but only while the context's
 * rotationEnabled flag is set. A missing attribute sets the rotation to null. Otherwise the value
 * is parsed as a double and truncated toward zero, so 45.9 becomes 45.
 */
package com.tf.show.filter.xml.handler;

import org.xml.sax.Attributes;

/**
 * <p>
 * Handles shape rotation.
 */

final class RotationHandler extends BaseElementHandler {

    RotationHandler(ParseContext context) {
        super(context, new String[0]);
    }

    @Override
    public final void startElement(String uri, Attributes attributes) {
        if(super.context.rotationEnabled){
            String rotationStr = attributes.getValue("rot");
            if (rotationStr != null) {
                super.context.setRotation(Double.valueOf(rotationStr).intValue());
            } else {
                super.context.setRotation((Integer)null);
            }
        }
    }

}
