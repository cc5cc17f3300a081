/*
 * The line format lives in ShapeProperties from start to end, which lets the child handlers find
 * and complete it. At the end, the parent tag alone decides which of three targets receives the
 * line. The slot is then cleared, so a later element never finds this line.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTLineWidth;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElement;
import com.tf.show.doc.table.context.TableBorder;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.text.TextAttributes;

import org.xml.sax.Attributes;

/**
 * a:ln and the table cell borders lnL, lnR, lnT, lnB, lnBlToTr, lnTlToBr: starts the line format
 * (width w in EMU → points, cap, compound type) that the fill, dash, join and end children fill,
 * and at the end gives it to the shape (spPr), the text run (rPr, defRPr) or the table cell
 * border the element names (ShapeSaxHandler's twin of HandlerContext's LineFormatHandler).
 */
final class LineHandler extends BaseDrawingHandler {
    public LineHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        LineFormat lineFormat = new LineFormat();
        // The loop goes by index over every attribute and matches on the local name, so the
        // attribute's prefix is ignored.
        for (int idx = 0, nidx = attributes.getLength(); idx < nidx; idx++) {
            String value = attributes.getValue(idx);
            String name = attributes.getLocalName(idx);
            if (value == null) {
                continue;
            }
            if ("w".equals(name)) {
                // 12700 EMU make one point. For example, w=12700 gives 1.0 and w=9525 gives 0.75.
                lineFormat.setLineWidth(DrawingMLSTLineWidth.parse(value).value.value.intValue() / 12700d);
            } else if ("cap".equals(name)) {
                // A cap value other than flat, rnd or sq leaves the LineFormat's own default in
                // place.
                if ("flat".equals(value)) {
                    lineFormat.setCapType(2);
                } else if ("rnd".equals(value)) {
                    lineFormat.setCapType(0);
                } else if ("sq".equals(value)) {
                    lineFormat.setCapType(1);
                }
            } else if ("cmpd".equals(name)) {
                // A cmpd value other than the five listed leaves the compound type at its default.
                if ("sng".equals(value)) {
                    lineFormat.setCompoundType(0);
                } else if ("dbl".equals(value)) {
                    lineFormat.setCompoundType(1);
                } else if ("thickThin".equals(value)) {
                    lineFormat.setCompoundType(2);
                } else if ("thinThick".equals(value)) {
                    lineFormat.setCompoundType(3);
                } else if ("tri".equals(value)) {
                    lineFormat.setCompoundType(4);
                }
            }
        }
        // The format is stored before any child runs, so the fill, dash, join and end handlers
        // write into this instance.
        getShapeProperties().lineFormat = lineFormat;
    }

    @Override
    public final void onEndElement(String localName) {
        LineFormat lineFormat = getShapeProperties().lineFormat;
        // The parent is read at the end, when the parent tag again names the element that holds
        // this line.
        String parent = getParentTag();
        if (lineFormat != null) {
            if (parent.equals("spPr")) {
                IShape shape = getShape();
                // If there is no current shape, the spPr line is dropped.
                if (shape != null) {
                    shape.put(IShape.LINE_FORMAT, lineFormat);
                }
            } else if (parent.equals("rPr") || parent.equals("defRPr")) {
                TextAttributes.setTextLineFormat(getShapeProperties().runAttributes, lineFormat);
            } else if (parent.equals("tcPr")) {
                // A cell border needs cell properties on top of the table handler's stack.
                // Anything else there drops the line.
                TableElement element = saxHandler.importer.tableHandler.peekElement();
                if (element instanceof TableCellProperties) {
                    // The element's own local name, such as lnL or lnTlToBr, picks which border of
                    // the cell is created.
                    TableBorder.TableBorderType type = TableBorder.TableBorderType.getBorderType(localName);
                    TableLineContext tableLine = TableLineContext.lineFormatToLineContext(lineFormat);
                    TableBorder.createCellBorder((TableCellProperties) element, tableLine, type);
                }
            }
        }
        // The slot is cleared for every parent, including the ones where the line was dropped.
        getShapeProperties().lineFormat = null;
    }
}
