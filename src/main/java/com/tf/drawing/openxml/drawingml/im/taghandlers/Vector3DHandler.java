/*
 * Parses a 3D vector element into DrawingMLCTVector3D, reading dx, dy and dz as coordinates from
 * attributes; no children are handled.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTVector3D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

import org.xml.sax.Attributes;

public final class Vector3DHandler extends TagHandler<DrawingMLCTVector3D> {

    public Vector3DHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String namespaceURI, Attributes attrs) {
        super.start(namespaceURI, attrs);
        object = new DrawingMLCTVector3D();
        
        // The components are set independently, and a missing one keeps the model default rather
        // than being parsed from null; a vector with only dx and dy leaves dz unset.
        if(attrs.getValue("dx") != null) {
            object.dx = DrawingMLSTCoordinate.parse(attrs.getValue("dx"));
        }
        if(attrs.getValue("dy") != null) {
            object.dy = DrawingMLSTCoordinate.parse(attrs.getValue("dy"));
        }
        if(attrs.getValue("dz") != null) {
            object.dz = DrawingMLSTCoordinate.parse(attrs.getValue("dz"));
        }
    }
    
}
