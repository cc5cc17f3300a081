/*
 * Passes cdr:cNvCxnSpPr on to the shared DrawingML handling.
 */
package com.tf.cvcalc.filter.xlsx.reader;

/**
 * <pre>
 * cdr:cNvCxnSpPr
 * </pre>
 * Read by the DrawingML handler into the current shape, as in a sheet's drawing.
 */
class TagChartDrawingCNvCxnSpPrAction extends TagDrawingMLForwardAction {

    TagChartDrawingCNvCxnSpPrAction(DrawingMLChartDrawingImporter drawingMLChartDrawingImporter) {
        super(drawingMLChartDrawingImporter);
    }
}
