/*
 * Registers "htmlPubPr" with BaseElementHandler and overrides no callback, so the publishing
 * options are accepted and discarded.
 */
package com.tf.show.filter.xml.importer;

/**
 * p:htmlPubPr (presentation properties): HTML publishing options, which a viewer does not use. The
 * reader keeps nothing of it: the handler only registers the element, so its content is not
 * reported as unmapped.
 */
final class HtmlPubPrHandler extends BaseElementHandler {

    HtmlPubPrHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"htmlPubPr"});
    }
}
