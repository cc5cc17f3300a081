/*
 * Turns a background style reference into a StyleRef on the current slide's background shape.
 * startElement records the idx attribute as a style matrix column index. endElement combines it
 * with the fill color and computed alpha from the shared parse state. It registers the result
 * under StyleType.bgRef, removes the shape's explicit fill format, and clears the state color.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.IShape;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTStyleMatrixColumnIndex;
import com.tf.show.doc.drawingmodel.ShowAutoShape;

import org.xml.sax.Attributes;

/**
 * Adds a background style reference to the page's background shape.
 */
final class ShapeStyleHandler extends ParseContextDrawingHandler {
    
    /**
     * Set only when idx is present and never reset, so an element without idx reuses the value
     * from an earlier element.
     */
    DrawingMLSTStyleMatrixColumnIndex columnIndex = null;

    public ShapeStyleHandler(HandlerContext context) {
        super(context, new String[0]);
    }

    /**
     * @see com.tf.show.filter.drawingml.importer.BaseDrawingHandler#endElement(java.lang.String)
     */
    @Override
    public final void endElement(String localName) {
        DrawingMLMSOColor color = getState().fillColor;
        
        // The background shape must be a ShowAutoShape; any other type makes this cast throw
        // ClassCastException.
        ShowAutoShape shape = (ShowAutoShape) context.parseContext.currentSlide.getBackgroundShape();
        
        StyleRef styleRef = new StyleRef();
        styleRef.refIdx = columnIndex.value;
        // A new DrawingMLMSOColor is built from the state color rather than storing the state
        // object itself.
        styleRef.color = new DrawingMLMSOColor(color);
        styleRef.alpha = getState().computeAlpha();

        shape.addStyleRef(StyleType.bgRef, styleRef);
        // Removing the fill format leaves the added style reference as the shape's only fill
        // description here.
        shape.remove(IShape.FILL_FORMAT);
        
        // release color
        getState().fillColor = null;
    }

    /**
     * @see com.tf.show.filter.drawingml.importer.BaseDrawingHandler#startElement(java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public final void startElement(String localName, Attributes attributes) {
        if (attributes.getValue("idx") != null) {
            columnIndex = DrawingMLSTStyleMatrixColumnIndex.parse(attributes.getValue("idx")); 
        }
    }
}
