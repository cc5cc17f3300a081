/*
 * Records whether the left edge of a manual layout is in edge mode, as a flag in the importer's
 * shared axisInformation.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:xMode
 * </pre>
 * How c:x of a manual layout is meant: "edge" (a position within the chart) or "factor" (the
 * default, relative to the element's default position).
 */
class TagXModeAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagXModeAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    public void start(String qname, Attributes attrs){
        // Only the exact, case-sensitive string "edge" sets true; a missing val (null) or any
        // other text means factor mode.
        drawingMLChartImporter.axisInformation.isXEdge = "edge".equals(attrs.getValue("val"));
    }
}
