/*
 * Reads the element's type, cx and cy when it starts, maps the type to a paper type index,
 * converts both extents from EMU to twips, and hands all of it to the document's PageSetup in one
 * setPaperSize call.
 */
package com.tf.show.filter.xml.importer;

import com.tf.awt.Dimension;
import com.tf.show.doc.PageSetup;

import org.xml.sax.Attributes;

/**
 * p:sldSz: the slide size (cx, cy in EMU) and its paper type go to the document's page setup in
 * twips (635 EMU a twip). The types the page setup knows are 0 on-screen, 1 letter, 2 A4, 3 35mm,
 * 4 overhead, 5 banner, 6 custom, 7 ledger; any other slide size type counts as custom.
 */
final class SlideSizeHandler extends BaseElementHandler {
    /**
     * The array index is the paper type passed on, so the order must not change: "A4" is found at
     * 2.
     */
    private static final String[] TYPES = {"screen4x3", "letter", "A4", "35mm", "overhead", "banner", "custom", "ledger"};

    SlideSizeHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[]{"sldSz"});
    }

    @Override
    public final void onStartElement(String nsUri, Attributes attrs) {
        String type = attrs.getValue("type");
        // No type attribute gives 0; a type present but not listed stays 6, the custom entry.
        int paperType = type == null ? 0 : 6;
        for (int i = 0; type != null && i < TYPES.length; i++) {
            if (TYPES[i].equals(type)) {
                paperType = i;
            }
        }
        // Integer division truncates: cx 9144000 gives 14400 twips and cy 6858000 gives 10800; a
        // missing cx makes parseLong throw.
        int width = (int) (Long.parseLong(attrs.getValue("cx")) / 635);
        int height = (int) (Long.parseLong(attrs.getValue("cy")) / 635);
        PageSetup setup = xmlHandler.getShowDoc().getPageSetup();
        // The portrait flag of the other views is passed back unchanged, so only size and paper
        // type change.
        setup.setPaperSize(paperType, new Dimension(width, height), setup._bOtherViewsPortrait);
    }

    @Override
    public final void onEndElement(String nsUri) {
    }
}
