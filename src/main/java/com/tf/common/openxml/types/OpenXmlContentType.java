/*
 * Parses and checks a content type string when it is built, splitting off type and subtype and
 * throwing InvalidContentTypeException for malformed input. The whole trimmed string, parameters
 * included, is kept for toString, equals and hashCode.
 */
package com.tf.common.openxml.types;

import com.tf.common.openxml.exceptions.InvalidContentTypeException;

import java.util.Locale;

/**
 * A media type of a package part ("type/subtype", RFC 2045 tokens); parameters are kept but
 * compared without regard to case.
 */
public final class OpenXmlContentType {
    private static final String TSPECIALS = "()<>@,;:\\\"/[]?= \t";

    public final String type;
    public final String subType;
    private final String value;

    public OpenXmlContentType(String contentType) throws InvalidContentTypeException {
        if (contentType == null) {
            throw new InvalidContentTypeException("null content type");
        }
        String v = contentType.trim();
        int semi = v.indexOf(';');
        String main = semi < 0 ? v : v.substring(0, semi).trim();
        int slash = main.indexOf('/');
        // Rejects a main part with no slash or with a slash at either end, so "text/" and "/xml"
        // both fail.
        if (slash <= 0 || slash == main.length() - 1) {
            throw new InvalidContentTypeException(contentType);
        }
        type = main.substring(0, slash);
        subType = main.substring(slash + 1);
        // A second slash ends up in subType and fails the token test, so "a/b/c" is rejected;
        // "application/xml; charset=UTF-8" gives type "application" and subtype "xml".
        if (!isToken(type) || !isToken(subType)) {
            throw new InvalidContentTypeException(contentType);
        }
        value = v;
    }

    private static boolean isToken(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c <= ' ' || c >= 127 || TSPECIALS.indexOf(c) >= 0) {
                return false;
            }
        }
        return !s.isEmpty();
    }

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the full string without regard to case, so "Text/XML" equals "text/xml", but
        // different spacing around parameters makes two values unequal.
        return o instanceof OpenXmlContentType
                && ((OpenXmlContentType) o).value.toLowerCase(Locale.US).equals(value.toLowerCase(Locale.US));
    }

    @Override
    public int hashCode() {
        return value.toLowerCase(Locale.US).hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
