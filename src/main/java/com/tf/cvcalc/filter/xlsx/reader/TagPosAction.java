/*
 * Parses the x and y attributes as EMU longs, converts each to twips and writes them as the
 * offsets of the shared drawing property.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue;

import org.xml.sax.Attributes;

/**
 * <pre>
 * xdr:pos
 * </pre>
 * The position of an absoluteAnchor object on the sheet (x, y in EMU), kept in twips as the sheet places shapes by them.
 */
class TagPosAction extends TagAction {

    private final DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter;

    TagPosAction(DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter) {
        this.drawingMLSpreadsheetImporter = drawingMLSpreadsheetImporter;
    }

    public void start(String qname, Attributes attrs) {
        try {
            // Parsing as a long first rejects anything that is not a plain integer, including a
            // missing attribute. Since nothing is written until both values parse, a bad value in
            // either attribute leaves both offsets unchanged.
            int x = (int) CSS2UnitValue.toTwips(Long.toString(Long.parseLong(attrs.getValue("x"))), CSS2UnitValue.Unit.emu);
            int y = (int) CSS2UnitValue.toTwips(Long.toString(Long.parseLong(attrs.getValue("y"))), CSS2UnitValue.Unit.emu);
            drawingMLSpreadsheetImporter.property.offX = x;
            drawingMLSpreadsheetImporter.property.offY = y;
        } catch (NumberFormatException ex) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
        }
    }
}
