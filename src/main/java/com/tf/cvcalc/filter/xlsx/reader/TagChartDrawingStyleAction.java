/*
 * Forwards cdr:style and its content to the importer's DrawingML handler through the shared
 * forwarding action, adding nothing of its own.
 */
package com.tf.cvcalc.filter.xlsx.reader;

/**
 * <pre>
 * cdr:style
 * </pre>
 * Read by the DrawingML handler into the current shape, as in a sheet's drawing.
 */
class TagChartDrawingStyleAction extends TagDrawingMLForwardAction {

    TagChartDrawingStyleAction(DrawingMLChartDrawingImporter drawingMLChartDrawingImporter) {
        super(drawingMLChartDrawingImporter);
    }
}
