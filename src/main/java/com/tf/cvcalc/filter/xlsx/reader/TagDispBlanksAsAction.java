/*
 * Maps dispBlanksAs's val to the chart's blank mode: "gap" to 0, "span" to 2, and everything else
 * to 1.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.rec.ShtPropsRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:dispBlanksAs
 * </pre>
 * How empty cells are plotted: "gap", "zero" (the default) or "span" (the line goes on over them). The
 * chart keeps it as the xls SHTPROPS record does (ChartModel.axisStyles.blankMode 0, 1, 2).
 */
class TagDispBlanksAsAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagDispBlanksAsAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    @Override
    public void start(String name, Attributes atts) {
        String val = atts.getValue("val");
        // The result is written into the chart document's own axisStyles record, so a later
        // dispBlanksAs overwrites it.
        ShtPropsRec props = drawingMLChartImporter.chartDoc.axisStyles;
        if ("gap".equals(val)) {
            props.blankMode = 0;
        } else if ("span".equals(val)) {
            props.blankMode = 2;
        } else {
            // Any other val, whether "zero", a missing one or an unknown one, gives 1.
            props.blankMode = 1;
        }
    }
}
