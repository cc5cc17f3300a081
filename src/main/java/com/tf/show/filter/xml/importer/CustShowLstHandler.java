/*
 * Registers "custShowLst" with BaseElementHandler and overrides no callback, so its effect comes
 * only from SlideHandler and SlideShowHandler, which check whether it is open.
 */
package com.tf.show.filter.xml.importer;

/**
 * p:custShowLst: the list of custom shows. While it is open, SlideHandler only collects the slide
 * ids of each p:custShow (it looks the element up on the worker's stack), and SlideShowHandler
 * builds the show at its end. The reader keeps nothing of it: the handler only registers the
 * element, so its content is not reported as unmapped.
 */
final class CustShowLstHandler extends BaseElementHandler {

    CustShowLstHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"custShowLst"});
    }
}
