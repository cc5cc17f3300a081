/*
 * Sets isHEdge only for val edge. factor, any other value, or no val leaves it false, so c:h is
 * then read in factor mode.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:hMode
 * </pre>
 * How c:h of a manual layout is meant: "edge" (a position within the chart) or "factor" (the
 * default, relative to the element's default position).
 */
class TagHModeAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagHModeAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    public void start(String qname, Attributes attrs){
        drawingMLChartImporter.axisInformation.isHEdge = "edge".equals(attrs.getValue("val"));
    }
}
