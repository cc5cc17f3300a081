/*
 * Maps xdr:spPr to the forwarding action, so the shape properties pass through to the spreadsheet
 * importer's DrawingML handler.
 */
package com.tf.cvcalc.filter.xlsx.reader;

/**
 * <pre>
 * xdr:spPr (the shape's geometry, fill, line and effects)
 * </pre>
 * Read by the DrawingML handler into the current shape.
 */
class TagSpPrAction extends TagDrawingMLForwardAction {

    TagSpPrAction(DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter) {
        super(drawingMLSpreadsheetImporter);
    }
}
