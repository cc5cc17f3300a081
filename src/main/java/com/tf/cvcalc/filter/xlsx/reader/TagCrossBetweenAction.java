/*
 * Stores, for the chart group of the axis being read, whether crossBetween's val is "between".
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:crossBetween
 * </pre>
 * On a value axis: whether it crosses the category axis between categories ("between") or on them
 * ("midCat"). Kept per axis group, as TagLogBaseAction finds the group of the axis being read; the
 * post-processing puts it on the group's category range.
 */
class TagCrossBetweenAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagCrossBetweenAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    @Override
    public void start(String name, Attributes atts) {
        AxisInformation axisInformation = drawingMLChartImporter.axisInformation;
        // currentChartGroupIndex must already point at this axis's group. Any val other than
        // "between", including a missing one, stores false.
        axisInformation.isAxisCrossBetween[(int) axisInformation.currentChartGroupIndex] = "between".equals(atts.getValue("val"));
    }
}
