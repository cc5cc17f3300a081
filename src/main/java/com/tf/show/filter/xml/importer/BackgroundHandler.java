/*
 * For a bg element, sets shade-to-title on the current slide's background when the shadeToTitle
 * attribute is exactly "1"; any other value or no attribute leaves the background unchanged.
 */
package com.tf.show.filter.xml.importer;

import com.tf.show.doc.drawingmodel.ShowAutoShape;

import org.xml.sax.Attributes;

final class BackgroundHandler extends BaseElementHandler {
    BackgroundHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[] { "bg" });
    }

    @Override
    public final void onStart(String tag, Attributes attrs) {
        String value = attrs.getValue("shadeToTitle");

        if (value != null && value.equals("1")) {
            ((ShowAutoShape) xmlHandler.currentSlide.getBackground()).setShadeToTitle(true);
        }
    }
}
