/*
 * Reads cdr:ext into the shared property as a size in pixels.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue;

import org.xml.sax.Attributes;

/**
 * <pre>
 * cdr:ext
 * </pre>
 * The size of an absSizeAnchor object (cx, cy in EMU), kept in pixels: the anchor divides it by the
 * chart's size in pixels.
 */
class TagChartDrawingExtAction extends TagAction {

    private final DrawingMLChartDrawingImporter drawingMLChartDrawingImporter;

    TagChartDrawingExtAction(DrawingMLChartDrawingImporter drawingMLChartDrawingImporter) {
        this.drawingMLChartDrawingImporter = drawingMLChartDrawingImporter;
    }

    public void start(String qname, Attributes attrs) {
        try {
            // Both attributes are parsed before either field is set. A missing or non-numeric cx
            // or cy throws NumberFormatException, and both fields then keep their earlier values.
            // The cast to int truncates fractional pixels.
            int cx = (int) CSS2UnitValue.toPixels(Long.toString(Long.parseLong(attrs.getValue("cx"))), CSS2UnitValue.Unit.emu);
            int cy = (int) CSS2UnitValue.toPixels(Long.toString(Long.parseLong(attrs.getValue("cy"))), CSS2UnitValue.Unit.emu);
            drawingMLChartDrawingImporter.property.extX = cx;
            drawingMLChartDrawingImporter.property.extY = cy;
        } catch (NumberFormatException ex) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
        }
    }
}
