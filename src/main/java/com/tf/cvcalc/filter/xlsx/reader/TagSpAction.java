/*
 * Chooses the starting shape type for an xdr:sp. Everything else about the shape is left to
 * TagShapeElementAction.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * xdr:sp
 * </pre>
 * An auto shape: a text box (txBox="1") starts as type 202, any other shape as a rectangle (1) until its
 * geometry says otherwise.
 */
class TagSpAction extends TagShapeElementAction {

    TagSpAction(DrawingMLGeneralDrawingImporter drawingMLSpreadsheetImporter) {
        super(drawingMLSpreadsheetImporter);
    }

    @Override
    protected int getShapeType(Attributes attrs) {
        // Any txBox value that XlsxReadUtil.isTrue does not accept gives the rectangle type 1.
        return XlsxReadUtil.isTrue(attrs.getValue("txBox")) ? 202 : 1;
    }
}
