/*
 * Stores c:rotX's val as a short in the shared axisInformation's rotX, and sets isRotX so that a
 * rotation that was read can be told apart from one that was never set.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:rotX
 * </pre>
 * The rotation about the horizontal axis (degrees) of the 3D view; create3DRec takes it in place of its preset.
 */
class TagRotXAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagRotXAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    public void start(String qname, Attributes attrs){
        try{
            // A value that does not parse as a short is logged and isRotX stays unchanged.
            drawingMLChartImporter.axisInformation.rotX = Short.parseShort(attrs.getValue("val"));
            drawingMLChartImporter.axisInformation.isRotX = true;
        }catch (NumberFormatException ex) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
        }
    }
}
