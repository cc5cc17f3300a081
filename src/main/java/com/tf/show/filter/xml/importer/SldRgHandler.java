/*
 * Sets the slide show settings to a slide range and copies the st and end attributes in as its
 * first and last slide; with no settings object nothing is read.
 */
package com.tf.show.filter.xml.importer;

import com.tf.show.doc.SlideShowSettings;

import org.xml.sax.Attributes;

/**
 * p:sldRg (in p:showPr): the slide show shows the slides st to end.
 */
final class SldRgHandler extends BaseElementHandler {

    SldRgHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"sldRg"});
    }

    @Override
    public final void onStartElement(String name, Attributes attrs) {
        SlideShowSettings settings = xmlHandler.settings;
        if (settings != null) {
            settings.setSlideListChoice(SlideShowSettings.SlideListChoice.RANGE);
            // Integer.valueOf throws NumberFormatException for a missing or non-numeric attribute,
            // after the choice is already RANGE; st="2" end="5" gives slides 2 to 5.
            settings.setSlideListRangeStart(Integer.valueOf(attrs.getValue("st")));
            settings.setSlideListRangeEnd(Integer.valueOf(attrs.getValue("end")));
        }
    }
}
