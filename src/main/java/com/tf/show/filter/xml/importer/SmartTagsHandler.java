/*
 * Registers the local name smartTags with the shared ShowXmlHandler and adds nothing to the base
 * handler.
 */
package com.tf.show.filter.xml.importer;

/**
 * p:smartTags: the relationship of the smart tags part. The reader keeps nothing of it: the handler
 * only registers the element, so its content is not reported as unmapped.
 */
final class SmartTagsHandler extends BaseElementHandler {

    SmartTagsHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"smartTags"});
    }
}
