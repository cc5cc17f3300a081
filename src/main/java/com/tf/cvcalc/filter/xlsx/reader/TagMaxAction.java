/*
 * Parses c:max val and applies it to the axis named by the ancestor element. Under catAx or dateAx
 * it goes, truncated to int, into the y of the slot 0 dataFormat, with showCategory cleared. Under
 * valAx it goes into currentAxisDoc.title.max, with maxAuto cleared. serAx values are ignored.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:max
 * </pre>
 */
//using in dateAx / valAx / catAx / serAx
class TagMaxAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagMaxAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    public void start(String qname, Attributes attrs){
        double val = 0;
        try{
            // A missing or unparsable val is logged and nothing is changed.
            val = Double.parseDouble(attrs.getValue("val"));
        }catch (NumberFormatException ex) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
            return ;
        }

        if(drawingMLChartImporter.getAncestor().equals("catAx") || drawingMLChartImporter.getAncestor().equals("dateAx")){//x
            // The cast truncates, so 10.9 becomes 10; slot 0 and its dataFormat must already
            // exist.
            drawingMLChartImporter.chartDoc.getPlot((int)drawingMLChartImporter.axisInformation.currentChartGroupIndex).getAxisSlot((byte)0).dataFormat.y = (int)val;
            drawingMLChartImporter.chartDoc.getPlot((int)drawingMLChartImporter.axisInformation.currentChartGroupIndex).getAxisSlot((byte)0).dataFormat.showCategory = false;
        }else if(drawingMLChartImporter.getAncestor().equals("valAx")){//y
            // The title must already exist here; unlike TagMajorUnitAction, this tag does not
            // create it.
            drawingMLChartImporter.axisInformation.currentAxisDoc.title.max = val;
            drawingMLChartImporter.axisInformation.currentAxisDoc.title.maxAuto = false;
        }else if(drawingMLChartImporter.getAncestor().equals("serAx")){//z: not applied
        }
    }

}
