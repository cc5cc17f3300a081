/*
 * Sets line spacing, space before or space after on the paragraph attributes from a spcPts val,
 * using the same container choice as the percent handler but storing a negative derived value.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextSpacingPoint;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;

import org.xml.sax.Attributes;

final class SpacingPointHandler extends BaseDrawingHandler
{
    public SpacingPointHandler(ShapeSaxHandler shapeSaxHandler)
    {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes)
    {
        String val = attributes.getValue("val");

        if(val != null) {
            SimpleAttributeSet attr = getShapeProperties().paragraphAttributes;
            // The value is divided by 100, rounded, multiplied by 8 and negated: 1200 gives 12 and
            // then -96, while 1250 gives 12.5, which rounds to 13 and then gives -104.
            int spacingVal = -Math.round(DrawingMLSTTextSpacingPoint.parse(val).value.intValue() / 100f) * 8;
            String conName = getContainerName();

            if (conName.equals("lnSpc")) {
                TextAttributes.setLineSpacing(attr, spacingVal);
            } else if (conName.equals("spcBef")) {
                TextAttributes.setSpaceAbove(attr, spacingVal);
            } else if (conName.equals("spcAft")) {
                TextAttributes.setSpaceBelow(attr, spacingVal);
            }
        }
    }
}
