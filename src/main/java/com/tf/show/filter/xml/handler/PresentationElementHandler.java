/*
 * When a presentation element starts, switches the PRESENTATION key on in the document's context
 * state; the isEnabled check makes any later occurrence a no-op.
 */
package com.tf.show.filter.xml.handler;

import com.tf.common.framework.context.ContextKeys;
import com.tf.common.framework.context.DocumentContext;

import org.xml.sax.Attributes;

final class PresentationElementHandler extends BaseElementHandler {

    PresentationElementHandler(ParseContext parseCotext) {
        super(parseCotext, new String[] { "presentation" });
    }

    /**
     * Start Presentation
     * 
     * @param attributes the attributes of the element
     */
    @Override
    public final void startElement(String uri, final Attributes attributes) {
        // This local shadows the inherited context field and holds the ShowDoc's ContextState, not
        // the ParseContext.
        final com.tf.common.framework.context.ContextState context = super.context.pptxHandler.showDoc.getContextState();
        if (!context.isEnabled(ContextKeys.PRESENTATION)) {
            context.enable(ContextKeys.PRESENTATION);
        }
    }
}
