/*
 * Makes the part named by the element's local name the reader's current table style element and
 * ensures the reader's table style has a context for it, creating an empty TableStyleContext the
 * first time the part is seen.
 */
package com.tf.show.filter.xml.importer;

import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleElement;

import org.xml.sax.Attributes;

/**
 * A part of a table style (wholeTbl, band1H, firstRow, neCell, ...): the fills, borders and text
 * style read inside it go to the style context of that part, made here when the style has none.
 */
final class TablePartElement extends StyleElement {

    public TablePartElement(String name, StyleElement parent, TableStyleReader reader) {
        super(name, parent, reader);
    }

    @Override
    public final void readAttributes(Attributes attributes) {
        TableStyleElement part = TableStyleElement.getTableStyleElement(localName);
        // Stays the current part until another part element replaces it; nothing here resets it.
        reader.styleElement = part;
        // An existing context is kept, so a repeated part adds to what was read before it.
        if (!reader.tableStyle.hasTableStyleContext(part)) {
            reader.tableStyle.putTableStyleContext(part, new TableStyleContext());
        }
    }
}
