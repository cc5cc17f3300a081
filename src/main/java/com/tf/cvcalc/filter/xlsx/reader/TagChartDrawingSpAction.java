/*
 * Handles a shape drawn over a chart by reusing the sheet-drawing shape action unchanged, with the
 * chart drawing importer given as its importer.
 */
package com.tf.cvcalc.filter.xlsx.reader;

/**
 * <pre>
 * cdr:sp (a shape drawn over a chart)
 * </pre>
 * Made and finished as in a sheet's drawing; placed by the chart drawing's anchor.
 */
class TagChartDrawingSpAction extends TagSpAction {

    TagChartDrawingSpAction(DrawingMLChartDrawingImporter drawingMLChartDrawingImporter) {
        super(drawingMLChartDrawingImporter);
    }
}
