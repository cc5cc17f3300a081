/*
 * Maps c:majorTimeUnit val to a code (days 0, months 1, years 2) and stores it as labelType in the
 * dataFormat of axis slot 0 of the current plot. The dataFormat is created and given default units
 * first if missing.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.rec.DataLabelRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:majorTimeUnit
 * </pre>
 */
class TagMajorTimeUnitAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagMajorTimeUnitAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    public void start(String qname, Attributes attrs){
        String val = attrs.getValue("val");
        // A missing val or an unlisted one keeps 0, the same as days.
        int timeUnitKind = 0;

        if(val == null){
            timeUnitKind = 0;//default days
        }else if(val.equals("days")){
            timeUnitKind = 0;
        }else if(val.equals("months")){
            timeUnitKind = 1;
        }else if(val.equals("years")){
            timeUnitKind = 2;
        }
        ChartGroup temp_group = drawingMLChartImporter.chartDoc.getPlot((int)drawingMLChartImporter.axisInformation.currentChartGroupIndex).getAxisSlot((byte)0);
        // If the plot has no slot 0, the unit is dropped.
        if(temp_group == null){
            return ;
        }

        if(temp_group.dataFormat == null){
            temp_group.dataFormat = new DataLabelRec();
            // A new record gets default major-unit values before labelType and showSeries are set
            // below.
            drawingMLChartImporter.setAxcExtRecDefaultUnit(temp_group.dataFormat);//initialize axcext major time unit rec
        }

        // showSeries false marks the unit as set explicitly; TagMajorUnitAction uses the same flag
        // as "not auto".
        temp_group.dataFormat.showSeries = false;
        temp_group.dataFormat.labelType = (short)timeUnitKind;

    }
}
