/*
 * Marks the current slide, layout or master as having its own background as soon as p:bg opens.
 */
package com.tf.show.filter.xml.importer;

import org.xml.sax.Attributes;

/**
 * p:bg (in p:cSld): the slide, layout or master has a background of its own (bgPr or bgRef, read
 * by their handlers), so it no longer follows the background of its master.
 */
final class BgHandler extends BaseElementHandler {

    BgHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"bg"});
    }

    @Override
    public final void onStartElement(String name, Attributes attrs) {
        // This runs at the start, before the bgPr or bgRef children are read, and assumes
        // currentSlide is already set.
        xmlHandler.currentSlide.setLinkOption(false);
    }
}
