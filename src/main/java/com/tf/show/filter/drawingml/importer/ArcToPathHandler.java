/*
 * Turns an arcTo element into a path command. Each of the four arc attributes that is present (wR,
 * hR, stAng, swAng) is parsed into a new arc object, and absent ones keep that object's defaults.
 * The arc is wrapped in a path choice and appended to the most recent path in the shape
 * properties' path list. All the work happens at element start; there is no end-element step.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DArcTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

import java.util.Iterator;

import org.xml.sax.Attributes;

final class ArcToPathHandler extends BaseDrawingHandler
{

    public ArcToPathHandler(ShapeSaxHandler shapeSaxHandler)
    {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes)
    {
        DrawingMLCTPath2DArcTo arcTo = new DrawingMLCTPath2DArcTo();
        if(attributes.getValue("wR") != null) {
            arcTo.wR = DrawingMLSTAdjCoordinate.parse(attributes.getValue("wR"));
        }

        if(attributes.getValue("hR") != null) {
            arcTo.hR = DrawingMLSTAdjCoordinate.parse(attributes.getValue("hR"));
        }

        if(attributes.getValue("stAng") != null) {
            arcTo.stAng = DrawingMLSTAdjAngle.parse(attributes.getValue("stAng"));
        }

        if(attributes.getValue("swAng") != null) {
            arcTo.swAng = DrawingMLSTAdjAngle.parse(attributes.getValue("swAng"));
        }

        DrawingMLCTPath2DChoice choice = new DrawingMLCTPath2DChoice();
        choice.object = arcTo;

        // the arc belongs to the last path read so far
        DrawingMLCTPath2D path = null;
        // The loop walks the whole path list only to keep its last entry, so an arc has to arrive
        // after the path it belongs to has been added to the list.
        Iterator<DrawingMLCTPath2D> iter = getShapeProperties().pathList.paths.iterator();
        while(iter.hasNext()) {
            path = iter.next();
        }

        path.addPath2DChoice(choice);
    }

}
