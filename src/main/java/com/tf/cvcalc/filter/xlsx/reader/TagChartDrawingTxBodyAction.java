/*
 * Forwards cdr:txBody and its content to the importer's DrawingML handler through the shared
 * forwarding action, adding nothing of its own.
 */
package com.tf.cvcalc.filter.xlsx.reader;

/**
 * <pre>
 * cdr:txBody
 * </pre>
 * Read by the DrawingML handler into the current shape, as in a sheet's drawing.
 */
class TagChartDrawingTxBodyAction extends TagDrawingMLForwardAction {

    TagChartDrawingTxBodyAction(DrawingMLChartDrawingImporter drawingMLChartDrawingImporter) {
        super(drawingMLChartDrawingImporter);
    }
}
