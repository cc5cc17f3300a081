/*
 * Reads a scheme color key from the val attribute and applies it according to where the element
 * sits in the table style tree. Under solidFill, it becomes either a background through fill or a
 * border line color through ln. Directly under tcTxStyle it becomes the text fill, and under lnRef
 * it colors the border named by the grandparent. Under fillRef, effectRef and fontRef it is
 * ignored, and any other placement is logged.
 */
package com.tf.show.filter.xml.importer;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;

import org.xml.sax.Attributes;

final class TableStyleColorHandler extends StyleElement {

    public TableStyleColorHandler(String name, StyleElement parent, TableStyleReader reader) {
        super(name, parent, reader);
    }

    /** {@inheritDoc} */
    @Override
    public final void readAttributes(Attributes attrs) {
        // The key is converted once and reused by every branch: background and text colors store
        // its ordinal, while line colors take the key itself.
        ColorSchemeKey color = ColorSchemeKey.fromValue(attrs.getValue("val"));
        String parentName = parent.localName;
        // Dispatch is on the parent name first, and then on the grandparent and great-grandparent
        // names as each branch needs.
        if (parentName.equals("solidFill")) {
            String grandparentName = parent.parent.localName;
            if (grandparentName.equals("fill")) {
                // A scheme-based color is built with type 8 and the key's ordinal as its value, so
                // a key with ordinal 3 gives value 3.
                MSOColor bgColor = new MSOColor(0);
                bgColor.type = 8;
                bgColor.value = color.ordinal();
                String greatGrandParentName = parent.parent.parent.localName;
                // The great-grandparent decides the target: tcStyle sets the style context's
                // background color, and tblBg sets the table style's background fill.
                if (greatGrandParentName.equals("tcStyle")) {
                    reader.getStyleContext().setBackgroundColor(bgColor);
                } else if(greatGrandParentName.equals("tblBg")) {
                    reader.tableStyle.setBackgroundFillColor(bgColor);
                } else {
                    log();
                }
            } else if (grandparentName.equals("ln")) {
                // Under ln, the great-grandparent names the border, and each of the eight names
                // selects its TableStyleBorderType line context; any other name changes nothing
                // and is not logged.
                String greatGrandParentName = parent.parent.parent.localName;
                if (greatGrandParentName.equals("top")) {
                    reader.getStyleContext().getLineContext(
                            TableStyleBorderType.TopBorder).setLineColor(color);
                } else if (greatGrandParentName.equals("bottom")) {
                    reader.getStyleContext().getLineContext(
                            TableStyleBorderType.BottomBorder).setLineColor(color);
                } else if (greatGrandParentName.equals("left")) {
                    reader.getStyleContext().getLineContext(
                            TableStyleBorderType.LeftBorder).setLineColor(color);
                } else if (greatGrandParentName.equals("right")) {
                    reader.getStyleContext().getLineContext(
                            TableStyleBorderType.RightBorder).setLineColor(color);
                } else if (greatGrandParentName.equals("tl2br")) {
                    reader.getStyleContext().getLineContext(
                            TableStyleBorderType.TopLefttoBottomRightBorder).setLineColor(color);
                } else if (greatGrandParentName.equals("tr2bl")) {
                    reader.getStyleContext().getLineContext(
                            TableStyleBorderType.TopRighttoBottomLeftBorder).setLineColor(color);
                } else if (greatGrandParentName.equals("insideH")) {
                    reader.getStyleContext().getLineContext(
                            TableStyleBorderType.InsideHorizontalBorder).setLineColor(color);
                } else if (greatGrandParentName.equals("insideV")) {
                    reader.getStyleContext().getLineContext(
                            TableStyleBorderType.InsideVerticalBorder).setLineColor(color);
                }
            } else {
                log();
            }
        } else if (parentName.equals("tcTxStyle")) {
            // The text color is built the same way as the background color and stored as a
            // FillFormat in the reader's font attributes.
            SimpleAttributeSet fontAtts = reader.getFontAttributes();
            
            MSOColor fontColor = new MSOColor(0);
            fontColor.type = 8;
            fontColor.value = color.ordinal();
            
            FillFormat fill = new FillFormat();
            fill.setColor(fontColor);
            TextAttributes.setTextFillFormat(fontAtts, fill);

        } else if (parentName.equals("lnRef")) {
            // For lnRef the border name is one level closer, at the grandparent, and it uses the
            // same eight mappings, again with no logging for other names.
            String grandparentName = parent.parent.localName;
            if (grandparentName.equals("top")) {
                reader.getStyleContext().getLineContext(
                        TableStyleBorderType.TopBorder).setLineColor(color);
            } else if (grandparentName.equals("bottom")) {
                reader.getStyleContext().getLineContext(
                        TableStyleBorderType.BottomBorder).setLineColor(color);
            } else if (grandparentName.equals("left")) {
                reader.getStyleContext().getLineContext(
                        TableStyleBorderType.LeftBorder).setLineColor(color);
            } else if (grandparentName.equals("right")) {
                reader.getStyleContext().getLineContext(
                        TableStyleBorderType.RightBorder).setLineColor(color);
            } else if (grandparentName.equals("tl2br")) {
                reader.getStyleContext().getLineContext(
                        TableStyleBorderType.TopLefttoBottomRightBorder).setLineColor(color);
            } else if (grandparentName.equals("tr2bl")) {
                reader.getStyleContext().getLineContext(
                        TableStyleBorderType.TopRighttoBottomLeftBorder).setLineColor(color);
            } else if (grandparentName.equals("insideH")) {
                reader.getStyleContext().getLineContext(
                        TableStyleBorderType.InsideHorizontalBorder).setLineColor(color);
            } else if (grandparentName.equals("insideV")) {
                reader.getStyleContext().getLineContext(
                        TableStyleBorderType.InsideVerticalBorder).setLineColor(color);
            }
        } else if (parentName.equals("fillRef") || parentName.equals("effectRef")
                || parentName.equals("fontRef")){
            // No color is applied for these references.
        } else {
            // Reached for any parent other than solidFill, tcTxStyle, lnRef and the three ignored
            // reference elements.
            log();
        }
    }

}
