/*
 * Passes xdr:blipFill on to the shared DrawingML handling of the current shape.
 */
package com.tf.cvcalc.filter.xlsx.reader;

/**
 * <pre>
 * xdr:blipFill (a picture's image, crop and stretch)
 * </pre>
 * Read by the DrawingML handler into the current shape.
 */
class TagBlipFillAction extends TagDrawingMLForwardAction {

    TagBlipFillAction(DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter) {
        super(drawingMLSpreadsheetImporter);
    }
}
