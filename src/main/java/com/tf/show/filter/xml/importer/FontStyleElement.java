/*
 * Turns the b and i attributes of a table cell text style into bold and italic flags on the
 * reader's font attribute set.
 */
package com.tf.show.filter.xml.importer;

import com.tf.show.doc.text.TextAttributes;

import org.xml.sax.Attributes;

final class FontStyleElement extends StyleElement {
    public FontStyleElement(String name, StyleElement parent, TableStyleReader reader) {
        super(name, parent, reader);
    }
    
    @Override
    public final void readAttributes(Attributes attributes) {
        String bold = attributes.getValue("b");
        String italic = attributes.getValue("i");
        // Only the value on sets a flag; any other or missing value leaves the set as it was.
        if (bold != null && bold.equals("on"))
            TextAttributes.setBold(reader.getFontAttributes(), true);
        if (italic != null && italic.equals("on"))
            TextAttributes.setItalic(reader.getFontAttributes(), true);
    }
}
