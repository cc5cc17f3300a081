package com.tf.show.filter.xml.importer;

import com.tf.show.doc.SlideShowSettings;
import com.tf.show.filter.xml.handler.BooleanParser;

import org.xml.sax.Attributes;

/**
 * p:showPr: the slide show properties (loop, narration, animation, timings); the show type starts
 * as the default and its children (present/browse/kiosk, sldAll/sldRg/custShow, penClr) fill in the rest.
 */
final class ShowPrHandler extends BaseElementHandler {

    ShowPrHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"showPr"});
    }

    @Override
    public final void onStartElement(String name, Attributes attrs) {
        SlideShowSettings settings = xmlHandler.settings;
        if (settings != null) {
            settings.setShowType(SlideShowSettings.ShowType.DEFAULT);
            settings.setLoop(BooleanParser.parse(attrs.getValue("loop"), false));
            settings.setShowNarration(BooleanParser.parse(attrs.getValue("showNarration"), false));
            settings.setShowAnimation(BooleanParser.parse(attrs.getValue("showAnimation"), true));
            settings.setUseTiming(BooleanParser.parse(attrs.getValue("useTimings"), true));
        }
    }
}
