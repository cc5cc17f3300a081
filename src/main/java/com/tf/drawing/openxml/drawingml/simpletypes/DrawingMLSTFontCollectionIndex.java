package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * DrawingML ST_FontCollectionIndex: which font of the theme's font scheme a font reference uses.
 */
public enum DrawingMLSTFontCollectionIndex {
    major("major", 1),
    minor("minor", 2),
    none("none", 0);

    /** the XML value */
    public final String value;

    /** the index used as the reference index of a font reference: 0 none, 1 major, 2 minor */
    public final int idx;

    DrawingMLSTFontCollectionIndex(String value, int idx) {
        this.value = value;
        this.idx = idx;
    }

    /**
     * @return the index of the XML value, or null if it is none of them
     */
    public static DrawingMLSTFontCollectionIndex parse(String val) {
        for (DrawingMLSTFontCollectionIndex index : values()) {
            if (index.value.equals(val)) {
                return index;
            }
        }
        return null;
    }
}
