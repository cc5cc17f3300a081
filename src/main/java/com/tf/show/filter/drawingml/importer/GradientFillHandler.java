/*
 * Builds a GradientProperty from a gradient fill's flip and rotWithShape attributes and leaves it
 * in the shared ShapeProperties while its stops are collected. When the element ends, the gradient
 * goes to whatever the enclosing element owns: a shape fill, a line format, the slide background,
 * a group-shape context, run attributes, an underline colour, or a table cell or table fill.
 * Fill-style targets wrap it in a new filled FillFormat, and the table targets convert that into a
 * TableFillContext. The property is cleared at the end so a later fill cannot reuse it.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.LineFormat;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElement;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.text.TextAttributes;

import java.util.List;

import org.xml.sax.Attributes;

final class GradientFillHandler extends BaseDrawingHandler {
    public GradientFillHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void startElement(final String name, final Attributes attributes) {
        // flip maps none, x, y and xy to 0, 1, 2 and 3. A missing or unknown value keeps -1.
        int flip = -1;
        if (attributes.getValue("flip") !=null) {
            if (attributes.getValue("flip").equals("none")) {
                flip = 0;
            } else if (attributes.getValue("flip").equals("x")) {
                flip = 1;
            } else if (attributes.getValue("flip").equals("y")) {
                flip = 2;
            } else if (attributes.getValue("flip").equals("xy")) {
                flip = 3;
            }
        }
        
        // rotWithShape defaults to true when the attribute is absent.
        boolean rotWithShape = true;
        if (attributes.getValue("rotWithShape") !=null) {
            rotWithShape = parseBoolean(attributes.getValue("rotWithShape"));
        }
        
        GradientProperty gradientProperty = new GradientProperty();
        gradientProperty.setFlipMode(flip);
        gradientProperty.setRotWithShape(rotWithShape);
        // Stored before any stop is read, because the stop handler appends colours to this
        // property's colorList.
        shapeProperties().gradientProperty = gradientProperty;
    }

    @Override
    public final void endElement(final String name) {
        String current = currentElement();
        GradientProperty gradientProperty = shapeProperties().gradientProperty;
        
        if (current.equals("spPr")) {
            FillFormat fillFormat = new FillFormat();
            fillFormat.setFilled(true);
            fillFormat.setIntKey1(10);
            fillFormat.setGradient(gradientProperty);
            getShape().setFillFormat(fillFormat);
        } else if (current.equals("ln") || current.equals("lnL") || current.equals("lnR") || current.equals("lnT") || current.equals("lnB")
                || current.equals("lnBlToTr") || current.equals("lnTlToBr")) {
            // If the enclosing line element left no line format, the gradient is dropped for
            // lines.
            LineFormat lineFormat = shapeProperties().lineFormat;
            if (lineFormat !=null) {
                lineFormat.setVisible(true);
                lineFormat.setJoinType(11);
                // Lines also get a solid colour taken from the first stop, so this branch requires
                // at least one stop; an empty list makes get(0) throw IndexOutOfBoundsException.
                lineFormat.setLineColor(new DrawingMLMSOColor(gradientProperty.colorList.get(0).color));
                lineFormat.setGradient(gradientProperty);
            }
        } else if (current.equals("bgPr")) {
            FillFormat fillFormat = new FillFormat();
            fillFormat.setFilled(true);
            fillFormat.setIntKey1(10);
            fillFormat.setGradient(gradientProperty);
            saxHandler.importer.currentSlide.getBackground().setFillFormat(fillFormat);
        } else if (current.equals("grpSpPr")) {
            FillFormat fillFormat = new FillFormat();
            fillFormat.setFilled(true);
            fillFormat.setIntKey1(10);
            fillFormat.setGradient(gradientProperty);
            // Group shapes keep the fill on the current shape context, if there is one, instead of
            // on a shape.
            if (saxHandler.importer.currentShapeContext() !=null) {
                saxHandler.importer.currentShapeContext().fillFormat = (fillFormat);
            }
        } else if (current.equals("rPr") || current.equals("defRPr") || current.equals("endParaRPr")) {
            FillFormat fillFormat = new FillFormat();
            fillFormat.setFilled(true);
            fillFormat.setIntKey1(10);
            fillFormat.setGradient(gradientProperty);
            TextAttributes.setTextFillFormat(shapeProperties().runAttributes, fillFormat);
        } else if (current.equals("uFill")) {
            // the underline takes the color of the last gradient stop
            GradientProperty gradient = shapeProperties().gradientProperty;
            
            List<GradientColorElement> l = gradient.colorList;
            // For example, with stops at 0% red and 100% blue the underline becomes blue. With no
            // stops, size()-1 is -1 and get throws.
            GradientColorElement element = l.get(l.size()-1);
            TextAttributes.setUnderlineColor(shapeProperties().runAttributes, element.color);
        } else if(current.equals("tcPr")) {
            FillFormat fillFormat = new FillFormat();
            fillFormat.setFilled(true);
            fillFormat.setIntKey1(10);
            fillFormat.setGradient(gradientProperty);
            
            // The table handler's top element must be cell properties here, and table properties
            // in the tblPr branch, or the cast throws ClassCastException.
            TableElement element = saxHandler.importer.tableHandler.peekElement();
            TableFillContext context = TableFillContext.fillFormatToFillContext(fillFormat);
            ((TableCellProperties)element).setFillContext(context);
        } else if(current.equals("tblPr")) {
            FillFormat fillFormat = new FillFormat();
            fillFormat.setFilled(true);
            fillFormat.setIntKey1(10);
            fillFormat.setGradient(gradientProperty);
            
            TableElement element = saxHandler.importer.tableHandler.peekElement();
            TableFillContext context = TableFillContext.fillFormatToFillContext(fillFormat);
            ((TableProperties)element).fillContext = context;
        }
        
        // Cleared whichever branch ran, so a later fill element starts without a leftover
        // gradient.
        shapeProperties().gradientProperty = null;
    }
}
