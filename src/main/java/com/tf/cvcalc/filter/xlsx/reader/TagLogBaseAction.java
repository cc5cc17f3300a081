/*
 * Reads c:logBase val and, when it is at least 2, sets logScale on the axis named by the ancestor
 * element. valAx uses axisInformation.currentAxisDoc, catAx uses axis slot 0 and serAx uses axis
 * slot 2 of the current plot. The base itself is not stored.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;

import org.xml.sax.Attributes;

//w/ valAx, catAx, serAx
/**
 * <pre>
 * c:logBase
 * </pre>
 */
class TagLogBaseAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagLogBaseAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    public void start(String qname, Attributes attrs){
        double val = 0;
        try{
            // A missing or unparsable val is logged and the axis is left as it is.
            val = Double.parseDouble(attrs.getValue("val"));
        }catch (NumberFormatException ex) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
            return ;
        }
        // Bases below 2 leave the axis linear.
        if(val < 2){
            return ;
        }
        if(drawingMLChartImporter.getAncestor().equals("valAx")){//y
            // The valAx path needs currentAxisDoc.title to exist already; it is not created here.
            drawingMLChartImporter.axisInformation.currentAxisDoc.title.logScale = true;
        }else if(drawingMLChartImporter.getAncestor().equals("catAx") && drawingMLChartImporter.chartDoc.getPlot((int)drawingMLChartImporter.axisInformation.currentChartGroupIndex).getAxisSlot((byte)0).title != null){//x
            drawingMLChartImporter.chartDoc.getPlot((int)drawingMLChartImporter.axisInformation.currentChartGroupIndex).getAxisSlot((byte)0).title.logScale = true;
        }else if(drawingMLChartImporter.getAncestor().equals("serAx") && drawingMLChartImporter.chartDoc.getPlot((int)drawingMLChartImporter.axisInformation.currentChartGroupIndex).getAxisSlot((byte)2).title != null){//z
            drawingMLChartImporter.chartDoc.getPlot((int)drawingMLChartImporter.axisInformation.currentChartGroupIndex).getAxisSlot((byte)2).title.logScale = true;
        }
    }
}
