/*
 * Maps scheme color names and stored indices to keys. fromValue searches by exact name and
 * fromIndex by ordinal, and both return null when nothing matches. Because the stored value is the
 * ordinal, the constants must keep their order, and any new key must go at the end.
 */
package com.tf.drawing;

/**
 * The colors of a DrawingML color scheme (ST_SchemeColorVal), in the order of the schema. A
 * scheme color is kept in an {@link MSOColor} of type 8 whose value is the key's ordinal.
 */
public enum ColorSchemeKey {
    bg1,
    tx1,
    bg2,
    tx2,
    accent1,
    accent2,
    accent3,
    accent4,
    accent5,
    accent6,
    hlink,
    folHlink,
    phClr,
    dk1,
    lt1,
    dk2,
    lt2;

    /**
     * @param value the XML name of the color, such as "accent1"
     * @return the key, or null if the name is none of them
     */
    public static ColorSchemeKey fromValue(String value) {
        for (ColorSchemeKey key : values()) {
            // The match is case-sensitive: "Accent1", or a null value, finds nothing.
            if (key.name().equals(value)) {
                return key;
            }
        }
        return null;
    }

    /**
     * @param index the ordinal of the key
     * @return the key, or null if the index is out of range
     */
    public static ColorSchemeKey fromIndex(int index) {
        ColorSchemeKey[] keys = values();
        // Example: 4 gives accent1, while 17 or -1 gives null, since there are 17 keys, 0 to 16.
        return (index >= 0 && index < keys.length) ? keys[index] : null;
    }
}
