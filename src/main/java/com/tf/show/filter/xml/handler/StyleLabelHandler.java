/*
 * Flags the context while a named, style-labelled element is open and builds a LayoutStyleLabel
 * from its name and styleLbl attributes.
 */
package com.tf.show.filter.xml.handler;

import org.xml.sax.Attributes;

/**
 * This class handles an element with the "name" and "styleLbl" attributes.
 */
final class StyleLabelHandler extends BaseElementHandler {

    StyleLabelHandler(ParseContext pContext) {
        super(pContext, new String[0]);
    }

    @Override
    public void onStart(String name, Attributes atts) {
        context.setStyleLabelActive(true);
        String name0 = atts.getValue("name");
        String styleLbl = atts.getValue("styleLbl");
        // Without a name no label is built and any earlier context.styleLabel remains; a missing
        // styleLbl is passed as an empty string.
        if (name0 != null) {
            String refTxt = styleLbl == null ? "" : styleLbl;
            context.styleLabel = new LayoutStyleLabel(context, name0, refTxt);
        }
    }

    @Override
    public void endElement(String qName) {
        context.setStyleLabelActive(false);
    }
}
