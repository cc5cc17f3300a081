/*
 * Builds a picture element through the shared shape element handling, always reporting shape type
 * 75 whatever the attributes.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * xdr:pic
 * </pre>
 * A picture: a picture frame shape (75); its image comes from xdr:blipFill.
 */
class TagPicAction extends TagShapeElementAction {

    TagPicAction(DrawingMLGeneralDrawingImporter drawingMLSpreadsheetImporter) {
        super(drawingMLSpreadsheetImporter);
    }

    @Override
    protected int getShapeType(Attributes attrs) {
        return 75;
    }
}
