/*
 * Passes only the tag name "bold" to BaseElementHandler and overrides no callback, so the element
 * runs only inherited behaviour.
 */
package com.tf.show.filter.xml.importer;

/**
 * p:bold in p:embeddedFont: the part of the bold face of an embedded font. Embedded fonts are not
 * loaded: The reader keeps nothing of it: the handler only registers the element, so its content is
 * not reported as unmapped.
 */
final class BoldHandler extends BaseElementHandler {

    BoldHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"bold"});
    }
}
