/*
 * Stores the diagram layout's uniqueId on the xml handler when dgm:layoutDef opens.
 */
package com.tf.show.filter.xml.importer;

import org.xml.sax.Attributes;

/**
 * dgm:layoutDef (a diagram's layout part): its uniqueId (the layout's urn) selects the
 * layout-specific corrections made when the diagram's shapes are converted.
 */
final class LayoutDefHandler extends BaseElementHandler {

    LayoutDefHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"layoutDef"});
    }

    @Override
    public final void onStartElement(String name, Attributes attrs) {
        // A layoutDef without uniqueId sets layoutUrn to null and replaces any earlier urn.
        xmlHandler.layoutUrn = attrs.getValue("uniqueId");
    }
}
