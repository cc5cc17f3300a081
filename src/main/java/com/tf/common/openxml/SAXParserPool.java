/*
 * Gives the shared SaxParserPool statics another class name; its private constructor stops
 * instances.
 */
package com.tf.common.openxml;

/**
 * The SAX parser pool under the name (SAXParserPool) some readers use; see SaxParserPool.
 */
public final class SAXParserPool extends SaxParserPool {
    private SAXParserPool() {
    }
}
