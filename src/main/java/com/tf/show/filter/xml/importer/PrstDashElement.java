/*
 * Applies a preset dash value from the val attribute to one border line of the table style being
 * read. The border is chosen by the local name of the element two levels up, such as top, insideH
 * or tr2bl. The value then goes to that border's line context in the reader's style context.
 */
package com.tf.show.filter.xml.importer;

import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.type.STPresetLineDashVal;

import org.xml.sax.Attributes;

final class PrstDashElement extends StyleElement {

    public PrstDashElement(String localName, StyleElement parent, TableStyleReader reader) {
        super(localName, parent, reader);
    }

    @Override
    public final void readAttributes(Attributes attributes) {
        STPresetLineDashVal val = STPresetLineDashVal.getValue(attributes.getValue("val"));
        // The grandparent names the border; for example, a dash element whose parent sits inside a
        // bottom element sets the BottomBorder line.
        String name = this.parent.parent.localName;

        if (name.equals("top")) {
            this.reader.getStyleContext().getLineContext(TableStyleContext.TableStyleBorderType.TopBorder).setLineDashVal(val);
            return;
        }

        if (name.equals("bottom")) {
            this.reader.getStyleContext().getLineContext(TableStyleContext.TableStyleBorderType.BottomBorder).setLineDashVal(val);
            return;
        }

        if (name.equals("left")) {
            this.reader.getStyleContext().getLineContext(TableStyleContext.TableStyleBorderType.LeftBorder).setLineDashVal(val);
            return;
        }

        if (name.equals("right")) {
            this.reader.getStyleContext().getLineContext(TableStyleContext.TableStyleBorderType.RightBorder).setLineDashVal(val);
            return;
        }

        if (name.equals("tl2br")) {
            this.reader.getStyleContext().getLineContext(TableStyleContext.TableStyleBorderType.TopLefttoBottomRightBorder).setLineDashVal(val);
            return;
        }

        if (name.equals("tr2bl")) {
            this.reader.getStyleContext().getLineContext(TableStyleContext.TableStyleBorderType.TopRighttoBottomLeftBorder).setLineDashVal(val);
            return;
        }

        if (name.equals("insideH")) {
            this.reader.getStyleContext().getLineContext(TableStyleContext.TableStyleBorderType.InsideHorizontalBorder).setLineDashVal(val);
            return;
        }

        // This is the last of the eight names; a grandparent with any other name falls through and
        // the value is dropped.
        if (name.equals("insideV")) {
            this.reader.getStyleContext().getLineContext(TableStyleContext.TableStyleBorderType.InsideVerticalBorder).setLineDashVal(val);
            return;
        }
    }

}
