/*
 * Handler tied to the presentation name through its base-class constructor. Its start and end
 * callbacks are both empty, so meeting this element changes no state here.
 */
package com.tf.show.filter.xml.importer;

import org.xml.sax.Attributes;

final class PresentationHandler extends BaseElementHandler {

    /**
     * Constructs this <CODE>PresentationHandler</CODE> with the specified
     * <CODE>ShowXmlHandler</CODE>.
     * 
     * @param xmlHandler
     */
    PresentationHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"presentation"});
    }

    /** {@inheritDoc} */
    @Override
    public final void onStartElement(String nsUri, Attributes attrs) {
    }

    /** {@inheritDoc} */
    @Override
    public final void onEndElement(String nsUri) {
    }
}
