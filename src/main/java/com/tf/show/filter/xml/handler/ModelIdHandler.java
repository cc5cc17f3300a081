/*
 * Keeps the modelId attribute of the current element in the shared ParseContext while that element
 * is open, and sets it back to null when the element ends.
 */
package com.tf.show.filter.xml.handler;

import org.xml.sax.Attributes;

/**
 * Handles the diagram modelId attribute.
 */

final class ModelIdHandler extends BaseElementHandler {

    ModelIdHandler(ParseContext context) {    	
        super(context, new String[0]);
    }

    @Override
    public final void startElement(String uri, Attributes attributes) {
    	// A missing attribute leaves any earlier model ID in place until the end event.
    	String id = attributes.getValue("modelId");
        if (id != null) {
        	super.context.modelId = id;
        }
    }

    @Override
    public final void endElement(String uri) {
    	super.context.modelId = null;
    }
    
    
}
