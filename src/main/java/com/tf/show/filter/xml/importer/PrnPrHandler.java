/*
 * Registers "prnPr" with BaseElementHandler and overrides no callback, so the print options are
 * accepted and dropped.
 */
package com.tf.show.filter.xml.importer;

/**
 * p:prnPr (presentation properties): print options. Printing takes its options from the print
 * dialog: The reader keeps nothing of it: the handler only registers the element, so its content is
 * not reported as unmapped.
 */
final class PrnPrHandler extends BaseElementHandler {

    PrnPrHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"prnPr"});
    }
}
