/*
 * Converts an xdr:colOff text from EMU to pixels when the element ends. It then stores the value,
 * scaled to 1/1024 of the column's width, as the from or to column offset of the importer's shared
 * drawing property. The scaling looks up, at zoom 1, the pixel width of the column that xdr:col
 * stored earlier, through the sheet's default format holder.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue;

import org.xml.sax.Attributes;

/**
 * <pre>
 * xdr:colOff
 * </pre>
 * The text is the offset into the anchor's from or to column in EMU. The model keeps it in 1/1024 of
 * that column's width, so the column (xdr:col, which comes first) must already be read.
 */
class TagColOffAction extends TagAction {

    private final DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter;
    private final StringBuilder text = new StringBuilder();

    TagColOffAction(DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter) {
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
            // Long.parseLong accepts only integer text before the EMU conversion. Anything else is
            // logged and no offset is stored.
            pixels = CSS2UnitValue.toPixels(Long.toString(Long.parseLong(text.toString().trim())), CSS2UnitValue.Unit.emu);
        } catch (NumberFormatException ex) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
            return;
        }
        DrawingProperty property = drawingMLSpreadsheetImporter.property;
        String parent = drawingMLSpreadsheetImporter.getParent();
        // fromCol or toCol must already hold this anchor's column; otherwise the offset is scaled
        // by another column's width.
        if (parent.equals("from")) {
            property.fromColOff = toColumnUnits(property.fromCol, pixels);
        } else if (parent.equals("to")) {
            property.toColOff = toColumnUnits(property.toCol, pixels);
        }
    }

    /**
     * Pixels into the column, as 1/1024 of its width (at zoom 1). A hidden (zero-width) column gives 0.
     */
    private int toColumnUnits(int col, float pixels) {
        // Taken at zoom 1.0, so the stored fraction is measured against the column's unzoomed
        // width.
        int width = drawingMLSpreadsheetImporter.sheet.getDefaultFormatHolder().getColumnPixelWidth(col, 1.0f);
        // Guards the division below. Without it, a zero width would give a float infinity that the
        // clamp turns into 1024 instead of 0.
        if (width <= 0) {
            return 0;
        }
        // Example: 32 px into a 64 px column gives 512; an offset past the column's end stops at its end.
        return Math.min(1024, (int) (pixels * 1024 / width));
    }
}
