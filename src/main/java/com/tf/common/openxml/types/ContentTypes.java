/*
 * Maps parts to content types: addDefault and addOverride record mappings, and findContentType
 * tries the part's override first, then the default for its extension. Keys are lowercased with
 * Locale.US and part names get a leading slash, so lookups ignore case and the slash form; adding
 * a key again replaces its type.
 */
package com.tf.common.openxml.types;

import java.util.HashMap;
import java.util.Locale;

/**
 * The content types of a package ([Content_Types].xml): defaults by extension, overrides by part
 * name.
 */
public class ContentTypes {
    private final HashMap<String, String> defaults = new HashMap<String, String>();
    private final HashMap<String, String> overrides = new HashMap<String, String>();

    public void addDefault(String extension, String contentType) {
        defaults.put(extension.toLowerCase(Locale.US), contentType);
    }

    public void addOverride(String partName, String contentType) {
        overrides.put(normalize(partName), contentType);
    }

    private static String normalize(String partName) {
        if (!partName.startsWith("/")) {
            partName = "/" + partName;
        }
        return partName.toLowerCase(Locale.US);
    }

    /** The content type of the part, or null when the package gives none. */
    public String findContentType(String partName) {
        if (partName == null) {
            return null;
        }
        String type = overrides.get(normalize(partName));
        if (type != null) {
            return type;
        }
        int dot = partName.lastIndexOf('.');
        int slash = partName.lastIndexOf('/');
        // The dot must lie in the last path segment: "/_rels/.rels" uses extension "rels", while
        // "/a.b/c" has none and gives null.
        if (dot < 0 || dot < slash) {
            return null;
        }
        return defaults.get(partName.substring(dot + 1).toLowerCase(Locale.US));
    }
}
