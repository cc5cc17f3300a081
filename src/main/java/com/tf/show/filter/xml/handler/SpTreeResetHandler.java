/*
 * Calls endNesting on the parse context when a grpSp or spTree element opens and does nothing when
 * it closes.
 */
package com.tf.show.filter.xml.handler;

import org.xml.sax.Attributes;

final class SpTreeResetHandler extends BaseElementHandler {
    SpTreeResetHandler(ParseContext c) {
        super(c, new String[] { "grpSp", "spTree" });
    }
    
    /* (non-Javadoc)
     * @see com.tf.show.filter.xml.handler.BaseElementHandler#onStart(java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public final void onStart(String uri, Attributes attr) {
        super.context.endNesting();
	}
}
