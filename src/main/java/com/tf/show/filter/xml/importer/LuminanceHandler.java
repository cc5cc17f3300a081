/*
 * Stores the luminance of a colour inside a table style fill into the reader's style context; in
 * any other position the element is only logged.
 */
package com.tf.show.filter.xml.importer;

import org.xml.sax.Attributes;

/**
 * a:lum
 */
final class LuminanceHandler extends StyleElement {

    /**
     * 생성자
     * @param localName
     * @param parent
     * @param reader
     */
    public LuminanceHandler(String localName, StyleElement parent, TableStyleReader reader) {
        super(localName, parent, reader);
    }

    @Override
    public final void readAttributes(final Attributes atts) {
        // val is scaled by 100000, so 50000 becomes 0.5. Only a grandparent named fill, or
        // solidFill directly under fill, keeps the value.
        Float lum = Float.valueOf(atts.getValue("val")) / 100000;
        String type = parent.parent.localName;
        if (type.equals("solidFill")) {
            if (parent.parent.parent.localName.equals("fill")) {
                reader.getStyleContext().lum = lum;
            } else {
                log();
            }
        } else if (type.equals("fill")) {
            reader.getStyleContext().lum = lum;
        } else {
            log();
        }
    }

}
