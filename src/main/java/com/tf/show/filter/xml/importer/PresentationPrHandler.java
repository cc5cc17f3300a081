/*
 * Gives the show settings a lifetime that spans the p:presentationPr element. It creates them at
 * the start, where child handlers fill them, and moves them to the document at the end.
 */
package com.tf.show.filter.xml.importer;

import com.tf.show.doc.SlideShowSettings;

import org.xml.sax.Attributes;

/**
 * p:presentationPr (the presentation properties part): the slide show settings, filled by its
 * children (showPr, ...) while the element is open and handed to the document at its end.
 */
final class PresentationPrHandler extends BaseElementHandler {

    PresentationPrHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"presentationPr"});
    }

    @Override
    public final void onStartElement(String name, Attributes attrs) {
        // Each presentationPr starts from a new settings object, so nothing carries over from an
        // earlier one.
        xmlHandler.settings = new SlideShowSettings();
    }

    @Override
    public final void onEndElement(String name) {
        // The settings are handed to the document first and then nulled, so show handlers met
        // after this element see null and do nothing.
        xmlHandler.getShowDoc().slideShowSettings = xmlHandler.settings;
        xmlHandler.settings = null;
    }
}
