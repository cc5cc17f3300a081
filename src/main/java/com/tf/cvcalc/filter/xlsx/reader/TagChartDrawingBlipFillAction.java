/*
 * Passes cdr:blipFill on to the shared DrawingML handling.
 */
package com.tf.cvcalc.filter.xlsx.reader;

/**
 * <pre>
 * cdr:blipFill
 * </pre>
 * Read by the DrawingML handler into the current shape, as in a sheet's drawing.
 */
class TagChartDrawingBlipFillAction extends TagDrawingMLForwardAction {

    TagChartDrawingBlipFillAction(DrawingMLChartDrawingImporter drawingMLChartDrawingImporter) {
        super(drawingMLChartDrawingImporter);
    }
}
