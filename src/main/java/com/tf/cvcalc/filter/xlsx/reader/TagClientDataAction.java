/*
 * Sets the locked flag of the shape being imported from the clientData element's fLocksWithSheet
 * attribute, defaulting to true.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.drawing.IShape;

import org.xml.sax.Attributes;

/**
 * <pre>
 * xdr:clientData
 * </pre>
 * Closes an anchor. fLocksWithSheet (default true) says whether the object is locked when the sheet is
 * protected; fPrintsWithSheet has no place in the model.
 */
class TagClientDataAction extends TagAction {

    private final DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter;

    TagClientDataAction(DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter) {
        this.drawingMLSpreadsheetImporter = drawingMLSpreadsheetImporter;
    }

    public void start(String qname, Attributes attrs) {
        IShape shape = drawingMLSpreadsheetImporter.shape;
        // When no shape is current the element is ignored, because there is nothing to lock.
        if (shape != null) {
            // An absent attribute counts as true, through the default passed to getBoolean, so
            // shapes are locked unless the file says otherwise.
            shape.setBooleanProperty(IShape.LOCKED, XlsxReadUtil.getBoolean(attrs.getValue("fLocksWithSheet"), true));
        }
    }
}
