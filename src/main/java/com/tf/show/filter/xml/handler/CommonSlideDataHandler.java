/*
 * Marks the current slide as not empty as soon as a "cSld" element starts, without reading any of
 * its attributes.
 */
package com.tf.show.filter.xml.handler;

import org.xml.sax.Attributes;

/* package */final class CommonSlideDataHandler extends BaseElementHandler {

    CommonSlideDataHandler(ParseContext context) {
        super(context, "cSld");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onStart(String name, Attributes attributes) {
        ParseContext context = super.context;
        context.currentSlide.setEmpty(false);
    }
}
