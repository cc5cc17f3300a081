/*
 * Builds a LineFormat from an a:ln element's width, cap and compound attributes and keeps it in
 * state.lineFormat while its children are parsed. endElement then hands it to the owner named by
 * getTagName(). spPr puts it on the shape, rPr or defRPr set it as the text line format of the run
 * attributes, and tcPr turns it into a border of the current table cell. The state field is
 * cleared afterwards.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTLineWidth;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.context.TableBorder;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;

import org.xml.sax.Attributes;

/**
 * <a:ln>
 */
final class LineFormatHandler extends ParseContextDrawingHandler {
	public LineFormatHandler(HandlerContext context) {
	    super(context, new String[0]);
	}

    @Override
    public final void endElement(String uri) {
        // Set by startElement; the spPr branch checks for null, but the text and table branches
        // pass it on as is.
        LineFormat lineFormat = getState().lineFormat;
        
        String qname = getTagName();
        if(qname.equals("spPr")) {
            if(lineFormat != null)
                getShape().put(IShape.LINE_FORMAT, lineFormat);
        } else if(qname.equals("rPr") || qname.equals("defRPr")) {
        	SimpleAttributeSet attrs = getState().runAttrs;
            TextAttributes.setTextLineFormat(attrs, lineFormat);
        } else if(qname.equals("tcPr")) {
        	TableCellProperties props = (TableCellProperties)context.parseContext.tableShapeReader.currentElement();
    		// Here uri holds the line element's name, which selects which cell border the line
    		// becomes.
    		TableBorder.TableBorderType type = TableBorder.TableBorderType.getBorderType(uri);
    		TableLineContext tableLine = TableLineContext.lineFormatToLineContext(lineFormat);
    		TableBorder.createCellBorder(props, tableLine, new TableBorder.TableBorderType[]{type});
        }
        
        // Cleared so the next line element starts from its own format rather than this one.
        getState().lineFormat = null;
    }
    
    @Override
    public final void startElement(String uri, Attributes attrs) {

        LineFormat lineFormat = new LineFormat();
        
        // Attributes are matched by local name; any name or value not listed below is ignored and
        // leaves the LineFormat default.
        for(int idx=0, nidx=attrs.getLength(); idx<nidx; idx++) {
            String value = attrs.getValue(idx);
            String name = attrs.getLocalName(idx);

            if(value != null) {
                if("w".equals(name))
                    lineFormat.setLineWidth(DrawingMLSTLineWidth.parse(value).value.value.intValue() / 12700d);
                
                if("cap".equals(name)) {
                    // flat, rnd and sq map to cap codes 2, 0 and 1.
                    if("flat".equals(value))
                        lineFormat.setCapType(2);
                    else if("rnd".equals(value))
                        lineFormat.setCapType(0);
                    else if("sq".equals(value))
                        lineFormat.setCapType(1);
                }
                    
                if("cmpd".equals(name)) {
                    // sng, dbl, thickThin, thinThick and tri map to compound codes 0 to 4 in that
                    // order.
                    if("sng".equals(value))
                        lineFormat.setCompoundType(0);
                    else if("dbl".equals(value))
                        lineFormat.setCompoundType(1);
                    else if("thickThin".equals(value))
                        lineFormat.setCompoundType(2);
                    else if("thinThick".equals(value))
                        lineFormat.setCompoundType(3);
                    else if("tri".equals(value))
                        lineFormat.setCompoundType(4);
                }
            }
        }
        
        getState().lineFormat = lineFormat;
    }
}
