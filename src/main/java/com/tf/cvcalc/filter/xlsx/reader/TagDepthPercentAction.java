/*
 * Reads depthPercent's val as a short into the axis information and marks that a depth percent was
 * given.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:depthPercent
 * </pre>
 * The depth as a percentage of the base width of the 3D view; create3DRec takes it in place of its preset.
 */
class TagDepthPercentAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagDepthPercentAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    public void start(String qname, Attributes attrs){
        try{
            // A value that does not parse as a short is logged and isDepthPercent stays unchanged.
            drawingMLChartImporter.axisInformation.depthPercent = Short.parseShort(attrs.getValue("val"));
            // Reached only after a successful parse, so the flag is set only while depthPercent
            // holds a parsed value; for example, "150" gives 150. Values outside the short range,
            // such as 40000, fail.
            drawingMLChartImporter.axisInformation.isDepthPercent = true;
        }catch (NumberFormatException ex) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
        }
    }
}
