package com.tf.show.filter.xml.importer;

import org.xml.sax.Attributes;

/**
 * Tracks whether the parser is inside a slide, layout or master root.
 */
final class SlideRootHandler extends BaseElementHandler {
    /**
     * 생성자
     * 
     * @param xmlHandler xmlHandler
     */
    SlideRootHandler(final ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[] {"sld", "sldLayout", "sldMaster"});
    }

    /**
     * Resets the root flags.
     * @param localName
     */
    @Override
    public final void endElement(final String localName) {
        ShowXmlHandler handler = xmlHandler;
        // Leaving any root clears these flags so state does not leak into the next part.
        handler.inRoot = false;
        handler.autoFit = false;
        handler.hasShapeContext = false;
    }

    /**
     * Marks the root as entered.
     * @param localName
     * @param atts
     */
    @Override
    public final void startElement(final String localName, final Attributes atts) {
        // Only inRoot is set here; autoFit and hasShapeContext are set by other handlers.
        xmlHandler.inRoot = true;
    }
}
