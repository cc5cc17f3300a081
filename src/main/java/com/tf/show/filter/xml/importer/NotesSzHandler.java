/*
 * Reads the notes page size from p:notesSz and sets the page setup's other-views orientation from
 * it.
 */
package com.tf.show.filter.xml.importer;

import org.xml.sax.Attributes;

/**
 * p:notesSz: the notes page size, which gives the orientation of the other views (notes,
 * handouts, outline): portrait unless it is wider than high.
 */
final class NotesSzHandler extends BaseElementHandler {

    NotesSzHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"notesSz"});
    }

    @Override
    public final void onStartElement(String nsUri, Attributes attrs) {
        // A missing cx or cy makes Long.parseLong throw NumberFormatException.
        long width = Long.parseLong(attrs.getValue("cx"));
        long height = Long.parseLong(attrs.getValue("cy"));
        // For example, cx=6858000 and cy=9144000 give portrait; equal width and height also count
        // as portrait.
        xmlHandler.getShowDoc().getPageSetup()._bOtherViewsPortrait = height >= width;
    }

    @Override
    public final void onEndElement(String nsUri) {
    }
}
