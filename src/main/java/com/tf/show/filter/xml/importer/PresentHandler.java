/*
 * Sets the show type to SPEAKER on the open settings when p:present starts.
 */
package com.tf.show.filter.xml.importer;

import com.tf.show.doc.SlideShowSettings;

import org.xml.sax.Attributes;

/**
 * p:present (in p:showPr): the show is presented by a speaker (full screen).
 */
final class PresentHandler extends BaseElementHandler {

    PresentHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"present"});
    }

    @Override
    public final void onStartElement(String name, Attributes attrs) {
        SlideShowSettings settings = xmlHandler.settings;
        // Outside an open presentationPr there are no settings, and the element is ignored.
        if (settings != null) {
            settings.setShowType(SlideShowSettings.ShowType.SPEAKER);
        }
    }
}
