/*
 * Builds a fresh ColorMap from the twelve scheme-slot attributes of clrMap or overrideClrMapping
 * and installs it on the current slide. Each attribute name is taken from a ColorSchemeKey
 * constant, and its value is converted to a key by ColorSchemeKey.fromValue.
 */
package com.tf.show.filter.xml.importer;

import com.tf.drawing.ColorMap;
import com.tf.drawing.ColorSchemeKey;

import org.xml.sax.Attributes;

/**
 * p:clrMap of a master and a:overrideClrMapping of a slide or layout: the twelve scheme slots
 * mapped onto theme colours become the current slide's own colour map (a slide without one uses
 * its parent's).
 */
final class ClrMapHandler extends BaseElementHandler {
    /**
     * The enum constants' names double as the XML attribute names, so each must be spelled exactly
     * like its attribute.
     */
    private static final ColorSchemeKey[] SLOTS = {ColorSchemeKey.bg1, ColorSchemeKey.tx1, ColorSchemeKey.bg2,
            ColorSchemeKey.tx2, ColorSchemeKey.accent1, ColorSchemeKey.accent2, ColorSchemeKey.accent3,
            ColorSchemeKey.accent4, ColorSchemeKey.accent5, ColorSchemeKey.accent6, ColorSchemeKey.hlink,
            ColorSchemeKey.folHlink};

    ClrMapHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"clrMap", "overrideClrMapping"});
    }

    @Override
    public final void onStartElement(String nsUri, Attributes attrs) {
        ColorMap colorMap = new ColorMap();
        for (ColorSchemeKey slot : SLOTS) {
            // For example, the slot accent1 reads the attribute "accent1".
            String value = attrs.getValue(slot.name());
            // An absent attribute leaves that slot as the new ColorMap has it by default.
            if (value != null) {
                colorMap.setMapping(slot, ColorSchemeKey.fromValue(value));
            }
        }
        // Each clrMap or overrideClrMapping replaces the current slide's map with a new one;
        // nothing is merged.
        xmlHandler.currentSlide.setColorMap(colorMap);
    }

    @Override
    public final void onEndElement(String nsUri) {
    }
}
