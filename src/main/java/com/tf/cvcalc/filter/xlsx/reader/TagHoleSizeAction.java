/*
 * Parses c:holeSize val and stores it as the hole size of the most recently added chart group in
 * the current plot, but only when that group is a doughnut type.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.rec.charttype.DoughnutGroupType;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:holeSize
 * </pre>
 */
class TagHoleSizeAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagHoleSizeAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    public void start(String qname, Attributes attrs){
        short val = 0;
        try{
            // A missing or unparsable val is logged and nothing is changed.
            val = Short.parseShort(attrs.getValue("val"));
        }catch (NumberFormatException ex) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
            return ;
        }

        ChartPlot plotGroup = drawingMLChartImporter.chartDoc.getPlot((int)drawingMLChartImporter.axisInformation.currentChartGroupIndex);
        // The last group in the plot is taken as the one being read, so the plot must already hold
        // at least one group.
        ChartGroup2 temp_group2 = plotGroup.getGroup(plotGroup.groups.size() - 1);

        // Non-doughnut chart types have no hole size, so the value is dropped.
        if(!(temp_group2.chartType instanceof DoughnutGroupType)){
            return ;
        }

        ((DoughnutGroupType)temp_group2.chartType).holeSize = val;
    }

}
