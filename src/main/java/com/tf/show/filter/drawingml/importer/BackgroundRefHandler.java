/*
 * Reads the idx attribute of p:bgRef when it starts and keeps it until the element ends. By then
 * the child colour handlers have filled ShapeProperties with a colour and alpha. The end then
 * builds a StyleRef from the idx, colour and alpha, attaches it to the current slide's background
 * shape and removes that shape's fill format.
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
 * p:bgRef: the slide background refers to the theme's background fill style idx, tinted by its
 * colour child. Adds the reference to the slide's background shape and drops the shape's own fill
 * (ShapeSaxHandler's twin of HandlerContext's ShapeStyleHandler).
 */
final class BackgroundRefHandler extends BaseDrawingHandler {
    /**
     * Parsed idx carried from the start callback to the end callback; null means no reference will
     * be added.
     */
    private DrawingMLSTStyleMatrixColumnIndex columnIndex = null;

    public BackgroundRefHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        // Reset on every start so that a bgRef without idx does not reuse the previous element's
        // index.
        columnIndex = null;
        if (attributes.getValue("idx") != null) {
            columnIndex = DrawingMLSTStyleMatrixColumnIndex.parse(attributes.getValue("idx"));
        }
    }

    @Override
    public final void onEndElement(String localName) {
        ShapeProperties properties = getShapeProperties();
        DrawingMLMSOColor color = properties.color;
        IShape background = saxHandler.importer.currentSlide.getBackgroundShape();
        // The reference is added only when idx was given and the background is a ShowAutoShape;
        // otherwise the slide is left as it is.
        if (columnIndex != null && background instanceof ShowAutoShape) {
            StyleRef styleRef = new StyleRef();
            styleRef.refIdx = columnIndex.value;
            // A copy of the colour is stored, or a new default colour if no child supplied one, so
            // the later clearing of properties.color does not touch the reference.
            styleRef.color = color != null ? new DrawingMLMSOColor(color) : new DrawingMLMSOColor();
            styleRef.alpha = properties.alphaValue();
            ((ShowAutoShape) background).addStyleRef(StyleType.bgRef, styleRef);
            // The shape's own fill is removed so that the style reference is the background's only
            // fill source.
            background.remove(IShape.FILL_FORMAT);
        }
        // Cleared in every case so the colour does not carry over into the next element.
        properties.color = null;
    }
}
