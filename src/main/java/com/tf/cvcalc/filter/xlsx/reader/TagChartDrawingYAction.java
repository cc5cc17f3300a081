/*
 * Collects the text of a cdr:y element, which may arrive over several characters() calls. When the
 * element ends, the text is parsed as a double and stored as fromY or toY of the importer's shared
 * drawing property, chosen by the parent element's name.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;

import org.xml.sax.Attributes;

/**
 * <pre>
 * cdr:y
 * </pre>
 * The text is the y of an anchor's from or to corner as a fraction (0 to 1) of the chart's
 * height; the parent element tells which corner.
 */
class TagChartDrawingYAction extends TagAction {

    private final DrawingMLChartDrawingImporter drawingMLChartDrawingImporter;
    /**
     * Kept as a field across elements, so start() must clear it or text from the previous cdr:y
     * would be prefixed to this one.
     */
    private final StringBuilder text = new StringBuilder();

    TagChartDrawingYAction(DrawingMLChartDrawingImporter drawingMLChartDrawingImporter) {
        this.drawingMLChartDrawingImporter = drawingMLChartDrawingImporter;
    }

    public void start(String qname, Attributes attrs) {
        text.setLength(0);
    }

    public void characters(char[] ch, int start, int len) {
        text.append(ch, start, len);
    }

    public void end(String qname) {
        double val = 0;
        try {
            // Trimmed so whitespace around the number does not fail the parse. Text that still
            // fails is logged, and both corners keep their earlier values.
            val = Double.parseDouble(text.toString().trim());
        } catch (NumberFormatException ex) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
            return;
        }
        String parent = drawingMLChartDrawingImporter.getParent();
        // The parent is the element that holds this one, so "from" or "to" picks the corner. For
        // example, 0.5 under cdr:from sets fromY to 0.5. Any other parent leaves the property
        // unchanged.
        if (parent.equals("from")) {
            drawingMLChartDrawingImporter.property.fromY = val;
        } else if (parent.equals("to")) {
            drawingMLChartDrawingImporter.property.toY = val;
        }
    }
}
