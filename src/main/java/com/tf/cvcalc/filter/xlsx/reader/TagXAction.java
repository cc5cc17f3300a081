/*
 * Parses the val of c:x into the importer's shared layout left edge; a missing or unparsable value
 * leaves the earlier x as it was.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:x
 * </pre>
 * The left edge of a manual layout, as a fraction of the chart (or, in factor mode, relative to the default
 * position); c:xMode says which.
 */
class TagXAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagXAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    public void start(String qname, Attributes attrs){
        String val = attrs.getValue("val");
        // Without val the previous x is kept.
        if (val == null) {
            return;
        }
        try{
            // Stored as given, with no range check: "0.1" becomes 0.1.
            drawingMLChartImporter.axisInformation.x = Double.parseDouble(val);
        }catch (NumberFormatException ex) {
            // A bad number is only logged at debug level, and the import goes on.
            TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
        }
    }
}
