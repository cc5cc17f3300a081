/*
 * Switches the show settings to kiosk mode and, when given, stores the restart time under the
 * RESTART key.
 */
package com.tf.show.filter.xml.importer;

import com.tf.show.doc.SlideShowSettings;

import org.xml.sax.Attributes;

/**
 * p:kiosk (in p:showPr): the show is browsed at a kiosk and restarts after the given idle time.
 */
final class KioskHandler extends BaseElementHandler {

    KioskHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"kiosk"});
    }

    @Override
    public final void onStartElement(String name, Attributes attrs) {
        SlideShowSettings settings = xmlHandler.settings;
        // Settings are non-null only inside an open p:presentationPr; outside one, the element
        // changes nothing.
        if (settings != null) {
            settings.setShowType(SlideShowSettings.ShowType.KIOSK);
            String restart = attrs.getValue("restart");
            // Without a restart attribute, no RESTART value is stored; a non-integer value makes
            // Integer.valueOf throw NumberFormatException. For example, restart="300000" stores
            // 300000.
            if (restart != null) {
                // the restart time after inactivity, in milliseconds
                settings.putSetting(SlideShowSettings.Key.RESTART, Integer.valueOf(restart));
            }
        }
    }
}
