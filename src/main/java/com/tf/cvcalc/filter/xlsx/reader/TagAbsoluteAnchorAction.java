/*
 * Begins an absolute anchor by clearing the shared DrawingProperty and marking the placement as
 * absolute.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * xdr:absoluteAnchor
 * </pre>
 * Starts a drawing object placed by a position and a size on the sheet (xdr:pos, xdr:ext): it follows no cell.
 */
class TagAbsoluteAnchorAction extends TagAction {

    private final DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter;

    TagAbsoluteAnchorAction(DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter) {
        this.drawingMLSpreadsheetImporter = drawingMLSpreadsheetImporter;
    }

    public void start(String qname, Attributes attrs) {
        DrawingProperty property = drawingMLSpreadsheetImporter.property;
        // reset runs first because it sets objectPos back to 1. Setting 3 afterwards makes the
        // shape ignore cell moves and resizes.
        property.reset();
        property.objectPos = 3;
    }
}
