/*
 * Handles the sldAll element inside the show settings by setting the slide list choice to all
 * slides on the context's settings object. The element's attributes are not read.
 */
package com.tf.show.filter.xml.handler;

import com.tf.show.doc.SlideShowSettings;

import org.xml.sax.Attributes;

/**
 * <p>Handler for the sldAll tag: the show runs through all slides.</p>
 */
final class SldAllHandler extends BaseElementHandler {

    /**
     * Create a new {@code SldAllHandler} instance
     * 
     * @param context
     *            the current context
     */
    SldAllHandler(ParseContext context) {
        // The tag name passed to the base class is what routes sldAll elements to this handler.
        super(context, new String[] { "sldAll" });
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void startElement(String uri, Attributes attrs) {

        // Null when no presentationPr start has run; then the tag changes nothing.
        SlideShowSettings s = super.context.slideShowSettings;

        if (s != null) {
            // Whatever slide list choice was set before on the same settings object is replaced by
            // ALL.
            s.setSlideListChoice(SlideShowSettings.SlideListChoice.ALL);            
        }
    }
}
