package com.tf.show.filter.xml.handler;

import com.tf.show.doc.ShowDoc;

import org.xml.sax.Attributes;

/**
 * This class handles the slide size inside "p:presentation".
 */
final class PresentationHandler extends BaseElementHandler {

    PresentationHandler(ParseContext parseContext) {
        super(parseContext, new String[] {"presentation"});
    }

    @Override
    public void onStart(String qName, Attributes attributes) {
        // Missing or non-numeric cx/cy throws an exception; a square slide counts as portrait.
        long slideWidth = new Long(attributes.getValue("cx")).longValue();
        long slideHeight = new Long(attributes.getValue("cy")).longValue();
        boolean isPortraitOrientation = slideHeight >= slideWidth;

        // The other views are portrait when the slide is not wider than high.
        ShowDoc showDoc = context.pptxHandler.showDoc;
        showDoc.getPageSetup()._bOtherViewsPortrait = isPortraitOrientation;
    }
}
