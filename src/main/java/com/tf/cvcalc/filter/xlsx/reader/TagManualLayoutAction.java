/*
 * On start, resets the layout fields in axisInformation. On end, inside a dLbl, it makes sure the
 * current series and data point have a data label text doc, creating one if getAxisAt finds none.
 * Layouts whose element three levels up is pivotFmt are skipped.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartModel;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:manualLayout
 * </pre>
 */
class TagManualLayoutAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagManualLayoutAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    public void start(String qname, Attributes attrs){
        // Clears earlier layout values before the child elements of this layout are read.
        drawingMLChartImporter.axisInformation.initializeLayout();
    }

    public void end(String qname){
        ChartModel chartDoc = drawingMLChartImporter.chartDoc;
        AxisInformation axisInformation = drawingMLChartImporter.axisInformation;

        // Null when the trace holds fewer than four elements.
        String greatgrandParent = getGreatgrandparent();
        if(greatgrandParent.equals("pivotFmt")){
            return;
        }

        //dLbl layout
        if(drawingMLChartImporter.getAncestor().equals("dLbl")){
            // The label belongs to the most recently added series and to the data index last set
            // by an idx tag.
            int seriesIndex = chartDoc.getSeriesCount() - 1;
            short dataIndex = axisInformation.currentDataIdx;
            if(chartDoc.getAxisAt(seriesIndex, dataIndex) == null){
                // Created only when none exists, so a label already made for this point is not
                // replaced.
                drawingMLChartImporter.makeDataLabelTextDoc((short) 4, (short)seriesIndex, dataIndex);
            }
        }
    }

    /**
     * Returns the fourth entry from the end of the importer's element trace; with six entries that
     * is index 2.
     */
    private String getGreatgrandparent() {
        if(drawingMLChartImporter.trace.size() < 4){
            return null;
        }
        return drawingMLChartImporter.trace.get(drawingMLChartImporter.trace.size() - 4);
    }

}
