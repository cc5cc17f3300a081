/*
 * Reads the slide show properties element, switching the show type to kiosk and storing its
 * restart value as the slide change duration.
 */
package com.tf.show.filter.xml.handler;

import com.tf.show.doc.SlideShowSettings;

import org.xml.sax.Attributes;

final class ShowPropertiesHandler extends BaseElementHandler {

    /**
     * Represent the default value of slide change duration.
     */
    private static final long DEFAULT_TIME = 300000;

    ShowPropertiesHandler(ParseContext parseContext) {
        super(parseContext, new String[]{"showPr"});
    }

    @Override
    public void onStart(String localName, Attributes attributes) {
        String duration = attributes.getValue("restart");
        Long slideChangeDuration = DEFAULT_TIME;
        if (duration != null) {
            try {
                // For example restart="60000" stores 60000, while a missing or non-numeric value
                // keeps DEFAULT_TIME of 300000.
                slideChangeDuration = Long.valueOf(duration);
            } catch (NumberFormatException e) {
                // keep the default duration
            }
        }
        SlideShowSettings slideShowSettings = context.slideShowSettings;
        // Kiosk mode is set whenever this element starts, whatever its attributes hold.
        slideShowSettings.setShowType(SlideShowSettings.ShowType.KIOSK);
        slideShowSettings.putSetting(SlideShowSettings.Key.RESTART, slideChangeDuration);
    }

}
