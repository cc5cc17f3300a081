/*
 * Maps xdr:style to the forwarding action, so the theme references pass through to the spreadsheet
 * importer's DrawingML handler.
 */
package com.tf.cvcalc.filter.xlsx.reader;

/**
 * <pre>
 * xdr:style (the theme references of line, fill, effect and font)
 * </pre>
 * Read by the DrawingML handler into the current shape.
 */
class TagStyleAction extends TagDrawingMLForwardAction {

    TagStyleAction(DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter) {
        super(drawingMLSpreadsheetImporter);
    }
}
