/*
 * Registers "kinsoku" with BaseElementHandler and overrides no callback, so the line-breaking
 * settings are accepted and dropped.
 */
package com.tf.show.filter.xml.importer;

/**
 * p:kinsoku: the presentation's line-breaking characters for East Asian text. The reader keeps
 * nothing of it: the handler only registers the element, so its content is not reported as
 * unmapped.
 */
final class KinsokuHandler extends BaseElementHandler {

    KinsokuHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"kinsoku"});
    }
}
