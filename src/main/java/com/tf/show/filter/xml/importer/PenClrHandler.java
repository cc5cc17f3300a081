/*
 * Moves the pen colour collected in textContext into the show settings when p:penClr closes. The
 * colour is then cleared from textContext.
 */
package com.tf.show.filter.xml.importer;

import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.show.doc.SlideShowSettings;

/**
 * p:penClr (in p:showPr): the colour of the slide show pen. Its colour child is read by the
 * DrawingML handler into the shape properties; at the end it is taken from there (and cleared, so
 * no later element reuses it) into the settings, as the binary filter stores it.
 */
final class PenClrHandler extends BaseElementHandler {

    PenClrHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"penClr"});
    }

    @Override
    public final void onEndElement(String name) {
        SlideShowSettings settings = xmlHandler.settings;
        // Without a text context there is no colour to move, so nothing is stored or cleared.
        if (xmlHandler.textContext == null) {
            return;
        }
        DrawingMLMSOColor color = xmlHandler.textContext.color;
        // The colour reaches the settings only inside an open presentationPr, since settings is
        // null otherwise.
        if (settings != null && color != null) {
            settings.putSetting(SlideShowSettings.Key.PEN_COLOR, color);
        }
        // The colour is cleared even when there were no settings to store it in.
        xmlHandler.textContext.color = null;
    }
}
