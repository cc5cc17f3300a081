/*
 * Reads the def attribute of the style list and, when it names a known TableStyleIDList entry,
 * makes it the default style id of the reader's table style list.
 */
package com.tf.show.filter.xml.importer;

import com.tf.show.doc.table.style.factory.TableStyleIDList;

import org.xml.sax.Attributes;

/**
 * a:tblStyleLst: its def attribute names the style new tables take.
 */
final class TblStyleListElement extends StyleElement {

    public TblStyleListElement(String name, StyleElement parent, TableStyleReader reader) {
        super(name, parent, reader);
    }

    @Override
    public final void readAttributes(Attributes attributes) {
        TableStyleIDList def = TableStyleIDList.getTableStyleID(attributes.getValue("def"));
        // A missing or unknown def leaves the earlier default in place.
        if (def != null) {
            reader.getTableStyleList().defaultTableStyleID = def;
        }
    }
}
