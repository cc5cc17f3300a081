/*
 * Reuses the sheet picture action with the chart drawing importer.
 */
package com.tf.cvcalc.filter.xlsx.reader;

/**
 * <pre>
 * cdr:pic (a picture drawn over a chart)
 * </pre>
 * Made and finished as in a sheet's drawing; placed by the chart drawing's anchor.
 */
class TagChartDrawingPicAction extends TagPicAction {

    TagChartDrawingPicAction(DrawingMLChartDrawingImporter drawingMLChartDrawingImporter) {
        super(drawingMLChartDrawingImporter);
    }
}
