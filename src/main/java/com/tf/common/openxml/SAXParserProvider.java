/*
 * Gives the shared SaxParserPool statics yet another class name; its private constructor stops
 * instances.
 */
package com.tf.common.openxml;

/**
 * The SAX parser pool under the name (SAXParserProvider) some readers use; see SaxParserPool.
 */
public final class SAXParserProvider extends SaxParserPool {
    private SAXParserProvider() {
    }
}
