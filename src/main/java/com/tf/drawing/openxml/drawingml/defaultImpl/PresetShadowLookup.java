/*
 * Strips the "shdw" prefix and parses the rest as a decimal int: "shdw13" gives 13, while null,
 * "shdw", "shdw21" or "shdwx" give 0.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * The number of a DrawingML preset shadow (a:prstShdw prst="shdw1" to "shdw20").
 */
public final class PresetShadowLookup {

    private PresetShadowLookup() {
    }

    /**
     * @param prst the preset name, such as "shdw13"
     * @return the number of the preset, from 1 to 20; 0 for an unknown name
     */
    public static int presetIndex(String prst) {
        if (prst == null || !prst.startsWith("shdw")) {
            return 0;
        }
        try {
            // Integer.parseInt also accepts a leading sign or leading zeros, so "shdw07" gives 7.
            int index = Integer.parseInt(prst.substring(4));
            return (index >= 1 && index <= 20) ? index : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
