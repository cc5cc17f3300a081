/*
 * Parses c:gapDepth into the shared gap3d value and raises isGap3d to mark it as set.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:gapDepth
 * </pre>
 * The depth of the gap between the series of a 3D chart (a percentage of a point's width); create3DRec
 * takes it in place of its preset.
 */
class TagGapDepthAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagGapDepthAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    /**
     * Short.parseShort also throws NumberFormatException for a missing val and for a value past
     * 32767, such as 40000, so both cases are only logged.
     */
    public void start(String qname, Attributes attrs){
        try{
            // A value that does not parse as a short is logged and isGap3d stays unchanged.
            drawingMLChartImporter.axisInformation.gap3d = Short.parseShort(attrs.getValue("val"));
            drawingMLChartImporter.axisInformation.isGap3d = true;
        }catch (NumberFormatException ex) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
        }
    }
}
