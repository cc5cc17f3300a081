package com.tf.show.filter.xml.importer;

import org.xml.sax.Attributes;

/* package */final class FillAlphaHandler extends StyleElement {

    /**
     * Creates a FillAlphaHandler.
     * @param element	A name of an element matched to this SAX element handler.
     * @param parent	A parent SAX element handler.
     * @param reader 	The TableStyleReader which holds the style context.
     */
    public FillAlphaHandler(String element, StyleElement parent, TableStyleReader reader) {
        super(element, parent, reader);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void readAttributes(Attributes atts) {
        StyleElement parent2 = this.parent;
        // The grandparent of the parent is checked, so this element must be nested at least three
        // levels deep, or a NullPointerException follows.
        StyleElement ancestor = parent2.parent.parent;
        if (ancestor.localName.equals("fill")) {
            float val = Float.valueOf(atts.getValue("val"));
            // val is in thousandths of a percent, so it is scaled to 0..255. For example, 50000
            // gives 127.5, which is cast to 127.
            val = (val / 100000.0F) * 255;
            // A missing val attribute throws NullPointerException from Float.valueOf.
            reader.getStyleContext().alpha = (int) val;
        } else {
            this.log();
        }
    }
}
