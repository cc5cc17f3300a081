/*
 * Stores the raw val of c:layoutTarget in axisInformation.layoutTarget without checking it. When
 * the attribute is absent, the field becomes null and overwrites any earlier value.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:layoutTarget
 * </pre>
 * Whether a plot area's manual layout gives its inner box (without tick labels) or its outer box.
 */
class TagLayoutTargetAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagLayoutTargetAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    public void start(String qname, Attributes attrs){
        drawingMLChartImporter.axisInformation.layoutTarget = attrs.getValue("val");
    }
}
