/*
 * Maps the c:legendPos val to a position code and a vertical flag and writes both into the record
 * of the chart's first formula source. The codes are tr 1, b 0, t 2, l 4 and r 3; any other value,
 * or a missing one, gives 7.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:legendPos
 * </pre>
 */
class TagLegendPosAction extends TagAction {

    private final DrawingMLChartImporter drawingMLChartImporter;

    TagLegendPosAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    public void start(String qname, Attributes attrs){
        String val = attrs.getValue("val");
        int pos = 0;
        // Vertical by default; only bottom and top switch it off.
        boolean isVertical = true;
        if(val != null){
            if(val.equals("tr")){
                //top right
                pos = 1;
            }else if(val.equals("b")){
                //bottom
                pos = 0;
                isVertical = false;
            }else if(val.equals("t")){
                //top
                pos = 2;
                isVertical = false;
            }else if(val.equals("l")){
                //left
                pos = 4;
            }else if(val.equals("r")){
                //right
                pos = 3;
            }else{
                // An unrecognised value falls back to 7 and stays vertical.
                pos = 7;
            }
        }else{
            // A missing attribute is treated like an unrecognised one.
            pos = 7;
        }
        // The code is cast to byte; all codes 0 to 7 fit.
        drawingMLChartImporter.chartDoc.findFirstFormulaSource().rec.position = (byte)pos;
        drawingMLChartImporter.chartDoc.findFirstFormulaSource().rec.setVertical(isVertical);
    }

}
