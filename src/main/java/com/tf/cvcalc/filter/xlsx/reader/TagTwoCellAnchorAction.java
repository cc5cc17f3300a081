/*
 * Resets the importer's shared drawing property for each xdr:twoCellAnchor and sets its objectPos
 * from editAs.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * xdr:twoCellAnchor
 * </pre>
 * Starts a drawing object placed by two cells. editAs says how it follows the cells: twoCell (the
 * default) moves and sizes with them, oneCell only moves, absolute does neither.
 */
class TagTwoCellAnchorAction extends TagAction {

    private final DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter;

    TagTwoCellAnchorAction(DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter) {
        this.drawingMLSpreadsheetImporter = drawingMLSpreadsheetImporter;
    }

    public void start(String qname, Attributes attrs) {
        DrawingProperty property = drawingMLSpreadsheetImporter.property;
        // The property object is shared across anchors, so it is reset at each anchor's start
        // before this anchor's children write into it.
        property.reset();
        String editAs = attrs.getValue("editAs");
        if ("oneCell".equals(editAs)) {
            property.objectPos = 2;
        } else if ("absolute".equals(editAs)) {
            property.objectPos = 3;
        } else {
            // A missing editAs, "twoCell" or any unknown value gives 1.
            property.objectPos = 1;
        }
    }
}
