/*
 * Switches the document's slide show settings to show every slide when the element starts; with no
 * settings object on the handler the element has no effect.
 */
package com.tf.show.filter.xml.importer;

import com.tf.show.doc.SlideShowSettings;

import org.xml.sax.Attributes;

/**
 * p:sldAll (in p:showPr): the slide show shows all slides.
 */
final class SldAllHandler extends BaseElementHandler {

    SldAllHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"sldAll"});
    }

    @Override
    public final void onStartElement(String name, Attributes attrs) {
        SlideShowSettings settings = xmlHandler.settings;
        if (settings != null) {
            settings.setSlideListChoice(SlideShowSettings.SlideListChoice.ALL);
        }
    }
}
