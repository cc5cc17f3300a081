/*
 * Looks up the RGB value of a DrawingML system color name in a table that is filled once at class
 * initialization and only read afterwards.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture;

import java.util.HashMap;

/**
 * The RGB values of the DrawingML system colors (ST_SystemColorVal), as the default Windows
 * scheme gives them. A document's a:sysClr also carries the value it was saved with (lastClr),
 * which callers prefer where they have it.
 */
public final class SystemColorMapper {

    /**
     * Keys keep the camel case of the DrawingML names, and toRGB does not change case, so
     * "WindowText" or "windowtext" misses while "windowText" hits.
     */
    private static final HashMap<String, Integer> COLORS = new HashMap<String, Integer>();

    private static void put(String name, int rgb) {
        COLORS.put(name, Integer.valueOf(rgb));
    }

    static {
        put("scrollBar", 0xC8C8C8);
        put("background", 0x000000);
        put("activeCaption", 0x99B4D1);
        put("inactiveCaption", 0xBFCDDB);
        put("menu", 0xF0F0F0);
        put("window", 0xFFFFFF);
        put("windowFrame", 0x646464);
        put("menuText", 0x000000);
        put("windowText", 0x000000);
        put("captionText", 0x000000);
        put("activeBorder", 0xB4B4B4);
        put("inactiveBorder", 0xF4F7FC);
        put("appWorkspace", 0xABABAB);
        put("highlight", 0x3399FF);
        put("highlightText", 0xFFFFFF);
        put("btnFace", 0xF0F0F0);
        put("btnShadow", 0xA0A0A0);
        put("grayText", 0x6D6D6D);
        put("btnText", 0x000000);
        put("inactiveCaptionText", 0x434E54);
        put("btnHighlight", 0xFFFFFF);
        // The two names that start with a digit are kept exactly as DrawingML spells them.
        put("3dDkShadow", 0x696969);
        put("3dLight", 0xE3E3E3);
        put("infoText", 0x000000);
        put("infoBk", 0xFFFFE1);
        put("hotLight", 0x0066CC);
        put("gradientActiveCaption", 0xB9D1EA);
        put("gradientInactiveCaption", 0xD7E4F2);
        put("menuHighlight", 0x3399FF);
        put("menuBar", 0xF0F0F0);
    }

    private SystemColorMapper() {
    }

    /**
     * @param name the system color name, such as "windowText"
     * @return the color as 0xRRGGBB; black for an unknown name
     */
    public static int toRGB(String name) {
        // HashMap accepts a null key, so a null name is just a miss and gives 0, the same value as
        // black, like any unknown name.
        Integer rgb = COLORS.get(name);
        return rgb != null ? rgb.intValue() : 0;
    }
}
