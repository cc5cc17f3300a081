/*
 * Font collection with nullable latin, ea and cs text fonts and a map of supplemental fonts keyed
 * by script.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.HashMap;
import java.util.Iterator;

public class DrawingMLCTFontCollection extends DrawingMLObject {

    public DrawingMLCTTextFont latin = null, ea = null, cs = null;

    public HashMap<String, DrawingMLCTSupplementalFont> fonts
            = new HashMap<String, DrawingMLCTSupplementalFont>();
    /**
     * HashMap values come back in no defined order, not in the order they were added.
     */
    public final Iterator<DrawingMLCTSupplementalFont> getFontIterator() {
        return fonts.values().iterator();
    }
    /**
     * A font whose script matches an existing key replaces the earlier entry; a null supFont
     * throws on the field access.
     */
    public final void addFont(DrawingMLCTSupplementalFont supFont) {
        fonts.put(supFont.script, supFont);
    }

    public DrawingMLCTOfficeArtExtensionList extLst = null;
    
}
