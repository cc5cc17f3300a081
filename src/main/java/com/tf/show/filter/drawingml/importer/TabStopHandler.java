/*
 * Builds one tab stop from pos and algn and appends it to the list the tab list handler created at
 * tabLst start, so a tab element needs an enclosing tabLst.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.show.doc.text.TabStop;
import com.tf.show.util.UnitConverter;

import org.xml.sax.Attributes;

final class TabStopHandler extends BaseDrawingHandler
{

    public TabStopHandler(ShapeSaxHandler shapeSaxHandler)
    {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes)
    {
        String pos = attributes.getValue("pos");

        // A missing pos gives position 0; a present one is parsed as an int and converted with
        // rounding.
        float posFloat = 0;
        if(pos != null) {
            int valInt = Integer.parseInt(pos);
            posFloat = UnitConverter.convertUnitsWithRounding(valInt, 3, 2);
        }

        String algn = attributes.getValue("algn");
        // Alignment codes are l 0, ctr 1, r 2 and dec 3; a missing or unknown algn stays 0.
        int alignment = 0;
        /*
         * l (Align Left)
         * ctr (Align Center)
         * r (Align Right)
         * dec (Align Decimal)
         */
        if(algn != null && algn != null) {
            if (algn.equals("ctr")) {
                alignment = 1;
            } else if (algn.equals("l")) {
                alignment = 0;
            } else if (algn.equals("r")) {
                alignment = 2;
            } else if (algn.equals("dec")) {
                alignment = 3;
            }
        }

        TabStop tabStop = new TabStop(posFloat, alignment);
        getShapeProperties().tabStops.add(tabStop);
    }
}
