package com.tf.show.filter.xml.handler;

import com.tf.common.openxml.ElementHandler;

/**
 * Base class for all elements handlers. This class contains useful methods
 * provided for all parts handlers.
 * 
 * @see com.tf.common.openxml.ElementHandler
 */
public class BaseElementHandler extends ElementHandler {

    /**
     * Shared parse state. It is package-private so subclasses reach it as super.context.
     */
    ParseContext context;

    /**
     * Initializes a newly created <b>BaseElementHandler</b> so it has
     * based on <tt>deligator</tt>.
     * 
     * @param deligator the deligator which call this
     */
    public BaseElementHandler(ParseContext deligator, String... elementNames) {
        // Element names go straight to ElementHandler and may be empty or null.
        super(elementNames);
        context = deligator;
    }

    /**
     * Gets the PptxHandler which this handler is based on.
     * 
     * @return a PptxHandler
     */
    protected final PptxHandler getHandler() {
        // Shortcut to the owning PptxHandler.
        return context.pptxHandler;
    }

    /** The same as getHandler(). */
    protected final PptxHandler getPptxHandler() {
        return context.pptxHandler;
    }

    /**
     * Ignores character data.
     */
    public void characters(char[] ch, int start, int length) {
    }
}
