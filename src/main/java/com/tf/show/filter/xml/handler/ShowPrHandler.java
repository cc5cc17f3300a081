package com.tf.show.filter.xml.handler;

import com.tf.show.doc.SlideShowSettings;

import org.xml.sax.Attributes;

/**
 * <p>Handler for parsing the showPr and htmlPubPr tags.</p>
 * <p>Both update the same SlideShowSettings, so they are parsed within the same handler.</p>
 */
final class ShowPrHandler extends BaseElementHandler {

    /**
     * Create a new {@code ShowPrHandler} instance
     * 
     * @param context
     *            the current context
     */
    ShowPrHandler(ParseContext context) {
        super(context, new String[] { "showPr", "htmlPubPr" });
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void startElement(String uri, Attributes attrs) {

        // Null when no presentationPr start has run; then these tags change nothing.
        SlideShowSettings s = super.context.showSettings;

        if (s != null) {
            // Any showPr or htmlPubPr resets the slide selection to all slides.
            s.setSlideListChoice(SlideShowSettings.SlideListChoice.ALL);            
        }
    }
}
