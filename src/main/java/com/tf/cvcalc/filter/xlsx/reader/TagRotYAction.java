/*
 * Stores c:rotY's val as a short in the shared axisInformation's rotY, and sets isRotY so that a
 * rotation that was read can be told apart from one that was never set.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:rotY
 * </pre>
 * The rotation about the vertical axis (degrees) of the 3D view; create3DRec takes it in place of its preset.
 */
class TagRotYAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagRotYAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    public void start(String qname, Attributes attrs){
        try{
            // A value that does not parse as a short is logged and isRotY stays unchanged.
            drawingMLChartImporter.axisInformation.rotY = Short.parseShort(attrs.getValue("val"));
            drawingMLChartImporter.axisInformation.isRotY = true;
        }catch (NumberFormatException ex) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
        }
    }
}
