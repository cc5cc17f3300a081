/*
 * Keeps the modelId of the data point being read in the shared ShowXmlHandler.currentDiagramId,
 * set at the element's start and cleared at its end, so handlers of elements nested in the point
 * can read it while it is open.
 */
package com.tf.show.filter.xml.importer;

import org.xml.sax.Attributes;

/**
 * dgm:pt (diagram data part): a point of the diagram's data model. Its modelId is kept while the
 * point is open, so that its dgm:prSet (PrSetHandler) can file the point's layout key under it.
 */
final class PtHandler extends BaseElementHandler {

    PtHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"pt"});
    }

    @Override
    public final void onStartElement(String name, Attributes attrs) {
        xmlHandler.currentDiagramId = attrs.getValue("modelId");
    }

    @Override
    public final void onEndElement(String name) {
        // Cleared so that an element read after the point finds null rather than a stale id.
        xmlHandler.currentDiagramId = null;
    }
}
