/*
 * Reads cNvPr into the shared property and the current shape.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.drawing.IShape;

import org.xml.sax.Attributes;

/**
 * <pre>
 * xdr:cNvPr
 * </pre>
 * The non-visual properties of the current object: its id in the part (connectors and the id map use it)
 * and whether it is hidden.
 */
class TagCNvPrAction extends TagAction {

    private final DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter;

    TagCNvPrAction(DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter) {
        this.drawingMLSpreadsheetImporter = drawingMLSpreadsheetImporter;
    }

    public void start(String qname, Attributes attrs) {
        try {
            // A bad or missing id is logged and skipped. property.id keeps its earlier value,
            // which is 0 after an anchor's reset.
            drawingMLSpreadsheetImporter.property.id = XlsxReadUtil.parseInt(attrs.getValue("id"));
        } catch (NumberFormatException ex) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
        }
        IShape shape = drawingMLSpreadsheetImporter.shape;
        // With no shape yet, the hidden flag is lost; only an existing shape can take it.
        if (shape != null && XlsxReadUtil.isTrue(attrs.getValue("hidden"))) {
            shape.setHidden(true);
        }
    }
}
