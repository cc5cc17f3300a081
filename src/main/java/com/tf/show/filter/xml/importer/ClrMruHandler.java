/*
 * Registers "clrMru" with BaseElementHandler and adds no callbacks, so the colour list is accepted
 * and dropped.
 */
package com.tf.show.filter.xml.importer;

/**
 * p:clrMru (presentation properties): the most recently used colours of the editor's colour picker.
 * The reader keeps nothing of it: the handler only registers the element, so its content is not
 * reported as unmapped.
 */
final class ClrMruHandler extends BaseElementHandler {

    ClrMruHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"clrMru"});
    }
}
