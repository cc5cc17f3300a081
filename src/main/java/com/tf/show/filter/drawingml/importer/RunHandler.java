/*
 * Starts recording text in the shape's text builder when an r or fld container opens, passing true
 * only for fld, and stops recording when the element ends.
 */
package com.tf.show.filter.drawingml.importer;

import org.xml.sax.Attributes;

final class RunHandler extends BaseDrawingHandler
{
    public RunHandler(ShapeSaxHandler shapeSaxHandler)
    {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes)
    {
        String conName = getContainerName();

        if (conName.equals("r")) {
            getShapeProperties().textBuilder.begin(false);
        } else if (conName.equals("fld")) {
            getShapeProperties().textBuilder.begin(true);
        }

    }

    @Override
    public final void onEndElement(String localName)
    {
        // Recording is switched off for any container, even one whose start began nothing.
        getShapeProperties().textBuilder.recording = false;
    }
}
