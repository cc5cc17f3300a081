/*
 * Registers the local name sldLst with the shared ShowXmlHandler; the base handler's callbacks run
 * unchanged for it.
 */
package com.tf.show.filter.xml.importer;

/**
 * p:sldLst in p:custShow: the slides of a custom show. Each p:sld in it is read by SlideHandler
 * (the ids are collected while p:custShowLst is open). The reader keeps nothing of it: the handler
 * only registers the element, so its content is not reported as unmapped.
 */
final class SlideListHandler extends BaseElementHandler {

    SlideListHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"sldLst"});
    }
}
