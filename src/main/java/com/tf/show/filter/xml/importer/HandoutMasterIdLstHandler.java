/*
 * Registers "handoutMasterIdLst" with BaseElementHandler and overrides no callback, so the list is
 * accepted and not followed.
 */
package com.tf.show.filter.xml.importer;

/**
 * p:handoutMasterIdLst: the handout master list. Handouts are not loaded: The reader keeps nothing
 * of it: the handler only registers the element, so its content is not reported as unmapped.
 */
final class HandoutMasterIdLstHandler extends BaseElementHandler {

    HandoutMasterIdLstHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"handoutMasterIdLst"});
    }
}
