/*
 * Turns a preset colour name into an MSOColor and files it by where the element sits in the table
 * style tree. Under a text style it becomes the text fill of the font attributes the
 * TableStyleReader is collecting. Under a background it becomes the table style's background
 * colour, and anywhere else it is only logged.
 */
package com.tf.show.filter.xml.importer;

import com.tf.awt.Color;
import com.tf.drawing.FillFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.PresetColorConverter;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;

import org.xml.sax.Attributes;

/**
 * a:prstClr in a table style: the text colour of a part (under tcTxStyle or its fontRef) or the
 * table background (under tblBg's fill).
 */
final class PrstColorElement extends StyleElement {

    public PrstColorElement(String name, StyleElement parent, TableStyleReader reader) {
        super(name, parent, reader);
    }

    @Override
    public final void readAttributes(Attributes attributes) {
        MSOColor color = new MSOColor(new Color(PresetColorConverter.getRgb(attributes.getValue("val"))));
        if (parent.localName.equals("tcTxStyle") || parent.localName.equals("fontRef")) {
            SimpleAttributeSet fontAtts = reader.getFontAttributes();
            FillFormat fill = new FillFormat();
            fill.setColor(color);
            TextAttributes.setTextFillFormat(fontAtts, fill);
        } else if (parent.parent != null && parent.parent.parent != null
                && parent.parent.parent.localName.equals("tblBg")) {
            // Only a colour whose parent's grandparent is tblBg counts as background; each link is
            // null-checked first, so a shallow element falls through to the log.
            reader.tableStyle.setBackgroundFillColor(color);
        } else {
            log();
        }
    }
}
