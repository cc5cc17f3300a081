/*
 * Records the layout key for the diagram point whose id is in currentDiagramId. The key is built
 * from the prSet's presName and presStyleLbl and stored in idToLayoutKey.
 */
package com.tf.show.filter.xml.importer;

import org.xml.sax.Attributes;

/**
 * dgm:prSet (diagram data part): the presentation properties of the open point (PtHandler). A
 * point drawn by a layout node names it (presName) and its style label (presStyleLbl); the pair is
 * filed under the point's model id as the layout key that the layout rotations
 * (layoutKeyRotations) and style label colours (layoutTextStyles) are looked up by.
 */
final class PrSetHandler extends BaseElementHandler {

    PrSetHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"prSet"});
    }

    @Override
    public final void onStartElement(String name, Attributes attrs) {
        // The local copy shadows the field for the rest of the method.
        ShowXmlHandler xmlHandler = this.xmlHandler;
        String presName = attrs.getValue("presName");
        // Both an open point and a presName are needed; a prSet missing either adds no entry.
        if (xmlHandler.currentDiagramId == null || presName == null) {
            return;
        }
        String styleLbl = attrs.getValue("presStyleLbl");
        // A missing presStyleLbl becomes "", the same rule LayoutNodeHandler uses; a second prSet
        // for the same point id replaces the earlier key.
        xmlHandler.idToLayoutKey.put(xmlHandler.currentDiagramId,
                new LayoutKey(xmlHandler, presName, styleLbl == null ? "" : styleLbl));
    }
}
