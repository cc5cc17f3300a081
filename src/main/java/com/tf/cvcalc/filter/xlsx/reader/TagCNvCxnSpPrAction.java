/*
 * Passes xdr:cNvCxnSpPr on to the shared DrawingML handling of the current shape.
 */
package com.tf.cvcalc.filter.xlsx.reader;

/**
 * <pre>
 * xdr:cNvCxnSpPr (the shapes a connector joins)
 * </pre>
 * Read by the DrawingML handler into the current shape.
 */
class TagCNvCxnSpPrAction extends TagDrawingMLForwardAction {

    TagCNvCxnSpPrAction(DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter) {
        super(drawingMLSpreadsheetImporter);
    }
}
