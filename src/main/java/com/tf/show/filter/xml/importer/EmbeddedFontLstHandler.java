/*
 * Registers "embeddedFontLst" with BaseElementHandler and overrides no callback, so the whole
 * embedded font list passes without effect.
 */
package com.tf.show.filter.xml.importer;

/**
 * p:embeddedFontLst: the fonts embedded in the package. Embedded fonts are not loaded: The reader
 * keeps nothing of it: the handler only registers the element, so its content is not reported as
 * unmapped.
 */
final class EmbeddedFontLstHandler extends BaseElementHandler {

    EmbeddedFontLstHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"embeddedFontLst"});
    }
}
