/*
 * Stores the element's idx attribute as a fill reference. With a tcStyle parent it goes on the
 * current style context, and with a tblBg parent on the table style's background. Any other parent
 * is logged.
 */
package com.tf.show.filter.xml.importer;

import org.xml.sax.Attributes;

/* package */final class TableStyleHandler2 extends StyleElement {
    public TableStyleHandler2(String element, StyleElement parent, TableStyleReader reader) {
        super(element, parent, reader);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void readAttributes(Attributes atts) {
        // A missing or non-numeric idx throws NumberFormatException.
        Integer index = Integer.valueOf(atts.getValue("idx"));
        String parentStr = parent.localName;
        if (parentStr.equals("tcStyle")) {
            reader.getStyleContext().setFillRef(index);
        } else if (parentStr.equals("tblBg")) {
            reader.tableStyle.setBackgroundFillRef(index);
        } else {
            this.log();
        }
    }
}
