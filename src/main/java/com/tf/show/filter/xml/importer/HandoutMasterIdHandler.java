/*
 * Registers "handoutMasterId" with BaseElementHandler and overrides no callback, so the
 * relationship is accepted and not followed.
 */
package com.tf.show.filter.xml.importer;

/**
 * p:handoutMasterId: the relationship of the handout master. Handouts are not loaded: The reader
 * keeps nothing of it: the handler only registers the element, so its content is not reported as
 * unmapped.
 */
final class HandoutMasterIdHandler extends BaseElementHandler {

    HandoutMasterIdHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"handoutMasterId"});
    }
}
