/*
 * Collects style matrix references for line, fill, effect and font into the styleRefs map of the
 * shared parse state. startElement parses idx, using the font collection index parser for fontRef
 * and a plain integer parse otherwise. endElement pairs that index with the state color, or a
 * default color when none was set, and the state alpha. It stores the StyleRef under the StyleType
 * matching the element name and resets the state color.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFontCollectionIndex;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * Handles a:lnRef, a:fillRef, a:effectRef, a:fontRef.
 * CT_StyleMatrixReference
 */
final class StyleRefHandler2 extends ParseContextDrawingHandler {
    
    /**
     * Never reset after use, so an element without idx reuses the previous index; if idx never
     * appeared, endElement does nothing and leaves the state color in place.
     */
    Integer refIndex = null;
    
    public StyleRefHandler2(HandlerContext context) {
        super(context, new String[0]);
    }

    /**
     * @see com.tf.show.filter.drawingml.importer.BaseDrawingHandler#endElement(java.lang.String)
     */
    @Override
    public final void endElement(String localName) {
        if (refIndex != null) {
            StyleRef styleRef = new StyleRef();
            
            styleRef.refIdx = refIndex;
            
            DrawingMLMSOColor color = getState().color;
            
            // A missing color still produces a reference, using a default-constructed
            // DrawingMLMSOColor.
            if (color == null) {
                // no color was defined, so use a default color
                color = new DrawingMLMSOColor();
            }
            styleRef.color = color;
            styleRef.alpha = getState().getAlpha();
            
            // Keyed by StyleType, so a second reference of the same kind replaces the first; an
            // unknown element name builds a StyleRef but stores nothing.
            HashMap styleRefMap = getState().styleRefs;
            if (localName.equals("lnRef")) {
                styleRefMap.put(StyleType.LINE, styleRef);
            } else if(localName.equals("fillRef")) {
                styleRefMap.put(StyleType.FILL, styleRef);
            } else if (localName.equals("effectRef")) {
                styleRefMap.put(StyleType.EFFECT, styleRef);
            } else if (localName.equals("fontRef")) {
                styleRefMap.put(StyleType.FONT, styleRef);
            }
            
            // reset current color
            getState().color = null;
        }
    }

    /**
     * @see com.tf.show.filter.drawingml.importer.BaseDrawingHandler#startElement(java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public final void startElement(String localName, Attributes attributes) {
        if (attributes.getValue("idx") != null) {
            if (localName.equals("fontRef")) {
                // For fontRef the index comes from the idx field of the parsed font collection
                // index.
                refIndex = Integer.valueOf(DrawingMLSTFontCollectionIndex.parse(attributes.getValue("idx")).idx);
            } else {
                // Any other element needs an integer idx; a non-integer value makes
                // Integer.parseInt throw NumberFormatException.
                refIndex = Integer.valueOf(Integer.parseInt(attributes.getValue("idx")));
            }
        }
    }
}
