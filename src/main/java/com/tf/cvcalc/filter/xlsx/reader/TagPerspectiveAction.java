/*
 * Parses the val attribute as a short into axisInformation.perspective, and only then sets
 * isPerspective, so the flag turns on only after a successful parse.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:perspective
 * </pre>
 * The field of view of the 3D view; create3DRec takes it in place of its preset.
 */
class TagPerspectiveAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagPerspectiveAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    /**
     * The flag is never cleared here, so once one element sets it, it stays set in the importer's
     * axis information.
     */
    public void start(String qname, Attributes attrs){
        try{
            // A value that does not parse as a short is logged and isPerspective stays unchanged.
            drawingMLChartImporter.axisInformation.perspective = Short.parseShort(attrs.getValue("val"));
            drawingMLChartImporter.axisInformation.isPerspective = true;
        }catch (NumberFormatException ex) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
        }
    }
}
