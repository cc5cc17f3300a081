/*
 * Sets line spacing, space before or space after on the paragraph attributes from a spcPct val,
 * depending on whether the container is lnSpc, spcBef or spcAft; other containers are ignored.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextSpacingPercent;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;

import org.xml.sax.Attributes;

final class SpacingPercentHandler extends BaseDrawingHandler
{
    public SpacingPercentHandler(ShapeSaxHandler shapeSaxHandler)
    {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes)
    {
        String val = attributes.getValue("val");
        if(val != null) {
            SimpleAttributeSet attr = getShapeProperties().paragraphAttributes;
            // The parsed value is divided by 1000 with integer division, so a parsed 150000 gives
            // 150 and 1999 gives 1.
            int spacingVal = DrawingMLSTTextSpacingPercent.parse(val).value.value.intValue() / 1000;

            String part = getContainerName();
            if (part.equals("lnSpc")) { // ST_TextSpacingPercent
                TextAttributes.setLineSpacing(attr, spacingVal);
            } else if (part.equals("spcBef")) {
                TextAttributes.setSpaceAbove(attr, spacingVal);
            } else if (part.equals("spcAft")) {
                TextAttributes.setSpaceBelow(attr, spacingVal);
            }
        }
    }
}
