/*
 * Resets the importer's shared drawing property when a relative-size anchor starts, before the
 * anchor's cdr:from and cdr:to children write their corner fractions into it.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * cdr:placed by two corners given as fractions of the chart's size (cdr:from, cdr:to)
 * </pre>
 * Starts a drawing object .
 */
class TagChartDrawingRelSizeAnchorAction extends TagAction {

    private final DrawingMLChartDrawingImporter drawingMLChartDrawingImporter;

    TagChartDrawingRelSizeAnchorAction(DrawingMLChartDrawingImporter drawingMLChartDrawingImporter) {
        this.drawingMLChartDrawingImporter = drawingMLChartDrawingImporter;
    }

    public void start(String qname, Attributes attrs) {
        // The property is one object shared by every anchor, so it is reset here on start, before
        // this anchor's x and y actions fill it.
        drawingMLChartDrawingImporter.property.reset();
    }
}
