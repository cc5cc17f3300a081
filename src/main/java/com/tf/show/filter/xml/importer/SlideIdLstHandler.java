/*
 * Registers the local name sldIdLst with the shared ShowXmlHandler and adds no behaviour to the
 * base handler.
 */
package com.tf.show.filter.xml.importer;

/**
 * p:sldIdLst: the slide list of the presentation. Each p:sldId in it is read by SlideIdListHandler.
 * The reader keeps nothing of it: the handler only registers the element, so its content is not
 * reported as unmapped.
 */
final class SlideIdLstHandler extends BaseElementHandler {

    SlideIdLstHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"sldIdLst"});
    }
}
