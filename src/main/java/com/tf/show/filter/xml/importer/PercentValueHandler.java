/*
 * Reads the val attribute as a percentage and stores it as the style context's background color
 * value, but only when the element sits under fill, either directly or through solidFill; every
 * other placement is only logged.
 */
package com.tf.show.filter.xml.importer;

import org.xml.sax.Attributes;

final class PercentValueHandler extends StyleElement {

    public PercentValueHandler(String name, StyleElement parent, TableStyleReader reader) {
        super(name, parent, reader);
    }

    /** {@inheritDoc} */
    @Override
    public final void readAttributes(Attributes attrs) {
        Float value = Float.valueOf(attrs.getValue("val"));
        // Divides by 100000, so val 50000 becomes 0.5.
        value /= 100000;
        String grandparentName = parent.parent.localName;
        if (grandparentName.equals("solidFill")) {
            if (parent.parent.parent.localName.equals("fill")) {
                reader.getStyleContext().setBackgroundColor(value);
            } else {
                log();
            }
        } else if (grandparentName.equals("fill")) {
            reader.getStyleContext().setBackgroundColor(value);
        } else {
            log();
        }
    }

}
