/*
 * Registers xdr:xfrm with no behaviour of its own; all of its work is inherited from
 * TagDrawingMLForwardAction.
 */
package com.tf.cvcalc.filter.xlsx.reader;

/**
 * <pre>
 * xdr:xfrm (a graphic frame's position and size)
 * </pre>
 * Read by the DrawingML handler into the current shape.
 */
class TagXfrmAction extends TagDrawingMLForwardAction {

    TagXfrmAction(DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter) {
        super(drawingMLSpreadsheetImporter);
    }
}
