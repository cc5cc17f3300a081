package com.tf.show.filter.xml.handler;

import com.tf.show.doc.SlideShowSettings;

import org.xml.sax.Attributes;

/**
 * <p>Handler for parsing the presentationPr tag into a SlideShowSettings.</p>
 */
final class PresentationPrHandler extends BaseElementHandler {

    /**
     * Create a new {@code PresentationPrHandler} instance
     * 
     * @param context
     *            the current context
     */
    PresentationPrHandler(ParseContext context) {
        super(context, new String[] { "presentationPr" });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void startElement(String uri, Attributes attrs) {
        // Settings live on the context until endElement so nested showPr and htmlPubPr can update
        // them.
        SlideShowSettings s = new SlideShowSettings();

        // Absent attributes take defaults: loop and narration off, animation and timings on.
        s.setLoop(BooleanParser.parse(attrs
                .getValue("loop"), false));

        s.setShowNarration(BooleanParser.parse(attrs
                .getValue("showNarration"), false));
        s.setShowAnimation(BooleanParser.parse(attrs
                .getValue("showAnimation"), true));

        s.setUseTiming(BooleanParser.parse(attrs
                .getValue("useTimings"), true));

        super.context.showSettings = s;
        // the nested showPr / custShow handlers read it under this name
        super.context.slideShowSettings = s;
    }

    @Override
    public final void endElement(String uri) {
        ParseContext ctx = super.context;
        
        // Published to the document only on close, then cleared.
        ctx.getShowDoc().slideShowSettings = ctx.showSettings;
        
        ctx.showSettings = null;
    }
}
