/*
 * Parses c:majorUnit val as a double and stores it according to the parent axis element. Under
 * dateAx it goes, truncated to int, into the slot 0 dataFormat index, with showSeries cleared.
 * Under valAx it goes into currentAxisDoc.title.majorUnit, with majorUnitAuto cleared. Other
 * parents are ignored.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.rec.ChartAxisData;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:majorUnit
 * </pre>
 */
//using in dateAx / valAx
class TagMajorUnitAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagMajorUnitAction(DrawingMLChartImporter drawingMLChartImporter) {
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

        if(drawingMLChartImporter.getParent().equals("dateAx")){
            // The cast truncates, so 2.7 becomes 2; slot 0 and its dataFormat must already exist,
            // as nothing here creates them.
            drawingMLChartImporter.chartDoc.getPlot((int)drawingMLChartImporter.axisInformation.currentChartGroupIndex).getAxisSlot((byte)0).dataFormat.index = (int)val;
            drawingMLChartImporter.chartDoc.getPlot((int)drawingMLChartImporter.axisInformation.currentChartGroupIndex).getAxisSlot((byte)0).dataFormat.showSeries = false;//not auto
        }else if(drawingMLChartImporter.getParent().equals("valAx")){
            if(drawingMLChartImporter.axisInformation.currentAxisDoc.title == null){
                // Unlike the dateAx path, a missing title is created so the value axis can take
                // the unit.
                drawingMLChartImporter.axisInformation.currentAxisDoc.title = new ChartAxisData();
            }
            drawingMLChartImporter.axisInformation.currentAxisDoc.title.majorUnit = val;
            drawingMLChartImporter.axisInformation.currentAxisDoc.title.majorUnitAuto = false;
        }
    }
}
