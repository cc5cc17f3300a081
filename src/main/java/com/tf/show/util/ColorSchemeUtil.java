package com.tf.show.util;

import com.tf.drawing.ColorMap;
import com.tf.drawing.ColorSchemeKey;

/**
 * The colour maps (a:clrMap) that the presentation uses when a master or slide gives none of its
 * own. Each call returns a new map, which the caller may change.
 */
public final class ColorSchemeUtil {

    private ColorSchemeUtil() {
    }

    /** The standard map: light backgrounds, dark text (bg1 lt1, tx1 dk1, bg2 lt2, tx2 dk2). */
    public static ColorMap getDefaultColorMap() {
        return createMap(ColorSchemeKey.lt1, ColorSchemeKey.dk1, ColorSchemeKey.lt2, ColorSchemeKey.dk2);
    }

    /** The map of the dark variants: dark backgrounds, light text (bg1 dk1, tx1 lt1, bg2 dk2, tx2 lt2). */
    public static ColorMap getAlternateColorMap() {
        return createMap(ColorSchemeKey.dk1, ColorSchemeKey.lt1, ColorSchemeKey.dk2, ColorSchemeKey.lt2);
    }

    /**
     * The map of a binary slide with its own colour scheme atom. The importer files the atom's
     * background under dk2, its text under lt1, its shadow under dk1 and its title text under lt2
     * (BinaryShowImporter), so the map sends the roles there: bg1 dk2, tx1 lt1, bg2 dk1, tx2 lt2.
     */
    public static ColorMap getSlideColorMap() {
        return createMap(ColorSchemeKey.dk2, ColorSchemeKey.lt1, ColorSchemeKey.dk1, ColorSchemeKey.lt2);
    }

    private static ColorMap createMap(ColorSchemeKey bg1, ColorSchemeKey tx1, ColorSchemeKey bg2, ColorSchemeKey tx2) {
        ColorMap map = new ColorMap();
        map.setMapping(ColorSchemeKey.bg1, bg1);
        map.setMapping(ColorSchemeKey.tx1, tx1);
        map.setMapping(ColorSchemeKey.bg2, bg2);
        map.setMapping(ColorSchemeKey.tx2, tx2);
        ColorSchemeKey[] same = {ColorSchemeKey.accent1, ColorSchemeKey.accent2, ColorSchemeKey.accent3,
                ColorSchemeKey.accent4, ColorSchemeKey.accent5, ColorSchemeKey.accent6, ColorSchemeKey.hlink,
                ColorSchemeKey.folHlink};
        for (ColorSchemeKey key : same) {
            map.setMapping(key, key);
        }
        return map;
    }
}
