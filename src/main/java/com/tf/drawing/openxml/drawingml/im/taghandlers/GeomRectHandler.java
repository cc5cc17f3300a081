/*
 * Reads the l, t, r and b attributes of a geometry rectangle into a new DrawingMLCTGeomRect. Each
 * present attribute is parsed with DrawingMLSTAdjCoordinate.parse. The class defines no child
 * handling or picture-mode branch of its own.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomRect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

import org.xml.sax.Attributes;

/** CT_GeomRect */
public final class GeomRectHandler extends TagHandler<DrawingMLCTGeomRect> {

    public GeomRectHandler(DrawingMLImportContext context) {
        super(context);
    }

    public void start(final String name, final Attributes atts) {
        super.start(name, atts);

        // An absent attribute is skipped, so that edge keeps the object's initial value. A present
        // attribute is read twice, once for the check and once for parsing.
        object = new DrawingMLCTGeomRect();
        if(atts.getValue("l") != null){
            object.l = DrawingMLSTAdjCoordinate.parse(atts.getValue("l"));
        }
        if(atts.getValue("t") != null){
            object.t = DrawingMLSTAdjCoordinate.parse(atts.getValue("t"));
        }
        if(atts.getValue("r") != null){
            object.r = DrawingMLSTAdjCoordinate.parse(atts.getValue("r"));
        }
        if(atts.getValue("b") != null){
            object.b = DrawingMLSTAdjCoordinate.parse(atts.getValue("b"));
        }
    }

}
