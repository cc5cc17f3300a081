/*
 * Reuses the sheet connector action with the chart drawing importer.
 */
package com.tf.cvcalc.filter.xlsx.reader;

/**
 * <pre>
 * cdr:cxnSp (a connector drawn over a chart)
 * </pre>
 * Made and finished as in a sheet's drawing; placed by the chart drawing's anchor.
 */
class TagChartDrawingCxnSpAction extends TagCxnSpAction {

    TagChartDrawingCxnSpAction(DrawingMLChartDrawingImporter drawingMLChartDrawingImporter) {
        super(drawingMLChartDrawingImporter);
    }
}
