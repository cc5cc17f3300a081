/*
 * Reads the cx and cy attributes of xdr:ext and writes both sizes, converted to twips, into the
 * spreadsheet importer's shape property.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue;

import org.xml.sax.Attributes;

/**
 * <pre>
 * xdr:ext
 * </pre>
 * The size of a oneCellAnchor or absoluteAnchor object (cx, cy in EMU), kept in twips as the sheet places shapes by them.
 */
class TagExtAction extends TagAction {

    private final DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter;

    TagExtAction(DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter) {
        this.drawingMLSpreadsheetImporter = drawingMLSpreadsheetImporter;
    }

    public void start(String qname, Attributes attrs) {
        try {
            // Long.parseLong checks that the attribute is an integer before toTwips sees it, and
            // throws NumberFormatException for a missing one. Because cy is parsed before either
            // field is written, a bad cx or cy leaves both extX and extY unchanged. The twip value
            // is narrowed to int.
            int cx = (int) CSS2UnitValue.toTwips(Long.toString(Long.parseLong(attrs.getValue("cx"))), CSS2UnitValue.Unit.emu);
            int cy = (int) CSS2UnitValue.toTwips(Long.toString(Long.parseLong(attrs.getValue("cy"))), CSS2UnitValue.Unit.emu);
            drawingMLSpreadsheetImporter.property.extX = cx;
            drawingMLSpreadsheetImporter.property.extY = cy;
        } catch (NumberFormatException ex) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
        }
    }
}
