/*
 * Switches the presentation's show settings to browsed mode and records whether a scroll bar is
 * shown.
 */
package com.tf.show.filter.xml.importer;

import com.tf.show.doc.SlideShowSettings;
import com.tf.show.filter.xml.handler.BooleanParser;

import org.xml.sax.Attributes;

/**
 * p:browse (in p:showPr): the show is browsed by an individual (window), with or without a scroll bar.
 */
final class BrowseHandler extends BaseElementHandler {

    BrowseHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"browse"});
    }

    @Override
    public final void onStartElement(String name, Attributes attrs) {
        SlideShowSettings settings = xmlHandler.settings;
        // Settings exist only while a p:presentationPr is open, because PresentationPrHandler
        // creates them at its start and nulls them at its end.
        if (settings != null) {
            settings.setShowType(SlideShowSettings.ShowType.BROWSED);
            // A missing or unreadable showScrollbar gives true; showScrollbar="0" gives false.
            settings.setBrowseShowScrollbar(BooleanParser.parse(attrs.getValue("showScrollbar"), true));
        }
    }
}
