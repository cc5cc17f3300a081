/*
 * A SAX handler that ignores every element except clrMap, whatever its prefix, and builds a fresh
 * ColorMap from the role attributes of each clrMap it meets. The caller reads colorMap once
 * parsing ends; owner and kind are only stored here.
 */
package com.tf.show.filter.binary.importer;

import com.tf.drawing.ColorMap;
import com.tf.drawing.ColorSchemeKey;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the colour mapping that a binary master or slide keeps as DrawingML (the a:clrMap of the
 * round-trip colour mapping atom, 1039) into {@link #colorMap}: each role attribute (bg1, tx1, bg2,
 * tx2, accent1..6, hlink, folHlink) names the scheme colour it is drawn with.
 */
final class ColorSchemeXmlParser extends DefaultHandler {

    private static final ColorSchemeKey[] ROLES = {ColorSchemeKey.bg1, ColorSchemeKey.tx1, ColorSchemeKey.bg2,
            ColorSchemeKey.tx2, ColorSchemeKey.accent1, ColorSchemeKey.accent2, ColorSchemeKey.accent3,
            ColorSchemeKey.accent4, ColorSchemeKey.accent5, ColorSchemeKey.accent6, ColorSchemeKey.hlink,
            ColorSchemeKey.folHlink};

    final BinaryShowImporter owner;
    /** the kind of mapping read (0: the clrMap of a master or slide) */
    final byte kind;

    /** the map read; null until an a:clrMap element has been seen */
    ColorMap colorMap;

    ColorSchemeXmlParser(BinaryShowImporter owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Uses the local name when the parser supplies one and falls back to the qualified name
        // otherwise.
        String name = localName != null && localName.length() > 0 ? localName : qName;
        int colon = name.indexOf(':');
        // Strips any prefix so that a:clrMap and p:clrMap both match; for example, "p:clrMap"
        // becomes "clrMap".
        if (colon >= 0) {
            name = name.substring(colon + 1);
        }
        if (!name.equals("clrMap")) {
            return;
        }
        ColorMap map = new ColorMap();
        // Missing attributes and values that fromValue returns null for are skipped, so the map
        // holds only the roles that were resolved; a clrMap with none still yields an empty map.
        for (ColorSchemeKey role : ROLES) {
            String value = attributes.getValue(role.name());
            if (value != null) {
                ColorSchemeKey key = ColorSchemeKey.fromValue(value);
                if (key != null) {
                    map.setMapping(role, key);
                }
            }
        }
        // A later clrMap replaces an earlier one, so the last one in the stream wins.
        colorMap = map;
    }
}
