/*
 * Stores the luminance modulation of a colour inside a table style fill into the reader's style
 * context, or logs the element when it sits anywhere else.
 */
package com.tf.show.filter.xml.importer;

import org.xml.sax.Attributes;

/**
 * a:lumMod
 */
final class LumModHandler extends StyleElement {

    /**
     * 생성자
     * @param localName
     * @param parent
     * @param reader
     */
    public LumModHandler(String localName, StyleElement parent, TableStyleReader reader) {
        super(localName, parent, reader);
    }

    @Override
    public final void readAttributes(final Attributes atts) {
        // DrawingML percentages count 100000 per whole, so val 75000 gives 0.75; a missing val
        // makes Float.valueOf throw before anything is stored.
        Float lumMod = Float.valueOf(atts.getValue("val")) / 100000;
        String type = parent.parent.localName;
        if (type.equals("solidFill")) {
            if (parent.parent.parent.localName.equals("fill")) {
                reader.getStyleContext().lumMod = lumMod;
            } else {
                log();
            }
        } else if (type.equals("fill")) {
            reader.getStyleContext().lumMod = lumMod;
        } else {
            log();
        }
    }

}
