/*
 * Static helpers that turn SAX attribute strings into model values. One reads an xsd:boolean with
 * a caller-chosen fallback. The other copies the twelve colour-map attributes of an element into a
 * new DrawingMLCTColorMapping without checking them.
 */
package com.tf.show.filter.xml.handler;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorMapping;

import org.xml.sax.Attributes;

/**
 * Attribute parsing shared by the presentation part handlers.
 */
public final class BooleanParser {

    private BooleanParser() {
    }

    /**
     * xsd:boolean: "1"/"true" are true, "0"/"false" false; a missing or other value gives the
     * default.
     */
    public static boolean parse(String value, boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        // Surrounding whitespace is ignored, so " 1 " is true; the words match in any case
        // ("TRUE"), but the digits only match exactly.
        String v = value.trim();
        if (v.equals("1") || v.equalsIgnoreCase("true")) {
            return true;
        }
        if (v.equals("0") || v.equalsIgnoreCase("false")) {
            return false;
        }
        // Any other text, such as "yes" or an empty value, falls back to the default instead of
        // failing.
        return defaultValue;
    }

    /** Reads a clrMap / overrideClrMapping element's twelve scheme-colour mappings. */
    public static DrawingMLCTColorMapping parseColorMapping(Attributes attributes) {
        // Values are copied as raw strings with no validation; an absent attribute leaves its
        // field null.
        DrawingMLCTColorMapping mapping = new DrawingMLCTColorMapping();
        mapping.bg1 = attributes.getValue("bg1");
        mapping.tx1 = attributes.getValue("tx1");
        mapping.bg2 = attributes.getValue("bg2");
        mapping.tx2 = attributes.getValue("tx2");
        mapping.accent1 = attributes.getValue("accent1");
        mapping.accent2 = attributes.getValue("accent2");
        mapping.accent3 = attributes.getValue("accent3");
        mapping.accent4 = attributes.getValue("accent4");
        mapping.accent5 = attributes.getValue("accent5");
        mapping.accent6 = attributes.getValue("accent6");
        mapping.hlink = attributes.getValue("hlink");
        mapping.folHlink = attributes.getValue("folHlink");
        return mapping;
    }
}
