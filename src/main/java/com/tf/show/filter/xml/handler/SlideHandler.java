package com.tf.show.filter.xml.handler;

import org.xml.sax.Attributes;

/**
 * This class handles the contents of the following slide objects:
 * <br><br>p:sld, p:sldMaster and p:sldLayout.
 */
final class SlideHandler extends BaseElementHandler {

    SlideHandler(ParseContext pContext) {
        super(pContext, new String[] {"sld", "sldLayout", "sldMaster"});
    }

    @Override
    public void onStart(String name, Attributes atts) {
        context.inSlide = true;
    }

    @Override
    public void endElement(String uri) {
        context.inSlide = false;
        context.inCommonSlideData = false;
        context.inShapeTree = false;
    }
}
