package com.tf.show.filter.xml.handler;

import com.tf.show.doc.SlideShowSettings;

import org.xml.sax.Attributes;

final class ShowPrHandler2 extends BaseElementHandler {

    ShowPrHandler2(ParseContext parseCotext) {
        super(parseCotext, new String[] { "showPr" });
    }

    /**
     * Start ShowPr
     * 
     * @param attributes the attributes of the element
     */
    @Override
    public final void startElement(String uri, final Attributes attributes) {
        // Every showPr start sets the show type to DEFAULT, whatever its attributes.
        super.context.slideShowSettings.setShowType(SlideShowSettings.ShowType.DEFAULT);
    } // end ShowPr

}
