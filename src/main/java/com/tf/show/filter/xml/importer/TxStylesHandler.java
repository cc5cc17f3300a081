package com.tf.show.filter.xml.importer;

/**
 * p:txStyles: the master's title, body and other text styles. Each of them is read by the DrawingML
 * handler, and SlideMasterHandler applies them at the end of the master. The reader keeps nothing
 * of it: the handler only registers the element, so its content is not reported as unmapped.
 */
final class TxStylesHandler extends BaseElementHandler {

    TxStylesHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"txStyles"});
    }
}
