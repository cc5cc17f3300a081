/*
 * Parses c:idx val and records it according to the parent element: series index for "ser" and
 * "legendEntry", data point index for "dPt", "dLbl" and "bandFmt". Every parsed value also raises
 * the importer's running highest index. Inside a pivot, the tag is ignored entirely.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;

import org.xml.sax.Attributes;

class TagIdxAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagIdxAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    public void start(String qname, Attributes attrs){
        // In pivot mode nothing is stored, not even the highest index.
        if(drawingMLChartImporter.axisInformation.isPivot){//pivot
            return ;
        }
        short val = 0;
        try{
            // A missing or unparsable val is logged and nothing is stored.
            val = Short.parseShort(attrs.getValue("val"));
        }catch (NumberFormatException ex) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
            return ;
        }

        if(drawingMLChartImporter.getParent().equals("ser")){
            drawingMLChartImporter.axisInformation.currentIdx = val;
            // For a series, the index is also written as displayMode on the last series' chart
            // group and on the last group of the current plot.
            drawingMLChartImporter.chartDoc.getSeries(drawingMLChartImporter.chartDoc.getSeriesCount() - 1).chartGroup.pageSetup.displayMode = val;
            drawingMLChartImporter.chartDoc.getPlot((int)drawingMLChartImporter.axisInformation.currentChartGroupIndex).getGroup(drawingMLChartImporter.chartDoc.getPlot((int)drawingMLChartImporter.axisInformation.currentChartGroupIndex).groups.size() - 1).records.pageSetup.displayMode = val;
        }else if(drawingMLChartImporter.getParent().equals("dPt") || drawingMLChartImporter.getParent().equals("dLbl") || drawingMLChartImporter.getParent().equals("bandFmt")){
            drawingMLChartImporter.axisInformation.currentDataIdx = val;
        }else if(drawingMLChartImporter.getParent().equals("legendEntry")){
            drawingMLChartImporter.axisInformation.currentIdx = val;
        }

        // Running maximum over every parsed idx, whatever the parent; idx values 0, 3 and 2 leave
        // it at 3.
        if(drawingMLChartImporter.highestIdxOfAllSeriesOnAllGraphs < val){
            drawingMLChartImporter.highestIdxOfAllSeriesOnAllGraphs = val;
        }
    }

}
