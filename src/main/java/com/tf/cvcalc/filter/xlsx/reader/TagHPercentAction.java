/*
 * Reads the val of c:hPercent into axisInformation as a short and sets isHPercent.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:hPercent
 * </pre>
 */
class TagHPercentAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagHPercentAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    public void start(String qname, Attributes attrs){
        try{
            // A missing, non-numeric or out-of-range val throws here and is only logged;
            // isHPercent stays unchanged because it is set after the parse.
            drawingMLChartImporter.axisInformation.hPercent = Short.parseShort(attrs.getValue("val"));
            drawingMLChartImporter.axisInformation.isHPercent = true;
        }catch (NumberFormatException ex) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
        }
    }
}
