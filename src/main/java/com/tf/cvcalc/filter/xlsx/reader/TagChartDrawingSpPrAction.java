/*
 * Forwards cdr:spPr and its content to the importer's DrawingML handler through the shared
 * forwarding action, adding nothing of its own.
 */
package com.tf.cvcalc.filter.xlsx.reader;

/**
 * <pre>
 * cdr:spPr
 * </pre>
 * Read by the DrawingML handler into the current shape, as in a sheet's drawing.
 */
class TagChartDrawingSpPrAction extends TagDrawingMLForwardAction {

    TagChartDrawingSpPrAction(DrawingMLChartDrawingImporter drawingMLChartDrawingImporter) {
        super(drawingMLChartDrawingImporter);
    }
}
