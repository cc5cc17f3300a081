/*
 * Registers "modifyVerifier" with BaseElementHandler and overrides no callback, so the password
 * hash is accepted and never read.
 */
package com.tf.show.filter.xml.importer;

/**
 * p:modifyVerifier: the hash of a password that protects the document against changes. A viewer
 * makes no changes: The reader keeps nothing of it: the handler only registers the element, so its
 * content is not reported as unmapped.
 */
final class ModifyVerifierHandler extends BaseElementHandler {

    ModifyVerifierHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"modifyVerifier"});
    }
}
