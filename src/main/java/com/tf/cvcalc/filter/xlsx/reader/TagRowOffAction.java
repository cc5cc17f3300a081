/*
 * Collects the text of an xdr:rowOff element and, when the element ends, converts the EMU value to
 * pixels. It then scales that against the height of the row already stored in fromRow or toRow,
 * and writes the result to fromRowOff or toRowOff on the shared property.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue;

import org.xml.sax.Attributes;

/**
 * <pre>
 * xdr:rowOff
 * </pre>
 * The text is the offset into the anchor's from or to row in EMU. The model keeps it in 1/256 of
 * that row's height, so the row (xdr:row, which comes first) must already be read.
 */
class TagRowOffAction extends TagAction {

    private final DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter;
    private final StringBuilder text = new StringBuilder();

    TagRowOffAction(DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter) {
        this.drawingMLSpreadsheetImporter = drawingMLSpreadsheetImporter;
    }

    public void start(String qname, Attributes attrs) {
        text.setLength(0);
    }

    public void characters(char[] ch, int start, int len) {
        text.append(ch, start, len);
    }

    public void end(String qname) {
        float pixels = 0;
        try {
            // Going through Long rejects text that is not a whole number before the conversion
            // runs; on failure the error is logged and the offset keeps its earlier value.
            pixels = CSS2UnitValue.toPixels(Long.toString(Long.parseLong(text.toString().trim())), CSS2UnitValue.Unit.emu);
        } catch (NumberFormatException ex) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
            return;
        }
        DrawingProperty property = drawingMLSpreadsheetImporter.property;
        String parent = drawingMLSpreadsheetImporter.getParent();
        if (parent.equals("from")) {
            property.fromRowOff = toRowUnits(property.fromRow, pixels);
        } else if (parent.equals("to")) {
            property.toRowOff = toRowUnits(property.toRow, pixels);
        }
    }

    /**
     * Pixels into the row, as 1/256 of its height (at zoom 1). A hidden (zero-height) row gives 0.
     */
    private int toRowUnits(int row, float pixels) {
        int height = drawingMLSpreadsheetImporter.sheet.getRowHeightPixels(row, 1.0f, false);
        if (height <= 0) {
            return 0;
        }
        // Example: 10 pixels into a 20-pixel row gives 10 * 256 / 20 = 128. An offset past the
        // row's height, such as 30 pixels there (384), is capped at 256.
        return Math.min(256, (int) (pixels * 256 / height));
    }
}
