/*
 * Collects a blipFill element into fresh BlipFormat and FillFormat objects on the shared context
 * when it starts, and the nested blip element (BlipEmbedHandler) writes the image index into them.
 * When the element ends, the formats go to whichever owner the enclosing element names: a shape,
 * the slide background, a group shape context, run text attributes or a table element. The context
 * fields are nulled afterwards, so every blipFill starts from new objects and code reading them
 * after endElement sees null.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElement;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.text.TextAttributes;

import org.xml.sax.Attributes;

/**
 * blipFill (Picture Fill).
 * 
 * Parse something together with BlipEmbedHandler.java.
 */
final class BlipFillHandler extends BaseDrawingHandler {

    public BlipFillHandler(ShapeSaxHandler docContext) {
        super(docContext, new String[0]);
    }

    @Override
    public final void startElement(String _name, Attributes _attrs) {
        BlipFormat blipFormat = new BlipFormat();
        // rotWithShape
        if (_attrs.getValue("rotWithShape") != null) {
            // rotWithShape is applied only when present; when it is absent, the new BlipFormat
            // keeps whatever default it has.
            boolean visible = parseBoolean(_attrs.getValue("rotWithShape"));
            blipFormat.setVisible(visible);
        }

        FillFormat fillFormat = new FillFormat();
        fillFormat.setFilled(true);

        // blip flag
        fillFormat.setIntKey1(3);

        // These replace any previous formats on the context, and the nested blip handler needs
        // them to be set before its startElement runs, since it writes into them directly.
        getContext().blipFormat = blipFormat;
        getContext().fillFormat = fillFormat;
    }
    
    /**
     * Applies the collected blip and fill formats to the owner given by the parent element.
     */
    @Override
    public final void endElement(String _name) {
        final String parentName = getCurrentName();
        BlipFormat blipFormat = getContext().blipFormat;
        FillFormat fillFormat = getContext().fillFormat;

        if (parentName.equals("spPr")) {
            // For shape properties, the image index key is dropped from the blip format, leaving
            // the fill format's intKey2, set by the blip handler, as the image reference.
            blipFormat.remove(BlipFormat.blipIndex);
            IShape shape = getShape();
            shape.setFillFormat(fillFormat);
            shape.setBlipFormat(blipFormat);
        }
        // inside pic:blipFill
        else if (parentName.equals("pic")) {
            // For a picture the roles swap: the fill is turned off and its key fields are removed,
            // while the blip format keeps its index.
            fillFormat.setFilled(false);
            fillFormat.remove(FillFormat.intKey1);
            fillFormat.remove(FillFormat.intKey2);
            IShape shape = getShape();
            shape.setBlipFormat(blipFormat);
            shape.setFillFormat(fillFormat);
        }
        // inside p:bg
        else if (parentName.equals("bgPr")) {
            saxHandler.importer.currentSlide.getBackground().setFillFormat(fillFormat);
        }
        // inside grpSpPr of p:grpSp or p:sp
        else if (parentName.equals("grpSpPr")) {
            // With no current shape context, the collected formats are dropped; the blip format is
            // stored only when something besides the removed index remains.
            if (saxHandler.importer.currentShapeContext() != null) {
                saxHandler.importer.currentShapeContext().fillFormat = fillFormat;
                blipFormat.remove(BlipFormat.blipIndex);
                if (!blipFormat.isEmpty()) {
                    saxHandler.importer.currentShapeContext().blipFormat = blipFormat;
                }
            }
        } else if (parentName.equals("rPr") || parentName.equals("defRPr") || parentName.equals("endParaRPr")) {
            TextAttributes.setTextFillFormat(getContext().runAttributes, fillFormat);
        }
        // inside a:tcPr -> DrawingML
        else if (parentName.equals("tcPr")) {
            // The top table element must be a TableCellProperties here, and a TableProperties for
            // tblPr, or the cast fails; only the blip format is converted.
            TableElement owner = saxHandler.importer.tableHandler.peekElement();
            TableFillContext tableFillContext = TableFillContext.blipFormatToFillContext(blipFormat);
            ((TableCellProperties)owner).setFillContext(tableFillContext);
        }
        // inside a:tblPr -> DrawingML
        else if (parentName.equals("tblPr")) {
            TableElement owner = saxHandler.importer.tableHandler.peekElement();
            TableFillContext tableFillContext = TableFillContext.blipFormatToFillContext(blipFormat);
            ((TableProperties)owner).fillContext = tableFillContext;
        }

        // Create a new BlipFormat and FillFormat prevent already created BlipFormat and FillFormat from polluting.
        getContext().fillFormat = null;
        getContext().blipFormat = null;
    }
}
