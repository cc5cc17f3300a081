/*
 * Reads one border line element of a table style and stores it in the style context held by the
 * shared TableStyleReader. readAttributes builds a TableLineContext from the optional width and
 * compound attributes. It then uses the parent state's tag name to pick which border slot of the
 * current TableStyleContext receives it.
 */
package com.tf.show.filter.xml.handler;

import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.type.STCompoundLine;

import org.xml.sax.Attributes;

final class BorderLineHandler extends StyleElementState {

    public BorderLineHandler(String tagName, StyleElementState parent, TableStyleReader handler) {
        super(tagName, parent, handler);
    }

    @Override
    public void readAttributes(Attributes attributes) {
        /**
         * Creates a new line context for a xml border. Then using the border name, sets the line context in the
         * current table style context.
         */
        TableLineContext lineContext = new TableLineContext();
        String w = attributes.getValue("w");
        String cmpd = attributes.getValue("cmpd");

        if (w != null) {
            // The width is in EMUs; convert it to points.
            Double width = Double.valueOf(w);
            // 12700 EMUs make one point, so w="25400" gives a width of 2.0; a missing w leaves the
            // context's default width.
            width = width / 12700;
            lineContext.setLineWidth(width);

        }
        if (cmpd != null) {
            // A missing cmpd leaves compoundLine at its default.
            lineContext.compoundLine = STCompoundLine.fromValue(cmpd);


        }
        // The border is named by the enclosing element, not by this one. The parent must be the
        // top, bottom, left, right, tl2br, tr2bl, insideH or insideV state; any other parent name
        // leaves the built context unused.
        String stateTagName = this.parent.name;

        if (stateTagName.equals("top")) {
            handler.getTableStyleContext().setLineContext(TableStyleContext.TableStyleBorderType.TopBorder, lineContext);

        } else if (stateTagName.equals("bottom")) {
            handler.getTableStyleContext().setLineContext(TableStyleContext.TableStyleBorderType.BottomBorder, lineContext);

        } else if (stateTagName.equals("left")) {
            handler.getTableStyleContext().setLineContext(TableStyleContext.TableStyleBorderType.LeftBorder, lineContext);

        } else if (stateTagName.equals("right")) {
            handler.getTableStyleContext().setLineContext(TableStyleContext.TableStyleBorderType.RightBorder, lineContext);

        } else if (stateTagName.equals("tl2br")) {
            handler.getTableStyleContext().setLineContext(TableStyleContext.TableStyleBorderType.TopLefttoBottomRightBorder, lineContext);

        } else if (stateTagName.equals("tr2bl")) {
            handler.getTableStyleContext().setLineContext(TableStyleContext.TableStyleBorderType.TopRighttoBottomLeftBorder, lineContext);

        } else if (stateTagName.equals("insideH")) {
            handler.getTableStyleContext().setLineContext(TableStyleContext.TableStyleBorderType.InsideHorizontalBorder, lineContext);

        } else if (stateTagName.equals("insideV")) {
            handler.getTableStyleContext().setLineContext(TableStyleContext.TableStyleBorderType.InsideVerticalBorder, lineContext);

        }
    }

}
