/*
 * Wraps a package's ContentTypes and turns the type string found for a part into a parsed
 * OpenXmlContentType.
 */
package com.tf.common.openxml.types;

import com.tf.common.openxml.exceptions.InvalidContentTypeException;

/**
 * The content types of a package's parts.
 */
public class OpenXmlPackage {
    private final ContentTypes contentTypes;

    public OpenXmlPackage(ContentTypes contentTypes) {
        this.contentTypes = contentTypes;
    }

    /** The content type of the part, or null when the package gives none (or an invalid one). */
    public OpenXmlContentType getContentType(String partName) {
        // No exception leaves this method: a null ContentTypes behaves like a package with no
        // entries, and a parse failure turns into null.
        String type = contentTypes == null ? null : contentTypes.findContentType(partName);
        if (type == null) {
            return null;
        }
        try {
            return new OpenXmlContentType(type);
        } catch (InvalidContentTypeException e) {
            return null;
        }
    }

    public ContentTypes getContentTypes() {
        return contentTypes;
    }
}
