/*
 * Parses the val of c:y into the importer's shared layout top edge; a missing or unparsable value
 * leaves the earlier y as it was.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:y
 * </pre>
 * The top edge of a manual layout, as a fraction of the chart (or, in factor mode, relative to the default
 * position); c:yMode says which.
 */
class TagYAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagYAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    public void start(String qname, Attributes attrs){
        String val = attrs.getValue("val");
        // Without val the previous y is kept.
        if (val == null) {
            return;
        }
        try{
            // Stored as given, with no range check: "0.05" becomes 0.05.
            drawingMLChartImporter.axisInformation.y = Double.parseDouble(val);
        }catch (NumberFormatException ex) {
            // A bad number is only logged at debug level, and the import goes on.
            TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
        }
    }
}
