/*
 * Sets or clears bit 0x2 in the flags of the chart's ShtPropsRec from the val attribute, reading a
 * missing val as true. The OR and the masked AND leave the other flag bits untouched.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.rec.ShtPropsRec;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:plotVisOnly
 * </pre>
 * Whether only visible cells are plotted (val, true when absent): bit 0x2 of the chart's SHTPROPS flags
 * (ChartModel.axisStyles), as the xls chart reader keeps it.
 */
class TagPlotVisOnlyAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagPlotVisOnlyAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    @Override
    public void start(String name, Attributes atts) {
        ShtPropsRec props = drawingMLChartImporter.chartDoc.axisStyles;
        if (XlsxReadUtil.getBoolean(atts.getValue("val"), true)) {
            props.flags |= 0x2;
        } else {
            props.flags &= ~0x2;
        }
    }
}
