/*
 * Registers the local name regular with the shared ShowXmlHandler and overrides none of the base
 * handler's callbacks.
 */
package com.tf.show.filter.xml.importer;

/**
 * p:regular in p:embeddedFont: the part of the regular face of an embedded font. Embedded fonts are
 * not loaded: The reader keeps nothing of it: the handler only registers the element, so its
 * content is not reported as unmapped.
 */
final class RegularHandler extends BaseElementHandler {

    RegularHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"regular"});
    }
}
