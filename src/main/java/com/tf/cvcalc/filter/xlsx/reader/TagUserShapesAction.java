/*
 * Links c:userShapes to the chart drawing part named by its relationship id and queues that part's
 * importer among the chart importer's child importers. Before queuing, the drawing importer is
 * given the chart model, the shape container to fill, and the chart's width and height.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartShapeContainer;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:userShapes
 * </pre>
 * The shapes drawn over the chart live in a chart drawing part (r:id). Its importer is queued to run after
 * the chart (doImport), with the chart's shape container to fill (as the xls chart reader fills it from
 * the chart's drawing records) and the chart's size, which its relative anchors are scaled by.
 */
class TagUserShapesAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagUserShapesAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    @Override
    public void start(String name, Attributes atts) {
        String id = CVWorkbookImporter.getRelationshipId(atts);
        // Without a relationship id there is no part to load.
        if (id == null) {
            return;
        }
        PartImporter part;
        try {
            // A missing part is logged at debug level and skipped, so the chart still loads
            // without these shapes.
            part = drawingMLChartImporter.getPartImporter(drawingMLChartImporter.book, id, drawingMLChartImporter.sheet);
        } catch (PartNotFoundException e) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return;
        }
        // A part handled by any other importer type is ignored.
        if (!(part instanceof DrawingMLChartDrawingImporter)) {
            return;
        }
        DrawingMLChartDrawingImporter drawing = (DrawingMLChartDrawingImporter) part;
        ChartModel chartDoc = drawingMLChartImporter.chartDoc;
        // An existing dataSource container is reused rather than replaced.
        if (chartDoc.dataSource == null) {
            chartDoc.dataSource = new ChartShapeContainer();
        }
        drawing.setChartDoc(chartDoc);
        drawing.setDrawingContainer(chartDoc.dataSource);
        drawing.setChartWidth(drawingMLChartImporter.chartWidth);
        drawing.setChartHeight(drawingMLChartImporter.chartHeight);
        // Only an importer that has been fully set up is added to childImporters.
        drawingMLChartImporter.childImporters.add(drawing);
    }
}
