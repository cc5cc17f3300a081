/*
 * Reads the width and compound type of a border line in a table style. It stores them in the
 * reader's style context under the border named by the parent element, such as top, insideH or
 * tr2bl.
 */
package com.tf.show.filter.xml.importer;

import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType;
import com.tf.show.doc.table.type.STCompoundLine;

import org.xml.sax.Attributes;

/**
 * Reads a table style border line (width and compound type).
 */
final class TableBorderLineHandler extends StyleElement {

    /**
     * 생성자
     * @param localName
     * @param parent
     * @param reader
     */
    public TableBorderLineHandler(String localName, StyleElement parent, TableStyleReader reader) {
        super(localName, parent, reader);
    }

    @Override
    public final void readAttributes(final Attributes atts) {
        // A fresh line context is built on each call; a missing w or cmpd leaves the matching
        // field unset.
        TableLineContext lineContext = new TableLineContext();
        String w = atts.getValue("w"); // lineWidth
        String cmpd = atts.getValue("cmpd"); // compoundLine
        // Example: w of 12700 gives a 1.0 point line, and 19050 gives 1.5.
        if (w != null) {
            // EMU to points
            lineContext.setLineWidth((Double.valueOf(w)) / 12700);
        }
        // The compound type is stored as whatever STCompoundLine.fromValue returns for the cmpd
        // text.
        if (cmpd != null) {
            STCompoundLine compoundLine = STCompoundLine.fromValue(cmpd);
            lineContext.compoundLine = compoundLine;
        }
        // The border side comes from the parent element's name; a parent not among the eight
        // listed names stores nothing.
        String type = parent.localName;
        if (type.equals("top")) {
            reader.getStyleContext().setLineContext(TableStyleBorderType.TopBorder, lineContext);
        } else if (type.equals("bottom")) {
            reader.getStyleContext().setLineContext(TableStyleBorderType.BottomBorder, lineContext);
        } else if (type.equals("left")) {
            reader.getStyleContext().setLineContext(TableStyleBorderType.LeftBorder, lineContext);
        } else if (type.equals("right")) {
            reader.getStyleContext().setLineContext(TableStyleBorderType.RightBorder, lineContext);
        } else if (type.equals("tl2br")) {
            reader.getStyleContext().setLineContext(TableStyleBorderType.TopLefttoBottomRightBorder, lineContext);
        } else if (type.equals("tr2bl")) {
            reader.getStyleContext().setLineContext(TableStyleBorderType.TopRighttoBottomLeftBorder, lineContext);
        } else if (type.equals("insideH")) {
            reader.getStyleContext().setLineContext(TableStyleBorderType.InsideHorizontalBorder, lineContext);
        } else if (type.equals("insideV")) {
            reader.getStyleContext().setLineContext(TableStyleBorderType.InsideVerticalBorder, lineContext);
        }
    }

}
