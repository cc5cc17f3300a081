/*
 * Decides for each table style whether to read it. The styleId is looked up in TableStyleIDList;
 * with a built-in template the reader keeps its current table style and the body flag stays false.
 * Otherwise a fresh TemporaryTableStyle becomes the reader's table style, is filled by child
 * elements while inTableStyleBody is true, and is added to the style list by finish.
 */
package com.tf.show.filter.xml.importer;

import com.tf.show.doc.table.style.factory.TableStyleFactory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.template.TemporaryTableStyle;

import org.xml.sax.Attributes;

/**
 * a:tblStyle. A style whose id has a built-in template is built from the template when a table
 * uses it, so its body is skipped; any other style is read into a new TemporaryTableStyle and
 * registered under its id when the element ends.
 */
final class TblStyleElement extends StyleElement {
    private boolean temporary;
    private String styleId;

    public TblStyleElement(String name, StyleElement parent, TableStyleReader reader) {
        super(name, parent, reader);
    }

    @Override
    public final void readAttributes(Attributes attributes) {
        styleId = attributes.getValue("styleId");
        TableStyleIDList id = TableStyleIDList.getTableStyleID(styleId);
        // An unknown styleId (id null) always counts as temporary; the template is only checked
        // for known ids.
        temporary = id == null || !TableStyleFactory.hasTemplate(getClass().getClassLoader(), id);
        if (temporary) {
            reader.tableStyle = new TemporaryTableStyle();
        }
        reader.inTableStyleBody = temporary;
    }

    @Override
    public final void finish() {
        if (temporary) {
            reader.getTableStyleList().addTemporaryTableStyle(styleId, reader.tableStyle);
        }
        // Reset after every style, so the flag never carries into the next a:tblStyle.
        reader.inTableStyleBody = false;
    }
}
