/*
 * Works on start only. It turns the typeface attribute into one font index and files it under the
 * slot that the element's local name picks. A theme font name maps straight to its code. Any other
 * name is looked up in the document's font collection and added there if it is missing, so each
 * name is stored once.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ThemeFontType;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;

import org.xml.sax.Attributes;

/**
 * a:latin, a:ea, a:cs and a:sym of run properties: the typeface as a font index of the document's
 * font collection (a theme font, +mj-lt etc., by its theme font code), filed as the latin, East
 * Asian, complex script or symbol font of the run (ShapeSaxHandler's twin of HandlerContext's
 * LatinFontHandler; the font naming follows TypefaceHandler).
 */
final class FontHandler extends BaseDrawingHandler {
    public FontHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        String typeface = attributes.getValue("typeface");
        SimpleAttributeSet attrs = getShapeProperties().runAttributes;
        // A missing typeface, or no run attributes to write into, leaves the run's fonts
        // unchanged.
        if (typeface == null || attrs == null) {
            return;
        }
        int fontIndex;
        ThemeFontType fontType = ThemeFontType.fromName(typeface);
        if (fontType != null) {
            fontIndex = fontType.code;
        } else {
            // A name longer than 34 characters is cut to its first 34 before lookup. Two long
            // names with the same first 34 characters therefore share one font entry.
            if (typeface.length() > 34) {
                typeface = typeface.substring(0, 34);
            }
            FontCollection fontCollection = saxHandler.importer.getShowDoc().fontCollection;
            fontIndex = fontCollection.getFontIndex(typeface);
            // -1 means the name is not in the collection yet. addFont returns the new entry's
            // index.
            if (fontIndex == -1) {
                fontIndex = fontCollection.addFont(typeface);
            }
        }
        // Any other local name computes an index but stores it nowhere.
        if (localName.equals("latin")) {
            TextAttributes.setFontIndexLatin(attrs, fontIndex);
        } else if (localName.equals("ea")) {
            TextAttributes.setFontIndexAsia(attrs, fontIndex);
        } else if (localName.equals("cs")) {
            TextAttributes.setFontIndexCs(attrs, fontIndex);
        } else if (localName.equals("sym")) {
            TextAttributes.setFontIndexSymbol(attrs, fontIndex);
        }
    }
}
