/*
 * Registers "italic" with BaseElementHandler and overrides no callback, so this embedded font part
 * is accepted and ignored.
 */
package com.tf.show.filter.xml.importer;

/**
 * p:italic in p:embeddedFont: the part of the italic face of an embedded font. Embedded fonts are
 * not loaded: The reader keeps nothing of it: the handler only registers the element, so its
 * content is not reported as unmapped.
 */
final class ItalicHandler extends BaseElementHandler {

    ItalicHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"italic"});
    }
}
