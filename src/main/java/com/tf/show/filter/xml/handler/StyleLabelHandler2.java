/*
 * Collects, for each style label name, the val of the scheme colors inside that label's text fill
 * color list into the context's styleColors map. Start and end tags switch two fields, so only
 * colors nested in the right place are taken.
 */
package com.tf.show.filter.xml.handler;

import org.xml.sax.Attributes;

// <styleLbl>
final class StyleLabelHandler2 extends BaseElementHandler {

    /**
     * True between the start and end of a text fill color list inside a named style label.
     */
    boolean inFillList = false;
    String styleName = null;

    /**
     * インスタンスを生成します.
     *
     * @param context PptxImporter の処理コンテキスト
     */
    StyleLabelHandler2(ParseContext context) {

        super(context, new String[] { });
    }

    @Override
    public void startElement(String uri, Attributes attr) {
        if (uri.equalsIgnoreCase("styleLbl")) {                //$NON-NLS-1$
            styleName = attr.getValue("name");                 //$NON-NLS-1$
        } else if (uri.equalsIgnoreCase("txFillClrLst")        //$NON-NLS-1$
                            && styleName != null) {
            inFillList = true;
        } else if (uri.equalsIgnoreCase("schemeClr")           //$NON-NLS-1$
                            && inFillList && styleName != null) {
            String idx = attr.getValue("val");                 //$NON-NLS-1$
            if (idx != null) {
                super.context.styleColors.put(styleName, idx);
            }
        }
    }

    @Override
    public void endElement(String uri) {
        // Leaving the style label clears both fields, so a color list in the next label needs that
        // label's own name first.
        if (uri.equalsIgnoreCase("styleLbl")) {            //$NON-NLS-1$
            inFillList = false;
            styleName = null;
        } else if (uri.equalsIgnoreCase("txFillClrLst")) {  //$NON-NLS-1$
            inFillList = false;
        }
    }
}
