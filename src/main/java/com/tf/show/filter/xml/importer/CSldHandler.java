/*
 * Updates the current slide when p:cSld opens: it marks the slide as non-empty and may take its
 * name from the element.
 */
package com.tf.show.filter.xml.importer;

import org.xml.sax.Attributes;

/**
 * p:cSld: the common slide data. Its presence marks the slide as having content, even if the
 * element is empty; its name attribute is the slide's (or layout's) name; the first name read is kept.
 */
final class CSldHandler extends BaseElementHandler {

    CSldHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"cSld"});
    }

    @Override
    public final void onStartElement(String name, Attributes attrs) {
        // This is set at the start tag, so a cSld with no children still counts.
        xmlHandler.currentSlide.setEmpty(false);
        String slideName = attrs.getValue("name");
        // A name already present on the slide, however it got there, is never overwritten by a
        // later cSld name.
        if (slideName != null && !xmlHandler.currentSlide.hasName()) {
            xmlHandler.currentSlide.setName(slideName);
        }
    }
}
