/*
 * Calls beginNesting(1) on the parse context when a grpSp or spTree element opens and endNesting
 * when it closes, so the two calls pair up around each group's children, innermost group closing
 * first.
 */
package com.tf.show.filter.xml.handler;

import org.xml.sax.Attributes;

final class SpTreeNestingHandler extends BaseElementHandler {
    SpTreeNestingHandler(ParseContext c) {
        super(c, new String[] { "grpSp", "spTree" });
    }

    /* (non-Javadoc)
     * @see com.tf.show.filter.xml.handler.BaseElementHandler#onEnd(java.lang.String)
     */
    @Override
    public final void onEnd(String qName) {
        super.context.endNesting();
    }
    
    /* (non-Javadoc)
     * @see com.tf.show.filter.xml.handler.BaseElementHandler#onStart(java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public final void onStart(String uri, Attributes attr) {
        super.context.beginNesting(1);
    }

}
