/*
 * Builds a blip format and a fill format for a fill element and hands them to whatever owns the
 * enclosing property element. startElement creates both objects and stores them in the shared
 * parse state from getState(); the fill is marked filled with type 3, and rotWithShape is copied
 * only when present. endElement reads the pair back from that state and dispatches on getTagName()
 * to a shape, the slide background, the current group wrapper, run attributes, or the current
 * table element, then clears both fields. startElement must therefore run before endElement for
 * the same element.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElement;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.text.TextStyleConstants;

import org.xml.sax.Attributes;

/**
 * Handles blip fill properties.
 */
final class FillPropertiesHandler extends ParseContextDrawingHandler {

    public FillPropertiesHandler(HandlerContext context) {
        super(context, new String[0]);
    }

    /**
     * @see com.tf.show.filter.drawingml.importer.BaseDrawingHandler#endElement(java.lang.String)
     */
    @Override
    public final void endElement(String localName) {
        // Routing compares this tag name, not the localName argument, against the names of the
        // enclosing property elements.
        String parent = getTagName();
        
        BlipFormat prevBlipFormat = getState().blipFormat;
        FillFormat prevFillFormat = getState().fillFormat;
        
        if(parent.equals("spPr")) {
            
            // The image index is stripped from the blip before the shape receives both formats.
            prevBlipFormat.remove(BlipFormat.IMAGE_INDEX);
            
            IShape shape = getShape();
            shape.setFillFormat(prevFillFormat);
            shape.setBlipFormat(prevBlipFormat);

        } else if (parent.equals("pic")) {

            // For a picture the fill is switched off and its image index and type are removed, so
            // the shape keeps only the blip and a fill without those entries.
            prevFillFormat.setFilled(false);
            prevFillFormat.remove(FillFormat.IMAGE_INDEX);
            prevFillFormat.remove(FillFormat.TYPE);
            
            IShape shape = getShape();
            shape.setBlipFormat(prevBlipFormat);
            shape.setFillFormat(prevFillFormat);

        } else if (parent.equals("bgPr")) {
            // The background shape receives only the fill format; the blip format is dropped.
            this.context.parseContext.currentSlide.getBackgroundShape().setFillFormat(prevFillFormat);

        } else if(parent.equals("grpSpPr")) {
            // With no current wrapper, both formats are discarded.
            if (this.context.parseContext.getCurrentWrapper() != null) {
                this.context.parseContext.getCurrentWrapper().fillFormat = prevFillFormat;
                prevBlipFormat.remove(BlipFormat.IMAGE_INDEX);
                // The blip is stored only if something remains after removing the image index; if
                // the index was its only entry, the wrapper keeps its previous blip format.
                if (!prevBlipFormat.isEmpty()) {
                    this.context.parseContext.getCurrentWrapper().blipFormat = prevBlipFormat;
                }
            }
        } else if(parent.equals("rPr") || parent.equals("defRPr") || parent.equals("endParaRPr")) {

            // Run-level elements store the fill format in the run attributes; the blip format is
            // not used here.
            TextStyleConstants.setFillFormat(getState().runAttrs, prevFillFormat);

        } else if (parent.equals("tcPr")) {
            // Table Cell Properties
            TableElement textArea = this.context.parseContext.tableShapeReader.currentElement();
            // Table cells get a fill context derived from the blip format alone; the fill format
            // built in startElement is ignored.
            TableFillContext fillCtx = TableFillContext.blipFormatToFillContext(prevBlipFormat);
            ((TableCellProperties) textArea).setFillContext(fillCtx);

        } else if (parent.equals("tblPr")) {
            TableElement textArea = this.context.parseContext.tableShapeReader.currentElement();
            TableFillContext fillCtx = TableFillContext.blipFormatToFillContext(prevBlipFormat);
            ((TableProperties) (Object) textArea).fillContext = fillCtx;

        } 

        // This runs for every tag, including ones that match no branch, so the formats never leak
        // into the next fill element.
        getState().fillFormat = null;
        getState().blipFormat = null;
    }

    /**
     * @see com.tf.show.filter.drawingml.importer.BaseDrawingHandler#startElement(java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public final void startElement(String localName, Attributes attributes) {
        BlipFormat prevBlipFormat = new BlipFormat();

        // Without the attribute, the rotate flag keeps whatever default BlipFormat has.
        if (attributes.getValue("rotWithShape") != null) {
            boolean bboolean = parseBoolean(attributes.getValue("rotWithShape"));
            prevBlipFormat.setRotateWithShape(bboolean);
        }
        
        FillFormat prevFillFormat = new FillFormat();
        prevFillFormat.setFilled(true);
        prevFillFormat.setType(3);
        
        getState().blipFormat = prevBlipFormat;
        getState().fillFormat = prevFillFormat;
    }
}
