/*
 * Raises axisInformation.isPivot while the element is open and lowers it at the end, so handlers
 * that check the flag treat everything nested inside as pivot formats. The flag is a plain
 * boolean, so an inner end clears it for the rest of an outer element.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:pivotFmts
 * </pre>
 * The formats of a pivot chart's series by pivot index. While it is open the importer is in pivot mode:
 * the indexes, shape and text properties inside it do not describe the chart's own series
 * (TagIdxAction, TagChartSpPrAction check axisInformation.isPivot).
 */
class TagPivotFmtsAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagPivotFmtsAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    @Override
    public void start(String name, Attributes atts) {
        drawingMLChartImporter.axisInformation.isPivot = true;
    }

    @Override
    public void end(String name) {
        drawingMLChartImporter.axisInformation.isPivot = false;
    }
}
