/*
 * Tracks which diagram layout node is open. It turns the handler's style scope on at each start
 * and off at each end, and points currentLayoutKey at a key built from the node's name and style
 * label.
 */
package com.tf.show.filter.xml.importer;

import org.xml.sax.Attributes;

/**
 * dgm:layoutNode: while it is open, rotations read for its shapes are filed under its name and
 * style label (a missing label counts as ""); a node without a name keeps the previous key.
 */
final class LayoutNodeHandler extends BaseElementHandler {

    LayoutNodeHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"layoutNode"});
    }

    @Override
    public final void onStartElement(String name, Attributes attrs) {
        // The scope is a flag rather than a depth count: every start sets it and every end clears
        // it.
        xmlHandler.setStyleScope(true);
        String nodeName = attrs.getValue("name");
        if (nodeName != null) {
            String styleLbl = attrs.getValue("styleLbl");
            // currentLayoutKey is not reset at the end tag, so it stays in effect after the node
            // closes until another named node replaces it.
            xmlHandler.currentLayoutKey = new LayoutKey(xmlHandler, nodeName, styleLbl == null ? "" : styleLbl);
        }
    }

    @Override
    public final void onEndElement(String name) {
        xmlHandler.setStyleScope(false);
    }
}
