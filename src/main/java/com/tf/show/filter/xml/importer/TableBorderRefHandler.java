/*
 * Reads the idx of a border line reference in a table style. For the border named by the parent
 * element, it stores a new line context in the reader's style context and writes the index into it
 * as lineRef.
 */
package com.tf.show.filter.xml.importer;

import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType;

import org.xml.sax.Attributes;

/**
 * Reads a table style border line reference.
 */
final class TableBorderRefHandler extends StyleElement {

    /**
     * 생성자
     * @param localName
     * @param parent
     * @param reader
     */
    public TableBorderRefHandler(String localName, StyleElement parent, TableStyleReader reader) {
        super(localName, parent, reader);
    }

    @Override
    public final void readAttributes(final Attributes atts) {
        // idx must be present and numeric: Integer.valueOf throws for a missing or non-numeric
        // value before any context is stored.
        Integer idx = Integer.valueOf(atts.getValue("idx")); // index of border line

        // One new context is made per call. It is only stored when the parent name matches one of
        // the eight border names; otherwise it is discarded.
        TableLineContext context = new TableLineContext();
        String type = parent.localName;
        if (type.equals("top")) {
            // lineRef is written through getLineContext, not on the local object, so it lands on
            // whatever context the style context returns for that border after the set.
            reader.getStyleContext().setLineContext(TableStyleBorderType.TopBorder, context);

            reader.getStyleContext().getLineContext(TableStyleBorderType.TopBorder).lineRef = idx;
        } else if (type.equals("bottom")) {
            reader.getStyleContext().setLineContext(TableStyleBorderType.BottomBorder, context);

            reader.getStyleContext().getLineContext(TableStyleBorderType.BottomBorder).lineRef = idx;
        } else if (type.equals("left")) {
            reader.getStyleContext().setLineContext(TableStyleBorderType.LeftBorder, context);

            reader.getStyleContext().getLineContext(TableStyleBorderType.LeftBorder).lineRef = idx;
        } else if (type.equals("right")) {
            reader.getStyleContext().setLineContext(TableStyleBorderType.RightBorder, context);

            reader.getStyleContext().getLineContext(TableStyleBorderType.RightBorder).lineRef = idx;
        } else if (type.equals("tl2br")) {
            reader.getStyleContext().setLineContext(TableStyleBorderType.TopLefttoBottomRightBorder, context);

            reader.getStyleContext().getLineContext(TableStyleBorderType.TopLefttoBottomRightBorder).lineRef = idx;
        } else if (type.equals("tr2bl")) {
            reader.getStyleContext().setLineContext(TableStyleBorderType.TopRighttoBottomLeftBorder, context);

            reader.getStyleContext().getLineContext(TableStyleBorderType.TopRighttoBottomLeftBorder).lineRef = idx;
        } else if (type.equals("insideH")) {
            reader.getStyleContext().setLineContext(TableStyleBorderType.InsideHorizontalBorder, context);

            reader.getStyleContext().getLineContext(TableStyleBorderType.InsideHorizontalBorder).lineRef = idx;
        } else if (type.equals("insideV")) {
            reader.getStyleContext().setLineContext(TableStyleBorderType.InsideVerticalBorder, context);

            // Example: a parent named insideV with idx 2 leaves lineRef 2 on the inside vertical
            // border's context.
            reader.getStyleContext().getLineContext(TableStyleBorderType.InsideVerticalBorder).lineRef = idx;
        }
    }
}
