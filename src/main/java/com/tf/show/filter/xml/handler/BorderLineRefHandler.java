/*
 * Reads a border line reference element inside a named border of a table style and records its
 * index in the current TableStyleContext. readAttributes parses the idx attribute and installs a
 * fresh TableLineContext for the border named by the parent state. It then reads that border's
 * context back from the style context to set its lineRef. No width or compound style is read, so
 * the stored context carries only the reference index.
 */
package com.tf.show.filter.xml.handler;

import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleContext;

import org.xml.sax.Attributes;

final class BorderLineRefHandler extends StyleElementState {

    public BorderLineRefHandler(String tagName, StyleElementState parent, TableStyleReader handler) {
        super(tagName, parent, handler);
    }

    @Override
    public void readAttributes(Attributes attributes) {
        /**
         * Need to get the border line reference id value, creating a new line context for a xml border. Then using,
         * the border name, need to set the line context in the current table style context.
         */
        Integer idx = Integer.valueOf(attributes.getValue("idx"));
        TableLineContext lineContext = new TableLineContext();
        // The parent's tag name picks the border type, and a name outside the eight handled ones
        // stores nothing.
        String stateTagName = this.parent.name;

        if (stateTagName.equals("top")) {
            handler.getTableStyleContext().setLineContext(TableStyleContext.TableStyleBorderType.TopBorder, lineContext);
            // The index is assigned after setLineContext, through getLineContext for the same
            // border type, so it lands on the context the style context holds for that border once
            // the new one is set.
            handler.getTableStyleContext().getLineContext(TableStyleContext.TableStyleBorderType.TopBorder).lineRef = idx;
           
        } else if (stateTagName.equals("bottom")) {
            handler.getTableStyleContext().setLineContext(TableStyleContext.TableStyleBorderType.BottomBorder, lineContext);
            handler.getTableStyleContext().getLineContext(TableStyleContext.TableStyleBorderType.BottomBorder).lineRef = idx;

        } else if (stateTagName.equals("left")) {
            handler.getTableStyleContext().setLineContext(TableStyleContext.TableStyleBorderType.LeftBorder, lineContext);
            handler.getTableStyleContext().getLineContext(TableStyleContext.TableStyleBorderType.LeftBorder).lineRef = idx;

        } else if (stateTagName.equals("right")) {
            handler.getTableStyleContext().setLineContext(TableStyleContext.TableStyleBorderType.RightBorder, lineContext);
            handler.getTableStyleContext().getLineContext(TableStyleContext.TableStyleBorderType.RightBorder).lineRef = idx;

        } else if (stateTagName.equals("tl2br")) {
            handler.getTableStyleContext().setLineContext(TableStyleContext.TableStyleBorderType.TopLefttoBottomRightBorder, lineContext);
            handler.getTableStyleContext().getLineContext(TableStyleContext.TableStyleBorderType.TopLefttoBottomRightBorder).lineRef = idx;

        } else if (stateTagName.equals("tr2bl")) {
            handler.getTableStyleContext().setLineContext(TableStyleContext.TableStyleBorderType.TopRighttoBottomLeftBorder, lineContext);
            handler.getTableStyleContext().getLineContext(TableStyleContext.TableStyleBorderType.TopRighttoBottomLeftBorder).lineRef = idx;

        } else if (stateTagName.equals("insideH")) {
            handler.getTableStyleContext().setLineContext(TableStyleContext.TableStyleBorderType.InsideHorizontalBorder, lineContext);
            handler.getTableStyleContext().getLineContext(TableStyleContext.TableStyleBorderType.InsideHorizontalBorder).lineRef = idx;

        } else if (stateTagName.equals("insideV")) {
            handler.getTableStyleContext().setLineContext(TableStyleContext.TableStyleBorderType.InsideVerticalBorder, lineContext);
            handler.getTableStyleContext().getLineContext(TableStyleContext.TableStyleBorderType.InsideVerticalBorder).lineRef = idx;
        }
    }
}
