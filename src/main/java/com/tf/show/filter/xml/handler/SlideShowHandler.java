/*
 * On a "showPr" start, sets the show type to window and stores the showScrollbar attribute,
 * passing true as the parser's fallback value.
 */
package com.tf.show.filter.xml.handler;

import com.tf.show.doc.SlideShowSettings;

import org.xml.sax.Attributes;

/* package */final class SlideShowHandler extends BaseElementHandler {

    SlideShowHandler(ParseContext context) {
        super(context, "showPr");
    }

    @Override
    public final void onStart(String name, Attributes attributes) {
        ParseContext context = super.context;
        SlideShowSettings ssSettings = context.slideShowSettings;

        ssSettings.setShowType(SlideShowSettings.ShowType.WINDOW);
        Boolean hasScroll =
                BooleanParser.parse(attributes.getValue("showScrollbar"), true);
        ssSettings.setBrowseShowScrollbar(hasScroll);
    }
}
