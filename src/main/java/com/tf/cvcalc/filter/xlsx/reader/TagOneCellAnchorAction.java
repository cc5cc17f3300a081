/*
 * Starts a new drawing object for a one-cell anchor. The shared drawing property is reset,
 * discarding values from the previous anchor, and then its objectPos is set to 2 for the child
 * elements to fill in.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * xdr:oneCellAnchor
 * </pre>
 * Starts a drawing object placed by its top-left cell and a size (xdr:ext): it moves with the cells but keeps its size.
 */
class TagOneCellAnchorAction extends TagAction {

    private final DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter;

    TagOneCellAnchorAction(DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter) {
        this.drawingMLSpreadsheetImporter = drawingMLSpreadsheetImporter;
    }

    public void start(String qname, Attributes attrs) {
        DrawingProperty property = drawingMLSpreadsheetImporter.property;
        property.reset();
        property.objectPos = 2;
    }
}
