/*
 * Registers "contentPart" with BaseElementHandler and overrides no callback, so content parts are
 * accepted and produce no shape.
 */
package com.tf.show.filter.xml.importer;

/**
 * p:contentPart: an ink or other content part placed on the slide. The importer has no ink shape:
 * The reader keeps nothing of it: the handler only registers the element, so its content is not
 * reported as unmapped.
 */
final class ContentPartHandler extends BaseElementHandler {

    ContentPartHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"contentPart"});
    }
}
