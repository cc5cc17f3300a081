/*
 * Turns the dt, ftr, hdr and sldNum flags of the handled element into a ShowHeaderFooter and
 * stores it on the handler's current slide. When the date is shown, the text of the slide's date
 * placeholder decides whether it counts as the live current date or a fixed user date, by looking
 * for a date field in that text.
 */
package com.tf.show.filter.xml.importer;

import com.tf.drawing.IShape;
import com.tf.show.doc.ShowHeaderFooter;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.PlaceholderUtil;

import org.xml.sax.Attributes;

/**
 * Reads the header/footer visibility flags of masters and layouts.
 */
final class HeaderFooterHandler extends BaseElementHandler {
    /**
     * 생성자
     * 
     * @param xmlHandler xmlHandler
     */
    HeaderFooterHandler(final ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[] {"handoutMaster", "notesMaster", "sldLayout", "sldMaster"});
    }

    /**
     * Applies the header/footer flags to the current slide.
     * @param localName
     * @param atts
     */
    @Override
    public final void startElement(final String localName, final Attributes atts) {
        // Each flag is visible unless its attribute is exactly "0", so an element with none of
        // these attributes shows the date, footer, header and slide number.
        boolean isDateVisible = parseFlag(atts.getValue("dt")); // date
        boolean isFooterVisible = parseFlag(atts.getValue("ftr")); // ftr
        boolean isHeaderVisible = parseFlag(atts.getValue("hdr")); // header
        boolean isSlideNumberVisible = parseFlag(atts.getValue("sldNum")); // sldNum

        ShowHeaderFooter showHeaderFooter = new ShowHeaderFooter();
        showHeaderFooter.dateVisible = isDateVisible;
        showHeaderFooter.footerVisible = isFooterVisible;
        showHeaderFooter.headerVisible = isHeaderVisible;
        showHeaderFooter.slideNumberVisible = isSlideNumberVisible;

        Slide slide = xmlHandler.currentSlide;

        if (isDateVisible) {
            // With no matching placeholder shape, neither todayDateVisible nor userDateVisible is
            // set, even though dateVisible stays true.
            IShape placeholderShape = PlaceholderUtil.findSlideShape(slide, 3);
            if (placeholderShape != null) {
                boolean isToday = false;

                DefaultStyledDocument document = ShowTextUtils.getTextDocument(placeholderShape);
                // Checks the field data at each character position and stops at the first date
                // field; text with no fields at all falls through to a user date.
                for (int i = 0; i < document.getLength(); i++) {
                    FieldData data = TextAttributes.getFieldData(document.getCharacterElement(i).getAttributes());
                    if (data == null)
                        continue;

                    // field types 4088 and 4087 show the current date
                    int fieldType = data.type;
                    if (fieldType == 4088 || fieldType == 4087) {
                        isToday = true;
                        break;
                    }
                }

                if (isToday) {
                    showHeaderFooter.todayDateVisible = true;
                } else {
                    showHeaderFooter.userDateVisible = true;
                }
            }
        }

        slide.setHeadersFooters(showHeaderFooter);
    }

    /**
     * @param str
     * @return false only for "0"
     */
    private static boolean parseFlag(final String str) {
        // Example: null, "1" and "true" all give true; only "0" gives false.
        return str == null || !str.equals("0") ? true : false;
    }
}
