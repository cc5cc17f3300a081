/*
 * Gathers a paragraph's tab stops. The list is created when tabLst opens, tab stop elements append
 * to it, and when tabLst ends the list becomes a TabSet on the paragraph attributes.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.show.doc.text.TabSet;
import com.tf.show.doc.text.TabStop;
import com.tf.show.doc.text.TextAttributes;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class TabListHandler extends BaseDrawingHandler
{

    public TabListHandler(ShapeSaxHandler shapeSaxHandler)
    {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes)
    {
        getShapeProperties().tabStops = new ArrayList<TabStop>();
    }

    @Override
    public final void onEndElement(String localName)
    {
        ArrayList<TabStop> tabStops = getShapeProperties().tabStops;

        // An empty tabLst still sets a TabSet, one with no stops.
        TabSet tabSet = new TabSet(tabStops);
        TextAttributes.setTabSet(getShapeProperties().paragraphAttributes, tabSet);
    }
}
