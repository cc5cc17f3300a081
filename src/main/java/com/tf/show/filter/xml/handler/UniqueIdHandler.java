package com.tf.show.filter.xml.handler;

import org.xml.sax.Attributes;

/**
 * This class handles the contents of "uniqueId" attribute.
 */
final class UniqueIdHandler extends BaseElementHandler {

    UniqueIdHandler(ParseContext ctx) {
        super(ctx, new String[0]);
    }

    /**
     * A missing attribute stores null, clearing any earlier uniqueId in the context.
     */
    @Override
    public void onStart(String qName, Attributes attributes) {
        String uniqueId = attributes.getValue("uniqueId");
        // Store the value in the ParseContext.
        context.uniqueId = uniqueId;
    }
}
