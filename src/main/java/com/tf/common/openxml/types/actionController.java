/*
 * Maps an attribute's text to an enum constant. It returns the supplied fallback rather than
 * failing when the text is absent or unknown.
 */
package com.tf.common.openxml.types;

import org.xml.sax.SAXException;

/**
 * Reads enumerated attribute values.
 */
public final class actionController {
    private actionController() {
    }

    /**
     * The constant of that name (names are compared as written); the fallback when the value is
     * null or names no constant.
     */
    public static <E extends Enum<E>> E parseEnum(Class<E> type, String value, E fallback) throws SAXException {
        if (value == null) {
            return fallback;
        }
        for (E e : type.getEnumConstants()) {
            // Case-sensitive: "solid" does not match a constant named SOLID, so the fallback is
            // returned.
            if (e.name().equals(value)) {
                return e;
            }
        }
        return fallback;
    }
}
