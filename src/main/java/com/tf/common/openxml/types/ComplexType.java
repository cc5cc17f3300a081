/*
 * Provides a static test for whether an attribute is present in a SAX Attributes set.
 */
package com.tf.common.openxml.types;

import org.xml.sax.Attributes;

/**
 * Helpers of the readers of complex XML types.
 */
public class ComplexType {
    protected ComplexType() {
    }

    /**
     * Whether the element has the attribute: in that namespace, or for a null namespace, either
     * unqualified or under that qualified name.
     */
    public static boolean hasAttribute(String namespaceUri, String localName, Attributes attributes) {
        if (attributes == null) {
            return false;
        }
        if (namespaceUri != null) {
            return attributes.getIndex(namespaceUri, localName) >= 0;
        }
        // getIndex("", name) looks the name up under an empty namespace URI and getIndex(name)
        // under the qualified name, so a prefixed attribute such as x:val matches only through the
        // namespace branch.
        return attributes.getIndex("", localName) >= 0 || attributes.getIndex(localName) >= 0;
    }
}
