/*
 * Begins an absSizeAnchor by clearing the shared anchor property, so the previous object's values
 * are not reused.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * cdr:placed by its top-left corner, a fraction of the chart's size (cdr:from), and a size (cdr:ext)
 * </pre>
 * Starts a drawing object .
 */
class TagChartDrawingAbsSizeAnchorAction extends TagAction {

    private final DrawingMLChartDrawingImporter drawingMLChartDrawingImporter;

    TagChartDrawingAbsSizeAnchorAction(DrawingMLChartDrawingImporter drawingMLChartDrawingImporter) {
        this.drawingMLChartDrawingImporter = drawingMLChartDrawingImporter;
    }

    public void start(String qname, Attributes attrs) {
        // Only reset runs here; cdr:from and cdr:ext then fill the fields.
        drawingMLChartDrawingImporter.property.reset();
    }
}
