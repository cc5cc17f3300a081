/*
 * Stores the val attribute, divided by 100000, as satMod of the reader's style context when it
 * sits under fill, or under solidFill inside fill; elsewhere it only logs.
 */
package com.tf.show.filter.xml.importer;

import org.xml.sax.Attributes;

final class SatModElement extends StyleElement {

    public SatModElement(String localName, StyleElement parent, TableStyleReader reader) {
        super(localName, parent, reader);
    }

    @Override
    public final void readAttributes(Attributes attributes) {
        // For example, val 120000 becomes 1.2; a missing val makes the Float constructor throw.
        Float val = new Float(attributes.getValue("val"));
        float thousandth = val / 100000;
        String name = this.parent.parent.localName;

        if (name.equals("solidFill")) {
            String _name = this.parent.parent.parent.localName;
            if (_name.equals("fill")) {
                this.reader.getStyleContext().satMod = thousandth;
            } else {
                log();
            }

        } else if (name.equals("fill")) {
            this.reader.getStyleContext().satMod = thousandth;
        } else {
            log();
        }
    }

}
