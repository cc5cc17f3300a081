/*
 * Makes a host control shape for cdr:graphicFrame using the shared shape element handling.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * cdr:graphicFrame
 * </pre>
 * A frame drawn over a chart: a host control shape (201), placed by the chart drawing's anchor.
 */
class TagChartDrawingGraphicFrameAction extends TagShapeElementAction {

    TagChartDrawingGraphicFrameAction(DrawingMLChartDrawingImporter drawingMLChartDrawingImporter) {
        super(drawingMLChartDrawingImporter);
    }

    @Override
    protected int getShapeType(Attributes attrs) {
        // The attributes are ignored; every graphic frame gets the same type.
        return 201;
    }
}
