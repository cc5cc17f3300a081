/*
 * Registers an xdr:graphicFrame as a shape of fixed type 201 through the shared shape element
 * handling, then hands the frame's size to the chart importer.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * xdr:graphicFrame
 * </pre>
 * A frame holding a chart (or a diagram): a host control shape (201). The chart part it names is queued
 * as a child importer while the frame is read; when the frame ends that importer is told the frame's size.
 */
class TagGraphicFrameAction extends TagShapeElementAction {

    private final DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter;

    TagGraphicFrameAction(DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter) {
        super(drawingMLSpreadsheetImporter);
        this.drawingMLSpreadsheetImporter = drawingMLSpreadsheetImporter;
    }

    @Override
    protected int getShapeType(Attributes attrs) {
        return 201;
    }

    @Override
    public void end(String qname) {
        // The superclass end runs before the size is passed on. getShapeType ignores the
        // attributes, so every frame gets the same type.
        super.end(qname);
        drawingMLSpreadsheetImporter.setShapeDimensionToChartImporter();
    }
}
