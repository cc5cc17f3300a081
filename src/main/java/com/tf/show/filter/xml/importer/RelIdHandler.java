/*
 * Registers the qualified name r:id with the shared ShowXmlHandler and adds no behaviour of its
 * own to the base handler.
 */
package com.tf.show.filter.xml.importer;

/**
 * An element named r:id (a qualified name; localNames never carry the prefix, so it is kept only
 * for the table). The reader keeps nothing of it: the handler only registers the element, so its
 * content is not reported as unmapped.
 */
final class RelIdHandler extends BaseElementHandler {

    RelIdHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"r:id"});
    }
}
