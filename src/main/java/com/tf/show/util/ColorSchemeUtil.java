/*
 * Builds colour maps and colour schemes from fixed data. Three public methods pass different
 * background and text targets to createMap, which fills the four role keys and maps the six
 * accents and both hyperlink keys to themselves. The nested enum turns each constant's ten RGB
 * values into a ColorScheme. Nothing is cached or shared: every call allocates its result.
 */
package com.tf.show.util;

import com.tf.awt.Color;
import com.tf.drawing.ColorMap;
import com.tf.drawing.ColorScheme;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;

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

    /**
     * The parameters are the targets of bg1, tx1, bg2 and tx2 in that order, so getSlideColorMap
     * sends bg1 to dk2 and tx2 to lt2; only these four mappings differ between the three maps.
     */
    private static ColorMap createMap(ColorSchemeKey bg1, ColorSchemeKey tx1, ColorSchemeKey bg2, ColorSchemeKey tx2) {
        ColorMap map = new ColorMap();
        map.setMapping(ColorSchemeKey.bg1, bg1);
        map.setMapping(ColorSchemeKey.tx1, tx1);
        map.setMapping(ColorSchemeKey.bg2, bg2);
        map.setMapping(ColorSchemeKey.tx2, tx2);
        // These eight keys are never remapped: accent3 goes to accent3 in every map made here.
        ColorSchemeKey[] same = {ColorSchemeKey.accent1, ColorSchemeKey.accent2, ColorSchemeKey.accent3,
                ColorSchemeKey.accent4, ColorSchemeKey.accent5, ColorSchemeKey.accent6, ColorSchemeKey.hlink,
                ColorSchemeKey.folHlink};
        for (ColorSchemeKey key : same) {
            map.setMapping(key, key);
        }
        return map;
    }
    /**
     * The built-in colour schemes a new presentation's theme offers besides its own (the theme's
     * extra colour scheme list, in the order the colour scheme gallery lists them): each has a name
     * and the ten theme colours dk2, lt2, accent1..6, hlink and folHlink as RGB; dk1 and lt1 are
     * black and white in all of them.
     */
    public enum ExtraColorSchemeConstants {
        /**
         * Each constant passes exactly ten values, which getColorScheme reads by position: the
         * first goes to dk2, the second to lt2, the next six to accent1 through accent6, and the
         * last two to hlink and folHlink.
         */
        DEFAULT1("Office", 0x1F497D, 0xEEECE1, 0x4F81BD, 0xC0504D, 0x9BBB59, 0x8064A2, 0x4BACC6, 0xF79646, 0x0000FF, 0x800080),
        DEFAULT2("Grayscale", 0x000000, 0xF8F8F8, 0xDDDDDD, 0xB2B2B2, 0x969696, 0x808080, 0x5F5F5F, 0x4D4D4D, 0x5F5F5F, 0x919191),
        DEFAULT3("Apex", 0x69676D, 0xC9C2D1, 0xCEB966, 0x9CB084, 0x6BB1C9, 0x6585CF, 0x7E6BC9, 0xA379BB, 0x410082, 0x932968),
        DEFAULT4("Aspect", 0x323232, 0xE3DED1, 0xF07F09, 0x9F2936, 0x1B587C, 0x4E8542, 0x604878, 0xC19859, 0x6B9F25, 0xB26B02),
        DEFAULT5("Civic", 0x646B86, 0xC5D1D7, 0xD16349, 0xCCB400, 0x8CADAE, 0x8C7B70, 0x8FB08C, 0xD19049, 0x00A3D6, 0x694F07),
        DEFAULT6("Concourse", 0x464646, 0xDEF5FA, 0x2DA2BF, 0xDA1F28, 0xEB641B, 0x39639D, 0x474B78, 0x7D3C4A, 0xFF8119, 0x44B9E8),
        DEFAULT7("Equity", 0x696464, 0xE9E5DC, 0xD34817, 0x9B2D1F, 0xA28E6A, 0x956251, 0x918485, 0x855D5D, 0xCC9900, 0x96A9A9),
        DEFAULT8("Flow", 0x04617B, 0xDBF5F9, 0x0F6FC6, 0x009DD9, 0x0BD0D9, 0x10CF9B, 0x7CCA62, 0xA5C249, 0xE2D700, 0x85DFD0),
        DEFAULT9("Foundry", 0x676A55, 0xEAEBDE, 0x72A376, 0xB0CCB0, 0xA8CDD7, 0xC0BEAF, 0xCEC597, 0xE8B7B7, 0xDB5353, 0x903638),
        DEFAULT10("Median", 0x775F55, 0xEBDDC3, 0x94B6D2, 0xDD8047, 0xA5AB81, 0xD8B25C, 0x7BA79D, 0x968C8C, 0xF7B615, 0x704404),
        DEFAULT11("Metro", 0x4E5B6F, 0xD6ECFF, 0x7FD13B, 0xEA157A, 0xFEB80A, 0x00ADDC, 0x738AC8, 0x1AB39F, 0xEB8803, 0x5F7791),
        DEFAULT12("Module", 0x5A6378, 0xD4D4D6, 0xF0AD00, 0x60B5CC, 0xE66C7D, 0x6BB76D, 0xE88651, 0xC64847, 0x168BBA, 0x680000),
        DEFAULT13("Opulent", 0xB13F9A, 0xF4E7ED, 0xB83D68, 0xAC66BB, 0xDE6C36, 0xF9B639, 0xCF6DA4, 0xFA8D3D, 0xFFDE66, 0xD490C5),
        DEFAULT14("Oriel", 0x575F6D, 0xFFF39D, 0xFE8637, 0x7598D9, 0xB32C16, 0xF5CD2D, 0xAEBAD5, 0x777C84, 0xD2611C, 0x3B435B),
        DEFAULT15("Origin", 0x464653, 0xDDE9EC, 0x727CA3, 0x9FB8CD, 0xD2DA7A, 0xFADA7A, 0xB88472, 0x8E736A, 0xB292CA, 0x6B5680),
        DEFAULT16("Paper", 0x444D26, 0xFEFAC9, 0xA5B592, 0xF3A447, 0xE7BC29, 0xD092A7, 0x9C85C0, 0x809EC2, 0x8E58B6, 0x7F6F6F),
        DEFAULT17("Solstice", 0x4F271C, 0xE7DEC9, 0x3891A7, 0xFEB80A, 0xC32D2E, 0x84AA33, 0x964305, 0x475A8D, 0x8DC765, 0xAA8A14),
        DEFAULT18("Technic", 0x3B3B3B, 0xD4D2D0, 0x6EA0B0, 0xCCAF0A, 0x8D89A4, 0x748560, 0x9E9273, 0x7E848D, 0x00C8C3, 0xA116E0),
        DEFAULT19("Trek", 0x4E3B30, 0xFBEEC9, 0xF0A22E, 0xA5644E, 0xB58B80, 0xC3986D, 0xA19574, 0xC17529, 0xAD1F1F, 0xFFC42F),
        DEFAULT20("Urban", 0x424456, 0xDEDEDE, 0x53548A, 0x438086, 0xA04DA3, 0xC4652D, 0x8B5D3D, 0x5C92B5, 0x67AFBD, 0xC2A874),
        DEFAULT21("Verve", 0x666666, 0xD2D2D2, 0xFF388C, 0xE40059, 0x9C007F, 0x68007F, 0x005BD3, 0x00349E, 0x17BBFD, 0xFF79C2);

        private final String name;
        /**
         * Held as passed to the varargs constructor; getColorScheme reads indexes 0 to 9 of it.
         */
        private final int[] colors;

        ExtraColorSchemeConstants(String name, int... colors) {
            this.name = name;
            this.colors = colors;
        }

        public String getName() {
            return name;
        }

        /** A new ColorScheme holding this scheme's twelve colours. */
        public ColorScheme getColorScheme() {
            // dk1 and lt1 are set from the same fixed values for every constant, and the loop
            // fills the other ten keys, so every scheme made here has all twelve colours.
            ColorScheme scheme = new ColorScheme();
            scheme.setColor(ColorSchemeKey.dk1, new DrawingMLMSOColor(new Color(0x000000)));
            scheme.setColor(ColorSchemeKey.lt1, new DrawingMLMSOColor(new Color(0xffffff)));
            ColorSchemeKey[] keys = {ColorSchemeKey.dk2, ColorSchemeKey.lt2, ColorSchemeKey.accent1,
                    ColorSchemeKey.accent2, ColorSchemeKey.accent3, ColorSchemeKey.accent4, ColorSchemeKey.accent5,
                    ColorSchemeKey.accent6, ColorSchemeKey.hlink, ColorSchemeKey.folHlink};
            // keys and colors are walked together by index, so colors[2] becomes accent1 and
            // colors[9] becomes folHlink.
            for (int i = 0; i < keys.length; i++) {
                scheme.setColor(keys[i], new DrawingMLMSOColor(new Color(colors[i])));
            }
            return scheme;
        }
    }
}
