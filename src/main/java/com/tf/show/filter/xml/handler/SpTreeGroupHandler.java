/*
 * Brackets each grpSp or spTree element with a group on the parse context, calling beginGroup when
 * the element opens and endGroup when it closes, so every begin is matched by one end as nested
 * groups unwind.
 */
package com.tf.show.filter.xml.handler;

import org.xml.sax.Attributes;

final class SpTreeGroupHandler extends BaseElementHandler {
    SpTreeGroupHandler(ParseContext c) {
        super(c, new String[] { "grpSp", "spTree" });
    }

    /* (non-Javadoc)
     * @see com.tf.show.filter.xml.handler.BaseElementHandler#onEnd(java.lang.String)
     */
    @Override
    public final void onEnd(String qName) {
        super.context.endGroup();
    }
    
    /* (non-Javadoc)
     * @see com.tf.show.filter.xml.handler.BaseElementHandler#onStart(java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public final void onStart(String uri, Attributes attr) {
        super.context.beginGroup();
    }
}
