/*
 * Registers "embeddedFont" with BaseElementHandler and overrides no callback, so each embedded
 * font entry is accepted and ignored.
 */
package com.tf.show.filter.xml.importer;

/**
 * p:embeddedFont: one font embedded in the package. Embedded fonts are not loaded: The reader keeps
 * nothing of it: the handler only registers the element, so its content is not reported as
 * unmapped.
 */
final class EmbeddedFontHandler extends BaseElementHandler {

    EmbeddedFontHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"embeddedFont"});
    }
}
