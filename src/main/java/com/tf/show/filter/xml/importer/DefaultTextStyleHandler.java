/*
 * Registers "defaultTextStyle" with BaseElementHandler and overrides no callback; the level
 * properties inside are read by the DrawingML side.
 */
package com.tf.show.filter.xml.importer;

/**
 * p:defaultTextStyle: the presentation's default text style. Its level properties are read by the
 * DrawingML handler (SlideParseHandler hands the element and its children there). The reader keeps
 * nothing of it: the handler only registers the element, so its content is not reported as
 * unmapped.
 */
final class DefaultTextStyleHandler extends BaseElementHandler {

    DefaultTextStyleHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"defaultTextStyle"});
    }
}
