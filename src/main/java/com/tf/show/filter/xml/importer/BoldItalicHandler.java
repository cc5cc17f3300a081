/*
 * Registers "boldItalic" with BaseElementHandler and overrides no callback, so opening or closing
 * the element runs only inherited behaviour.
 */
package com.tf.show.filter.xml.importer;

/**
 * p:boldItalic in p:embeddedFont: the part of the bold italic face of an embedded font. Embedded
 * fonts are not loaded: The reader keeps nothing of it: the handler only registers the element, so
 * its content is not reported as unmapped.
 */
final class BoldItalicHandler extends BaseElementHandler {

    BoldItalicHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"boldItalic"});
    }
}
