package com.tf.show.filter.xml.importer;

/**
 * p:webPr (presentation properties): web page options, which a viewer does not use. The reader
 * keeps nothing of it: the handler only registers the element, so its content is not reported as
 * unmapped.
 */
final class WebPrHandler extends BaseElementHandler {

    WebPrHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"webPr"});
    }
}
