/*
 * Builds a theme from a parsed a:theme element. The constructor copies the name and hands the
 * color scheme, font scheme and style matrix of themeElements to the inherited setup of
 * DrawingMLThemeCore. It then turns each extra color scheme into an ExtraColorScheme paired with
 * its color map. The DrawingMLImpl lookups come from that superclass; this class adds the name and
 * the extra schemes, which it keeps in a list of its own.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBaseStyles;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeStyleSheet;

/**
 * A theme read from a DrawingML theme part: its name, color scheme, font scheme and style matrix.
 */
public class DrawingMLTheme extends DrawingMLThemeCore implements Theme {

    private static final long serialVersionUID = 1L;

    /** the name of the theme */
    private String name;

    /** the extra color schemes of the theme (a:extraClrSchemeLst), each with its color map */
    private java.util.List<com.tf.drawing.ExtraColorScheme> extraColorSchemes =
            new java.util.ArrayList<com.tf.drawing.ExtraColorScheme>();

    /**
     * @param styleSheet the a:theme element as read
     */
    public DrawingMLTheme(DrawingMLCTOfficeStyleSheet styleSheet) {
        this.name = styleSheet.name;
        DrawingMLCTBaseStyles elements = styleSheet.themeElements;
        // Without themeElements the theme keeps only its name and extra schemes, and none of the
        // three apply calls runs.
        if (elements != null) {
            applyColorScheme(elements.clrScheme);
            // A missing font scheme is not passed on, so setFontScheme only ever receives a
            // non-null scheme here.
            if (elements.fontScheme != null) {
                setFontScheme(elements.fontScheme);
            }
            applyStyleMatrix(elements.fmtScheme);
        }
        if (styleSheet.extraClrSchemeLst != null) {
            for (com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorSchemeAndMapping extra
                    : styleSheet.extraClrSchemeLst.extraClrSchemes) {
                // Entries that are null or have no color scheme are dropped. An entry with a
                // scheme but no a:clrMap is kept with a null map, because toColorMap returns null
                // for it.
                if (extra == null || extra.clrScheme == null) {
                    continue;
                }
                extraColorSchemes.add(new com.tf.drawing.ExtraColorScheme(toColorScheme(extra.clrScheme),
                        toColorMap(extra.clrMap)));
            }
        }
    }

    /**
     * The color map of an a:clrMap element (bg1, tx1, ... each naming the scheme color it shows);
     * null for no element.
     */
    static com.tf.drawing.ColorMap toColorMap(
            com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorMapping mapping) {
        // Null only for a missing element; an element with no usable attributes still gives an
        // empty map.
        if (mapping == null) {
            return null;
        }
        com.tf.drawing.ColorMap map = new com.tf.drawing.ColorMap();
        // Each pair is the slot name and the attribute value that names its target scheme color.
        String[][] pairs = {{"bg1", mapping.bg1}, {"tx1", mapping.tx1}, {"bg2", mapping.bg2},
                {"tx2", mapping.tx2}, {"accent1", mapping.accent1}, {"accent2", mapping.accent2},
                {"accent3", mapping.accent3}, {"accent4", mapping.accent4}, {"accent5", mapping.accent5},
                {"accent6", mapping.accent6}, {"hlink", mapping.hlink}, {"folHlink", mapping.folHlink}};
        for (String[] pair : pairs) {
            if (pair[1] == null) {
                continue;
            }
            com.tf.drawing.ColorSchemeKey from = com.tf.drawing.ColorSchemeKey.fromValue(pair[0]);
            com.tf.drawing.ColorSchemeKey to = com.tf.drawing.ColorSchemeKey.fromValue(pair[1]);
            // A pair is set only when fromValue knows both names, so an unrecognized value is
            // dropped silently and that slot keeps whatever a new ColorMap holds.
            if (from != null && to != null) {
                map.setMapping(from, to);
            }
        }
        return map;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /** @return the extra color schemes (never null) */
    public final java.util.List<com.tf.drawing.ExtraColorScheme> getExtraColorSchemes() {
        // Returns the live list, so changes made by the caller change this theme.
        return extraColorSchemes;
    }

    /** Replaces the extra color schemes; null clears them. */
    public final void setExtraColorSchemes(java.util.List<com.tf.drawing.ExtraColorScheme> schemes) {
        // The argument is copied into a new list, so later changes to it do not reach the theme;
        // the schemes themselves are shared.
        this.extraColorSchemes = schemes == null
                ? new java.util.ArrayList<com.tf.drawing.ExtraColorScheme>()
                : new java.util.ArrayList<com.tf.drawing.ExtraColorScheme>(schemes);
    }
}
