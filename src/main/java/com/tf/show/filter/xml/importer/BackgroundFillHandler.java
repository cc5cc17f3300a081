/*
 * On the start of an element named in the list given to the base handler, gives a new FillFormat
 * with key 1 set to 12 to the context shape, or else to the current shape context; with neither
 * present the fill is discarded.
 */
package com.tf.show.filter.xml.importer;

import com.tf.drawing.FillFormat;

import org.xml.sax.Attributes;

/* package */final class BackgroundFillHandler extends BaseElementHandler {
    BackgroundFillHandler(ShowXmlHandler handler) {
        super(handler, new String[] { "bg", "bgPr", "fill", "grpSpPr", "spPr", });
    }

    @Override
    public final void onStartElement(String uri, Attributes atts) {
        FillFormat fmt = new FillFormat();
        fmt.setIntKey1(12);
        if (xmlHandler.getContextShape() != null) {
            xmlHandler.getContextShape().setFillFormat(fmt);
        } else if (xmlHandler.currentShapeContext() != null) {
            xmlHandler.currentShapeContext().fillFormat = fmt;
        }
    }
}
