/*
 * Collects one scheme color name per diagram style label into the handler's layoutTextStyles,
 * keyed by the label's name. startElement remembers the name of the open styleLbl, raises a flag
 * inside its txFillClrLst, and stores the val of each schemeClr met while both are set. endElement
 * lowers the flag when the list closes and clears both when the label closes, so colors never
 * attach to a later label.
 */
package com.tf.show.filter.xml.importer;

import org.xml.sax.Attributes;

/**
 * Element Handler for gathering style label color information
 *
 */
final class StyleLabelColorHandler extends BaseElementHandler {

    boolean inFillColorList;
    String currentLabelName;

    StyleLabelColorHandler(ShowXmlHandler showXmlHandler) {
        super(showXmlHandler, new String[0]);

        this.inFillColorList = false;
        this.currentLabelName = null;
    }

    @Override
    public final void startElement(String name, Attributes atts) {
        if (name.equalsIgnoreCase("styleLbl")) {
            this.currentLabelName = atts.getValue("name");
        } else if (name.equalsIgnoreCase("txFillClrLst")) {
            // A fill color list counts only inside a styleLbl that has a name; without one the
            // flag stays down and its colors are skipped.
            if (this.currentLabelName != null) {
                this.inFillColorList = true;
            }
        } else if (name.equalsIgnoreCase("schemeClr")) {
            if (this.inFillColorList && this.currentLabelName != null) {
                String value = atts.getValue("val");
                if (value != null) {
                    this.xmlHandler.layoutTextStyles.put(this.currentLabelName, value);
                }
            }
        }
    }

    @Override
    public final void endElement(String name) {
        if (name.equalsIgnoreCase("styleLbl")) {
            this.inFillColorList = false;
            this.currentLabelName = null;
        } else if (name.equalsIgnoreCase("txFillClrLst")) {
            this.inFillColorList = false;
        }
    }
};
