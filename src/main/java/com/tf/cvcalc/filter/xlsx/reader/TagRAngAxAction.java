/*
 * Records c:rAngAx on the importer's shared axisInformation: rAngAx gets the parsed value, and
 * isRAngAx marks that the element was present, so an explicit false can be told apart from no
 * element at all.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:rAngAx
 * </pre>
 * Whether the 3D view has right-angled axes (val, true when absent); create3DRec starts such a view from
 * its right-angle preset.
 */
class TagRAngAxAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagRAngAxAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    public void start(String qname, Attributes attrs){
        drawingMLChartImporter.axisInformation.rAngAx = XlsxReadUtil.getBoolean(attrs.getValue("val"), true);
        drawingMLChartImporter.axisInformation.isRAngAx = true;
    }
}
