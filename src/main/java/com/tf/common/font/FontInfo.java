/*
 * Holds one font's name, the charsets it covers as bit flags, a generic family code and optional
 * metrics. The three shorter constructors call the full one, passing -1 for the charset mask and
 * any metrics not given and 3/4 for the ascent ratio.
 */
package com.tf.common.font;

public class FontInfo {

    private String name; // name

    /**
     * Bitwise OR of the flags below; for example, ENGLISH | KOREAN = 0x000A.
     */
    public int charsets; // charsets
    public int charsetsMask; // Mask
    public static final int LOGICAL = 0x0001;
    public static final int ENGLISH = 0x0002;
    public static final int SYMBOL = 0x0004;
    public static final int KOREAN = 0x0008;
    public static final int JAPANESE = 0x0010;
    public static final int SIMPLIFIED_CHINESE = 0x0020;
    public static final int TRADITIONAL_CHINESE = 0x0040;
    public static final int GREEK = 0x0080;
    public static final int RUSSIAN = 0x0100;
    public static final int ARABIC = 0x0200;
    public static final int HEBREW = 0x0400;
    public static final int THAI = 0x0800;

    public int genericFamily; // Generic Font Family
    /**
     * Family codes are plain sequential values, not flags, so they are compared rather than
     * combined.
     */
    public static int SERIF = 0x0001;
    public static int SANS_SERIF = 0x0002;
    public static int MONOSPACE = 0x0003;
    public static int CURSIVE = 0x0004;
    public static int FANTASY = 0x0005;
    public static int ANY_FAMILY = 0x0000;

    /**
     * -1 when the constructor was given no metrics.
     */
    public int ascent;
    public int descent;
    public int leading;
    private float ascentRatio;

    FontInfo(String aName, int aCharsets, int aGenericFamily) {
        // 3 / 4f is float division, giving 0.75; 3 / 4 would be integer 0.
        this(aName, aCharsets, -1, aGenericFamily, -1, -1, -1, 3 / 4f);
    }

    FontInfo(String aName, int aCharsets, int aCharsetsMask, int aGenericFamily) {
        this(aName, aCharsets, aCharsetsMask, aGenericFamily, -1, -1, -1, 3 / 4f);
    }

    FontInfo(String aName, int aCharsets, int aGenericFamily, int aAscent, int aDescent, int aLeading, float aAscentRatio) {
        this(aName, aCharsets, -1, aGenericFamily, aAscent, aDescent, aLeading, aAscentRatio);
    }

    FontInfo(String aName, int aCharsets, int aCharsetsMask, int aGenericFamily, int aAscent, int aDescent, int aLeading,
            float aAscentRatio) {
        name = aName;
        charsets = aCharsets;
        charsetsMask = aCharsetsMask;
        genericFamily = aGenericFamily;
        ascent = aAscent;
        descent = aDescent;
        leading = aLeading;
        ascentRatio = aAscentRatio;
    }

    public String getName() {
        return name;
    }

    public float getAscentRatio() {
        return ascentRatio;
    }
}
