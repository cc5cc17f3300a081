/*
 * Thin facade that forwards placeholder attribute strings to PlaceholderTypeMapper and returns its
 * integer codes.
 */
package com.tf.show.filter.xml.handler;

import com.tf.show.filter.xml.importer.PlaceholderTypeMapper;

/**
 * Attribute values of presentation elements mapped to the model's codes.
 */
public final class ValueParser {

    private ValueParser() {
    }

    /** p:ph type to the placeholder code (missing: object placeholder). */
    public static int parsePlaceholderType(String type) {
        // Both a null type and an unrecognised type string give 9.
        return PlaceholderTypeMapper.toType(type);
    }

    /** p:ph sz to the size code: 0 full (default), 1 half, 2 quarter. */
    public static int parsePlaceholderSize(String size) {
        // Only "half" and "quarter" give 1 and 2; anything else, null included, gives 0.
        return PlaceholderTypeMapper.toSize(size);
    }
}
