/*
 * Stores the tint of a fill colour in the current table part's style context, scaled from the
 * attribute value to a fraction.
 */
package com.tf.show.filter.xml.importer;

import com.tf.show.doc.table.style.TableStyleContext;

import org.xml.sax.Attributes;

final class TintElement extends StyleElement {
    public TintElement(String name, StyleElement parent, TableStyleReader reader) {
        super(name, parent, reader);
    }
    
    @Override
    public final void readAttributes(Attributes attributes) {
        // The ancestors decide what happens. A grandparent of ln or lnRef means the tint is
        // ignored. A great-grandparent of fill means val is read, so 40000 becomes 0.4. Anything
        // else is only logged.
        if (parent.parent.localName.equals("ln") || parent.parent.localName.equals("lnRef")) {
            // tint under a line or line reference is ignored
        } else if (parent.parent.parent.localName.equals("fill")) {
            String alphaStr = attributes.getValue("val");
            
            TableStyleContext ref = reader.getStyleContext();
            ref.tint = Float.valueOf(alphaStr) / 100000f;
        } else {
            log();
        }
    }
}
