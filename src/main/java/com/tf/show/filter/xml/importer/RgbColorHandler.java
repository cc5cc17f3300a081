/*
 * Builds a color from the r, g and b attributes of a style element and routes it by the
 * grandparent element's name. Under tcTxStyle it becomes the text fill of the reader's font
 * attributes, and under tblBg it becomes the table style's background fill color. Any other
 * placement is only logged.
 */
package com.tf.show.filter.xml.importer;

import com.tf.drawing.FillFormat;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;

import com.tf.awt.Color;

import org.xml.sax.Attributes;

final class RgbColorHandler extends StyleElement {

    public RgbColorHandler(String name, StyleElement parent, TableStyleReader reader) {
        super(name, parent, reader);
    }

    /** {@inheritDoc} */
    @Override
    public final void readAttributes(Attributes attrs) {
        String red = attrs.getValue("r");
        String green = attrs.getValue("g");
        String blue = attrs.getValue("b");
        
        // Integer.valueOf throws NumberFormatException when a channel attribute is absent or not
        // numeric, and this happens before any style state is touched.
        Integer r = Integer.valueOf(red);
        Integer g = Integer.valueOf(green);
        Integer b = Integer.valueOf(blue);
        MSOColor ds = new MSOColor(new Color(r, g, b));
        
        String grandparentName = parent.parent.localName;
        if (grandparentName.equals("tcTxStyle")) {
            SimpleAttributeSet fontAtts = reader.getFontAttributes();
            FillFormat fill = new FillFormat();
            fill.setColor(ds);
            TextAttributes.setTextFillFormat(fontAtts, fill);
        } else if (grandparentName.equals("tblBg")) {
            reader.tableStyle.setBackgroundFillColor(ds);
        } else {
            log();
        }
    }

}
