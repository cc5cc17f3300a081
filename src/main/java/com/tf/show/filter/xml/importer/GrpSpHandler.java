/*
 * Opens a group shape at the start of p:grpSp and finishes it at the end. Shapes read in between
 * become the group's children.
 */
package com.tf.show.filter.xml.importer;

import org.xml.sax.Attributes;

/**
 * p:grpSp: a group shape. It is opened (pushed, so the shapes read inside it become its children)
 * and at its end finishGroup places the children in its child coordinate space and closes it.
 */
final class GrpSpHandler extends BaseElementHandler {

    GrpSpHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"grpSp"});
    }

    @Override
    public final void onStartElement(String name, Attributes attrs) {
        xmlHandler.createGroupShape();
    }

    @Override
    public final void onEndElement(String name) {
        // The group is finished before the text state is cleared, so finishGroup still runs with
        // the state left by the last child.
        xmlHandler.finishGroup();
        xmlHandler.clearTextState();
    }
}
