/*
 * Registers "font" with BaseElementHandler and overrides no callback, so the typeface entry is
 * accepted and ignored.
 */
package com.tf.show.filter.xml.importer;

/**
 * p:font in p:embeddedFont: the typeface of an embedded font. Embedded fonts are not loaded: The
 * reader keeps nothing of it: the handler only registers the element, so its content is not
 * reported as unmapped.
 */
final class FontHandler extends BaseElementHandler {

    FontHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"font"});
    }
}
