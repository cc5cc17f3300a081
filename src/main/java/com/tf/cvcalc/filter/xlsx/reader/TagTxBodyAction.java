/*
 * Maps xdr:txBody to the forwarding action, so the shape text passes through to the spreadsheet
 * importer's DrawingML handler.
 */
package com.tf.cvcalc.filter.xlsx.reader;

/**
 * <pre>
 * xdr:txBody (the shape's text)
 * </pre>
 * Read by the DrawingML handler into the current shape.
 */
class TagTxBodyAction extends TagDrawingMLForwardAction {

    TagTxBodyAction(DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter) {
        super(drawingMLSpreadsheetImporter);
    }
}
