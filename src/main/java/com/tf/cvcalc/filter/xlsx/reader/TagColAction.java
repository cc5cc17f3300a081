/*
 * Collects the text of an xdr:col element and parses it as an integer when the element ends. The
 * result is stored as the from or to column of the importer's shared drawing property, chosen by
 * the parent element. TagColOffAction later reads that stored column to scale its offset, so this
 * element has to be read before the offset.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;

import org.xml.sax.Attributes;

/**
 * <pre>
 * xdr:col
 * </pre>
 * The text is the column of the anchor's from or to cell (0-based); the parent element tells which.
 */
class TagColAction extends TagAction {

    private final DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter;
    private final StringBuilder text = new StringBuilder();

    TagColAction(DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter) {
        this.drawingMLSpreadsheetImporter = drawingMLSpreadsheetImporter;
    }

    public void start(String qname, Attributes attrs) {
        // The buffer is a field kept across elements, so each start clears it to keep an earlier
        // column's digits out.
        text.setLength(0);
    }

    public void characters(char[] ch, int start, int len) {
        // The parser may hand the text over in pieces.
        text.append(ch, start, len);
    }

    public void end(String qname) {
        int val = 0;
        try {
            // Text such as " 3 " parses to 3. A bad value is logged and no column is stored, so
            // the earlier value stays.
            val = XlsxReadUtil.parseInt(text.toString().trim());
        } catch (NumberFormatException ex) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
            return;
        }
        // In end() the trace still holds this element, so the parent is from or to.
        String parent = drawingMLSpreadsheetImporter.getParent();
        // A parent other than from or to leaves both columns unchanged.
        if (parent.equals("from")) {
            drawingMLSpreadsheetImporter.property.fromCol = val;
        } else if (parent.equals("to")) {
            drawingMLSpreadsheetImporter.property.toCol = val;
        }
    }
}
