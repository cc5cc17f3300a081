/*
 * Collects a style reference (lnRef, fillRef, effectRef or fontRef). The index is read at element
 * start. At element end it is combined with the current color and alpha from the shape properties
 * into a StyleRef, stored in the styleRefs map under the element's type.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFontCollectionIndex;

import java.util.HashMap;

import org.xml.sax.Attributes;

final class StyleRefHandler extends BaseDrawingHandler
{
    /**
     * Index taken from the last start element that carried idx; it lives in the handler between
     * elements, not in the shape properties.
     */
    Integer fontIndex = null;

    public StyleRefHandler(ShapeSaxHandler shapeSaxHandler)
    {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes)
    {
        if (attributes.getValue("idx") != null) {
            if (localName.equals("fontRef")) {
                // fontRef's idx goes through the font collection index parser, while the other
                // references use Integer.parseInt, which throws on non-numeric text.
                fontIndex = DrawingMLSTFontCollectionIndex.parse(attributes.getValue("idx")).idx;
            } else {
                fontIndex = Integer.parseInt(attributes.getValue("idx"));
            }
        }
    }

    @Override
    public final void onEndElement(String localName)
    {
            if (fontIndex != null) {
                StyleRef styleRef = new StyleRef();
                styleRef.refIdx = fontIndex;

                DrawingMLMSOColor color = getShapeProperties().color;
                // Without a nested color element a default color is used, so the stored StyleRef
                // never holds a null color.
                if (color == null) {
                    color = new DrawingMLMSOColor();
                }
                styleRef.color = color;
                styleRef.alpha = getShapeProperties().alphaValue();
                HashMap<StyleType, StyleRef> styleRefMap = getShapeProperties().styleRefs;
                if (localName.equals("lnRef")) {
                    styleRefMap.put(StyleType.lnRef, styleRef);
                } else if (localName.equals("fillRef")) {
                    styleRefMap.put(
                            StyleType.fillRef, styleRef);
                } else if (localName.equals("effectRef")) {
                    styleRefMap.put(
                            StyleType.effectRef, styleRef);
                } else if (localName.equals("fontRef")) {
                    styleRefMap.put(
                            StyleType.fontRef, styleRef);
                }
                // The color is cleared so it does not carry into the next element; unknown element
                // names store nothing but still clear it.
                getShapeProperties().color = null;
            }
    }

}
